/*
 * Shows the SPA settings screen with a single entry, spa_full, whose title and summary report the
 * connected device's SPA state. With firmware above 3, that state is derived from teachingLimit
 * and teachMode. Older firmware, or no device, gets fixed texts.
 */
package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

@Keep
public class SPAPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_spa);
        setHasOptionsMenu(true);

        Preference spaFull = findPreference("spa_full");

        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();

        if (connectedDevice != null) {
            if (connectedDevice.firmwareVersion > 3) {
                //set SPA summary
                if (connectedDevice.teachingLimit < 31 && connectedDevice.teachingLimit > -1 && connectedDevice.teachMode > 0) {
                    spaFull.setTitle(R.string.spa_test);
                    spaFull.setSummary(connectedDevice.teachingLimit + getResources().getString(R.string.spa_daysleft));
                } else if(connectedDevice.teachingLimit < 0 ||connectedDevice.teachMode == 0){
                    spaFull.setTitle(R.string.spa_full);
                    spaFull.setSummary(R.string.spa_expired2);
                } else{
                    //more than 30 days left counts as unlimited
                    if (connectedDevice.teachingLimit > 30 && connectedDevice.teachMode > 0) {
                        spaFull.setTitle(R.string.spa_full);
                        spaFull.setSummary(getResources().getString(R.string.spa_unlimited));

                    } else {
                        // Reached only when teachMode is negative and teachingLimit is not. The
                        // title keeps its XML text.
                        spaFull.setSummary(R.string.no_information);
                    }
                }

            } else {
                spaFull.setTitle(R.string.no_information);
                spaFull.setSummary(R.string.update_your_firmware);

            }

        } else {
            spaFull.setTitle(R.string.spa_full);
            spaFull.setSummary(R.string.device_status_nconnected);
        }


    }
}
