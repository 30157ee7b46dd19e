// Stand-in for the NumberPickerPreference library.
package nl.invissvenska.numberpickerpreference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.preference.DialogPreference;

/**
 * Shows a NumberPicker for a NumberDialogPreference. OK hands the picked number to the preference,
 * found by its key in the target fragment, if the preference's change listener accepts it.
 */
public class NumberPickerPreferenceDialogFragment extends DialogFragment {

    private static final String ARG_KEY = "key";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_VALUE = "value";
    private static final String ARG_TITLE = "title";

    public static NumberPickerPreferenceDialogFragment newInstance(String key, int minValue, int maxValue, int value, CharSequence title) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putInt(ARG_MIN, minValue);
        args.putInt(ARG_MAX, maxValue);
        args.putInt(ARG_VALUE, value);
        args.putCharSequence(ARG_TITLE, title);
        NumberPickerPreferenceDialogFragment fragment = new NumberPickerPreferenceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(args.getInt(ARG_MIN));
        picker.setMaxValue(args.getInt(ARG_MAX));
        picker.setValue(args.getInt(ARG_VALUE));
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Takes a number still being typed into the picker.
                        picker.clearFocus();
                        NumberDialogPreference preference = ((DialogPreference.TargetFragment) getTargetFragment()).findPreference(args.getString(ARG_KEY));
                        if (preference != null && preference.callChangeListener(picker.getValue())) {
                            preference.setValue(picker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
