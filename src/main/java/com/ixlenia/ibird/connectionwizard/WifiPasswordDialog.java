package com.ixlenia.ibird.connectionwizard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlenia.ibird.R;

/**
 * Asks for the Wi-Fi password and passes it to the host activity, which must implement
 * PasswordListener.
 */
public class WifiPasswordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.t(R.layout.dialog_connection_wizard)
                .s(getResources().getString(R.string.wifi) + " " + getResources().getString(R.string.wifi_password))
                .e(R.drawable.ic_lock)
                .g(R.string.wifi_accessrequest)
                .k(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; the listener is not called.
                        dialog.dismiss();
                    }
                })
                .o(getResources().getString(R.string.wifi_connect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read from the dialog's own layout,
                        // dialog_connection_wizard. An empty entry is passed on as an empty
                        // string.
                        PasswordListener listener = (PasswordListener)getActivity();
                        listener.onPasswordEntered(((EditText)i().findViewById(R.id.wifipassword)).getText().toString());

                    }
                });
        return builder.a();
    }


    /**
     * Implemented by the host activity, which receives the text exactly as typed.
     */
    public interface PasswordListener{
        void onPasswordEntered(String password);
    }
}
