/*
 * Settings screen for the device's tilt sensor: a switch that turns it on or off and a list that
 * chooses the tilt angle. When built, the switch and the selected angle come from the device's
 * tiltMode, where 1 and 2 mean on at that angle. Changes go to whichever device is connected at
 * that moment. Between onStart and onStop the fragment is registered on EventBus, so device events
 * keep the switch in step.
 */
package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep
public class TiltSensorPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.pref_tiltsensor);
        setHasOptionsMenu(true);

        SwitchPreference tiltsensor = (SwitchPreference) findPreference("tiltsensor");
        ListPreference tiltangle = (ListPreference) findPreference("tiltangle");

        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();
        // Cleared before the device's angle, if any, is set below.
        tiltangle.setValue("");

        if (connectedDevice != null) {
            if(connectedDevice.firmwareVersion >1) {
                // Only modes 1 and 2 count as on. For example, tiltMode 2 checks the switch and
                // selects list value "2"; any other mode unchecks it and leaves the list empty.
                if(connectedDevice.tiltMode > 0 && connectedDevice.tiltMode <3){

                    tiltsensor.setChecked(true);
                    tiltangle.setValue(String.valueOf(connectedDevice.tiltMode));
                    tiltangle.setDefaultValue(connectedDevice.tiltMode);
                    // getEntry returns the label for the value just set, so the summary shows that
                    // label.
                    tiltangle.setSummary(tiltangle.getEntry());
                }else{
                    tiltsensor.setChecked(false);
                }
                // Only set for firmware above 1, so on older firmware an angle change is stored
                // but not sent.
                tiltangle.setOnPreferenceChangeListener((preference, newValue) -> {

                    int tiltAngle = Integer.parseInt(String.valueOf(newValue));
                    DeviceProtocol currentDevice = SettingsActivity.getConnectedDevice();

                    if(currentDevice != null){
                        currentDevice.sendTiltAngle(tiltAngle);

                        // Value n shows entry n-1, so value 1 shows the first entry. A value
                        // outside 1 to the entry count leaves the summary as it was, and so does
                        // having no device.
                        if(tiltAngle - 1 < tiltangle.getEntries().length && tiltAngle > 0){
                            preference.setSummary(tiltangle.getEntries()[tiltAngle - 1]);
                        }
                    }
                    return true;
                });

            }else{
                tiltsensor.setEnabled(false);
                tiltsensor.setTitle(R.string.update_your_firmware);

            }

        } else {
            tiltsensor.setEnabled(false);
            tiltangle.setEnabled(false);
        }

            // Set for every firmware; with the switch disabled, clicks never reach it.
            tiltsensor.setOnPreferenceClickListener(preference -> {
                DeviceProtocol currentDevice = SettingsActivity.getConnectedDevice();
                if(currentDevice != null) {
                currentDevice.sendTiltSensor(tiltsensor.isChecked());
                }
                return true;
            });
    }


    //check or uncheck the tilt sensor switch from the device's tilt mode


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol event) {

        // Runs on the main thread for each DeviceProtocol event posted while the fragment is
        // registered.
        SwitchPreference tiltsensor = (SwitchPreference) findPreference("tiltsensor");

        tiltsensor.setChecked(event.tiltMode > 0 && event.tiltMode < 3);

    }

    public void onRefreshRivetingToolData() {

        SwitchPreference tiltsensor = (SwitchPreference) findPreference("tiltsensor");

        // Reads the sticky event directly, so unlike getConnectedDevice it also applies a device
        // whose active flag is false.
        DeviceProtocol connectedDevice = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);

        if(connectedDevice != null){
            tiltsensor.setChecked(connectedDevice.tiltMode > 0 && connectedDevice.tiltMode < 3);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, matching the unregister below. The @Subscribe
        // method is what lets register accept this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
