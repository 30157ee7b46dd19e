/*
 * Shows how full the device's container is, as a percentage on an arc and as a number, and lets
 * the user zero it and then confirm. The current DeviceProtocol is read from the EventBus sticky
 * event both when the dialog is first built and again when OK is pressed. Pressing Reset only sets
 * counterValue and the shown level to 0. The emptied message goes to the device only if OK is then
 * pressed while counterValue is 0.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.triggertrap.seekarc.SeekArc;

import org.greenrobot.eventbus.EventBus;

public class ContainerResetDialog extends DialogFragment {
    /**
     * Starts at 100 so that OK sends nothing when no device data has been read. It holds the raw
     * container count, not the shown percentage.
     */
    private int counterValue = 100;
    private TextView counterText;
    private SeekArc seekArc;

    public static ContainerResetDialog newInstance() {
        ContainerResetDialog fragment = new ContainerResetDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_containerreset, null);

        builder.setView(view);
        builder.setIcon(R.drawable.ic_delete_48);
        builder.setTitle(R.string.device_containerCounter_ext)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Zero means the user pressed Reset or the device already reported a count
                        // of 0. Any other count leaves the device untouched.
                        if(counterValue == 0) {
                            final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                            if(deviceProtocol != null) {
                                deviceProtocol.sendContainerEmptied();
                            }
                        }
                    }
                })
                .setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        counterText = view.findViewById(R.id.device_setting_number);
        seekArc = view.findViewById(R.id.seekArc);

        // Only a fresh dialog reads the device. After recreation the saved count and arc position
        // are used, so a Reset the user already pressed is not lost.
        if (savedInstanceState == null) {
            onRefreshRivetingToolData();
        } else {
            counterValue = savedInstanceState.getInt("value");
            counterText.setText(Integer.toString(savedInstanceState.getInt("progress")));
            seekArc.setProgress(savedInstanceState.getInt("progress"));
        }
        return builder.create();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    /**
     * Converts the count into the share of capacity already used. With maxCount 500 and
     * containerCount 400, progress is 100 * 100 / 500 = 20, and integer division rounds down.
     * Nothing changes if no DeviceProtocol has been posted yet.
     */
    public void onRefreshRivetingToolData() {
        final DeviceProtocol deviceProtocol = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if(deviceProtocol != null) {
            counterValue = deviceProtocol.containerCount;

            final int maxCount = deviceProtocol.maxCount;
            int progress = (100 * (maxCount - counterValue)) / maxCount;

            counterText.setText(Integer.toString(progress));
            seekArc.setProgress(progress);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the value and the shown share across recreation, so the restore path in
        // onCreateDialog does not read the device again.
        savedInstanceState.putInt("value", counterValue);
        savedInstanceState.putInt("progress", seekArc.getProgress());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The neutral button's click handler is replaced here, once the dialog is shown, so that
        // pressing Reset keeps the dialog open. The user can then still confirm with OK or back
        // out.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button reset = d.getButton(AlertDialog.BUTTON_NEUTRAL);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    counterValue = 0;
                    seekArc.setProgress(counterValue);
                    counterText.setText(Integer.toString(counterValue));
                }
            });
        }
    }
}
