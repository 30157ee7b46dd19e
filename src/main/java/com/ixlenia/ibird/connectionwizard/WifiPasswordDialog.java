package com.ixlenia.ibird.connectionwizard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;

/**
 * Asks for the Wi-Fi password and passes it to the target fragment if one is set, otherwise to the
 * host activity; that receiver must implement PasswordListener.
 */
public class WifiPasswordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.dialog_connection_wizard)
                .setTitle(getResources().getString(R.string.wifi) + " " + getResources().getString(R.string.wifi_password))
                .setIcon(R.drawable.ic_lock)
                .setMessage(R.string.wifi_accessrequest)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; the listener is not called.
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.wifi_connect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read from the dialog's own layout,
                        // dialog_connection_wizard. An empty entry is passed on as an empty
                        // string.
                        PasswordListener listener = (PasswordListener)(getTargetFragment() != null ? getTargetFragment() : getActivity());
                        listener.onPasswordEntered(((EditText)getDialog().findViewById(R.id.wifipassword)).getText().toString());

                    }
                });
        return builder.create();
    }


    /**
     * Implemented by the target fragment or host activity, which receives the text as typed.
     */
    public interface PasswordListener{
        void onPasswordEntered(String password);
    }
}
