/*
 * Asks the user to acknowledge a replacement and, after that acknowledgement, sends the
 * replacement notice to the device on OK. Pressing the neutral button sets confirmed and keeps the
 * dialog on screen. Pressing OK afterwards fetches the sticky DeviceProtocol and, when one is
 * present, sends the notice before the dialog closes. OK without that earlier press closes the
 * dialog and sends nothing.
 */
package com.ixlenia.ibird.devicecontrol.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;

public class ReplaceConfirmDialog extends DialogFragment {

    private boolean confirmed = false;

    /**
     * Attaches an empty argument bundle; the dialog reads no arguments.
     */
    public static ReplaceConfirmDialog newInstance() {
        ReplaceConfirmDialog fragment = new ReplaceConfirmDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setIcon(R.drawable.ic_repair_36)
                .setTitle(R.string.device_statistic_replace)
                .setMessage(R.string.replacenosepiece)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notice goes out only if the neutral button was pressed during this
                        // instance's life and a DeviceProtocol has been posted.
                        if (confirmed) {
							DeviceProtocol rt = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
							if (rt != null) {
								rt.sendNotice("bo00b");
							}
                        }
                    }
                })
                .setNeutralButton(R.string.maintenance_ack, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists and is showing once super.onStart returns, which getButton needs.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // The neutral button only marks the maintenance as confirmed; the positive button then sends it
            Button neutralButton = d.getButton(DialogInterface.BUTTON_NEUTRAL);
            // A listener set directly on the button replaces the dialog's default one, which would
            // otherwise dismiss it.
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmed = true;
                }
            });
        }
    }
}
