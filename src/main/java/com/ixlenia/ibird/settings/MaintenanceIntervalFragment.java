package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.RivetingToolData;

import nl.invissvenska.numberpickerpreference.NumberDialogPreference;
import nl.invissvenska.numberpickerpreference.b_2;

@Keep
public class MaintenanceIntervalFragment extends PreferenceFragmentCompat {


    /**
     * Tag under which the number picker dialog is shown in the parent fragment manager.
     */
    private static final String DIALOG_FRAGMENT_TAG = "CustomPreferenceDialog";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.pref_maintenanceintervals);

        setHasOptionsMenu(true);
        NumberDialogPreference containerLevel = (NumberDialogPreference) findPreference("containerLevelInterval");
        NumberDialogPreference maintenanceOil = (NumberDialogPreference) findPreference("maintenanceOilInterval");
        NumberDialogPreference maintenanceReplace = (NumberDialogPreference) findPreference("maintenanceReplaceInterval");


        final RivetingToolData connectedDevice = SettingsActivity.getConnectedDevice();


        if (connectedDevice != null) {

            containerLevel.V0(connectedDevice.containerLevelInterval);
            // The default is set from the device so the picker starts from the tool's current
            // interval.
            containerLevel.setDefaultValue(connectedDevice.containerLevelInterval);

            maintenanceOil.V0(connectedDevice.maintenanceOilInterval);
            maintenanceOil.setDefaultValue(connectedDevice.maintenanceOilInterval);

            maintenanceReplace.V0(connectedDevice.maintenanceReplaceInterval);
            maintenanceReplace.setDefaultValue(connectedDevice.maintenanceReplaceInterval);

            // Only firmware 6 and later accept interval changes. Older tools show their values,
            // but the controls are disabled.
            if (connectedDevice.firmwareVersion >= 6) {

                // Returning false rejects the change and keeps the previous value.
                containerLevel.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null){
                        // The picker's value must arrive as an Integer or the cast throws.
                        connectedDevice.setContainerLevelInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });

                maintenanceOil.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null) {
                        connectedDevice.setMaintenanceOilInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });

                maintenanceReplace.setOnPreferenceChangeListener((preference, newValue) -> {
                    if(connectedDevice != null) {
                        connectedDevice.setMaintenanceReplaceInterval((Integer) newValue);
                        return true;
                    }
                    return false;
                });
            }else{
                containerLevel.setEnabled(false);
                maintenanceOil.setEnabled(false);
                maintenanceReplace.setEnabled(false);

                containerLevel.setTitle(R.string.update_your_firmware);
                maintenanceOil.setTitle(R.string.update_your_firmware);
                maintenanceReplace.setTitle(R.string.update_your_firmware);


            }
        }else{
            containerLevel.setEnabled(false);
            maintenanceOil.setEnabled(false);
            maintenanceReplace.setEnabled(false);
        }
    }


    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        // Number preferences get their own picker dialog. Every other preference keeps the default
        // dialog handling.
        if (preference instanceof NumberDialogPreference) {
            NumberDialogPreference numberPref = (NumberDialogPreference) preference;

            final b_2 dialog = b_2.E(
                numberPref.getKey(),
                numberPref.Q0(),
                numberPref.P0(),
                numberPref.S0(),
                numberPref.T0());

            // The target is set before show so the dialog can reach this fragment.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);

            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogTheme);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
