/*
 * Shows an information dialog with the nosepiece layout, an icon, a title and an OK button whose
 * handler adds nothing to the dialog's own dismissal. newInstance attaches an empty argument
 * bundle, and the public no-argument constructor lets the framework recreate the fragment.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixlenia.ibird.R;

public class NosepieceDialogFragment extends androidx.fragment.app.DialogFragment {

    public NosepieceDialogFragment() {
        // Required empty public constructor
    }

    public static NosepieceDialogFragment newInstance() {
        NosepieceDialogFragment fragment = new NosepieceDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because AlertDialog supplies the parent when setView
        // attaches the view.
        View view = inflater.inflate(R.layout.dialog_nosepiece, null);

        builder.setView(view);
        builder.setIcon(R.drawable.ic_nosepieces96)
                .setTitle(R.string.nosepiece_title)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            // Empty handler: AlertDialog dismisses itself when one of its standard
                            // buttons is clicked.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
