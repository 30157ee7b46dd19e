/*
 * Settings screen for the device's automatic shut-off. It is shown as a switch whose checked state
 * is the inverse of the device's autoShutoff flag. When built, the switch is disabled with no
 * device, firmware below 4 or an incompatible main-electronics type; otherwise it mirrors the
 * device. A click is caught in onPreferenceTreeClick, which sends the inverted switch state.
 */
package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;


@Keep
public class AutoShutoffPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        addPreferencesFromResource(R.xml.pref_autoshutoff);

        setHasOptionsMenu(true);

        SwitchPreference shutoff = findPreference("shutoff");
        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();


        if (connectedDevice != null) {

            // Firmware is checked first, so old firmware shows the update message even if the main
            // electronics are also incompatible. A mainElectronicsType of 60228 is the only value
            // treated as incompatible.
            if (connectedDevice.firmwareVersion < 4) {
                shutoff.setEnabled(false);
                shutoff.setTitle(R.string.update_your_firmware);

            } else if(connectedDevice.mainElectronicsType == 60228) {
                shutoff.setEnabled(false);
                shutoff.setTitle(R.string.mainelectronics_not_compatible);
            } else {
                //the boolean is inverted
                //shutoff true = autoshutoff off
                shutoff.setChecked(!connectedDevice.autoShutoff);
            }

        } else {
            shutoff.setEnabled(false);
        }
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if ("shutoff".equals(preference.getKey())) {
            SwitchPreference switchPreference = findPreference("shutoff");
            // A device that has disconnected since the screen was built gets nothing.
            DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();

            if(connectedDevice != null) {
                // The state is inverted back before sending: a checked switch sends false.
                connectedDevice.sendAutoShutoff(!switchPreference.isChecked());
            }
        }
        // The base class still handles every click, including this one.
        return super.onPreferenceTreeClick(preference);
    }
}
