/*
 * Settings screen for three device maintenance intervals (container level, oil and replace), each
 * edited in a number-picker dialog. When built, the connected device's intervals are copied into
 * the pickers as both the current and the default values. With firmware 6 or newer, each change is
 * sent to the device; otherwise the pickers are disabled and retitled. onDisplayPreferenceDialog
 * builds the picker dialog itself, because the base fragment only builds dialogs for its own
 * preference types.
 */
package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import nl.invissvenska.numberpickerpreference.NumberDialogPreference;
import nl.invissvenska.numberpickerpreference.NumberPickerPreferenceDialogFragment;

@Keep
public class MaintenanceIntervalFragment extends PreferenceFragmentCompat {


    /**
     * Tag under which the picker dialog is added to the fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "CustomPreferenceDialog";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.pref_maintenanceintervals);

        setHasOptionsMenu(true);
        NumberDialogPreference containerLevel = (NumberDialogPreference) findPreference("containerLevelInterval");
        NumberDialogPreference maintenanceOil = (NumberDialogPreference) findPreference("maintenanceOilInterval");
        NumberDialogPreference maintenanceReplace = (NumberDialogPreference) findPreference("maintenanceReplaceInterval");


        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();


        if (connectedDevice != null) {

            // Copied for every firmware version, so older firmware still shows the device's
            // values, just disabled.
            containerLevel.setValue(connectedDevice.containerLevelInterval);
            containerLevel.setDefaultValue(connectedDevice.containerLevelInterval);

            maintenanceOil.setValue(connectedDevice.oilInterval);
            maintenanceOil.setDefaultValue(connectedDevice.oilInterval);

            maintenanceReplace.setValue(connectedDevice.replaceInterval);
            maintenanceReplace.setDefaultValue(connectedDevice.replaceInterval);

            if (connectedDevice.firmwareVersion >= 6) {

                // Returning true lets the picker store the new value. These listeners exist only
                // for firmware 6 or newer.
                containerLevel.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null){
                        // The new value must be an Integer, as the cast assumes.
                        connectedDevice.sendContainerLevelInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });

                maintenanceOil.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null) {
                        connectedDevice.sendMaintenanceOilInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });

                maintenanceReplace.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null) {
                        connectedDevice.sendMaintenanceReplaceInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });
            }else{
                // Older firmware gets disabled pickers that keep the device's values but carry the
                // update title.
                containerLevel.setEnabled(false);
                maintenanceOil.setEnabled(false);
                maintenanceReplace.setEnabled(false);

                containerLevel.setTitle(R.string.update_your_firmware);
                maintenanceOil.setTitle(R.string.update_your_firmware);
                maintenanceReplace.setTitle(R.string.update_your_firmware);


            }
        }else{
            // With no device, the pickers keep their stored values and titles but are disabled.
            containerLevel.setEnabled(false);
            maintenanceOil.setEnabled(false);
            maintenanceReplace.setEnabled(false);
        }
    }


    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        // Any other preference type falls through to the base class.
        if (preference instanceof NumberDialogPreference) {
            NumberDialogPreference numberPref = (NumberDialogPreference) preference;

            // The dialog is created from the preference's key, range, current value and title, so
            // it opens at the value set when the screen was built.
            final NumberPickerPreferenceDialogFragment dialog = NumberPickerPreferenceDialogFragment.newInstance(
                numberPref.getKey(),
                numberPref.getMinValue(),
                numberPref.getMaxValue(),
                numberPref.getValue(),
                numberPref.getDialogTitle());

            // Links the dialog back to this fragment, which holds the preference that the key
            // names.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);

            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogTheme);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
