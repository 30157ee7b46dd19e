/*
 * Settings screen for the device's Wi-Fi access point band, its channel and its Bluetooth
 * advertising. With firmware above 6, the band, the channel list and the advertising switch are
 * filled from the device. With older firmware, the band is guessed from the phone's own Wi-Fi
 * connection and the channel is left empty. Each listener looks up the connected device again when
 * the user makes a change and sends the new value. A change made with no device connected is
 * stored but not sent.
 */
package com.ixlenia.ibird.settings;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;


@Keep
public class ConnectivityPreferenceFragment extends PreferenceFragmentCompat implements PreferenceManager.OnPreferenceTreeClickListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        addPreferencesFromResource(R.xml.pref_connectivity);

        setHasOptionsMenu(true);

        ListPreference wifi_ap_5ghz = (ListPreference) findPreference("wifi_ap_5ghz");
        ListPreference wifi_channel = (ListPreference) findPreference("wifi_channel");
        SwitchPreference bluetooth_advertising = (SwitchPreference) findPreference("bluetooth_advertising_on");

        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();

        if (connectedDevice != null) {
            if(connectedDevice.firmwareVersion >6){

                // Band values 0 and 1 are used as list indexes; any other value leaves the band
                // list unchanged.
                if(connectedDevice.wifiBand == 0 || connectedDevice.wifiBand == 1){
                    wifi_ap_5ghz.setValueIndex(connectedDevice.wifiBand);
                }
                // A channel above 13 is taken as 5 GHz, so channel 36 loads wifichannel5 and
                // channel 6 loads wifichannel24. Entries and values are the same strings, so the
                // decimal channel set below selects the entry with that text.
                if(connectedDevice.wifiChannel > 13){
                    wifi_channel.setEntries(getResources().getStringArray(R.array.wifichannel5));
                    wifi_channel.setEntryValues(getResources().getStringArray(R.array.wifichannel5));
                }else{
                    wifi_channel.setEntries(getResources().getStringArray(R.array.wifichannel24));
                    wifi_channel.setEntryValues(getResources().getStringArray(R.array.wifichannel24));
                }

                wifi_channel.setValue(Integer.toString(connectedDevice.wifiChannel));

                bluetooth_advertising.setChecked(connectedDevice.bluetoothAdvertising == 2);

            }else {

                //preselect the band of the Wi-Fi the phone is connected to

                if (Build.VERSION.SDK_INT >= 21) {

                    // getFrequency reports MHz. 2.4 GHz channels lie below 3000 and 5 GHz channels
                    // above it, so 2437 picks index 0 and 5180 picks index 1.
                    int freq = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getFrequency();

                    if (freq < 3000) {
                        wifi_ap_5ghz.setValueIndex(0);
                        wifi_channel.setEntries(getResources().getStringArray(R.array.wifichannel24));
                        wifi_channel.setEntryValues(getResources().getStringArray(R.array.wifichannel24));
                    } else {
                        wifi_ap_5ghz.setValueIndex(1);
                        wifi_channel.setEntries(getResources().getStringArray(R.array.wifichannel5));
                        wifi_channel.setEntryValues(getResources().getStringArray(R.array.wifichannel5));
                    }

                }
                // The device reported no channel, so none is selected.
                wifi_channel.setValue("");
            }

            //older builds cannot switch the Wi-Fi band
            if(connectedDevice.firmwareBuild < 3225141){
                // This check runs after either branch, so it can disable a band that was already
                // filled in above.
                wifi_ap_5ghz.setEnabled(false);
                wifi_ap_5ghz.setSummary(R.string.update_your_firmware);
            }

        } else {
            wifi_ap_5ghz.setEnabled(false);
            wifi_channel.setEnabled(false);
            bluetooth_advertising.setEnabled(false);
        }

        wifi_ap_5ghz.setOnPreferenceChangeListener((preference, newValue) -> {
            // The list's string value is parsed into the band number that is sent; a non-numeric
            // value would throw.
            String setting = String.valueOf(newValue);
            DeviceProtocol currentDevice = SettingsActivity.getConnectedDevice();

            if(currentDevice != null){
                currentDevice.sendWifiBand(Integer.parseInt(setting));
            }
            return true;
        });

        wifi_channel.setOnPreferenceChangeListener((preference, newValue) -> {
            String setting = String.valueOf(newValue);
            DeviceProtocol currentDevice = SettingsActivity.getConnectedDevice();

            if(currentDevice != null){
                currentDevice.sendWifiChannel(Integer.parseInt(setting));
            }
            return true;
        });

        // A click listener is used here: when it runs, the switch already holds its new state, and
        // that state is what gets sent.
        bluetooth_advertising.setOnPreferenceClickListener(preference -> {
            DeviceProtocol currentDevice = SettingsActivity.getConnectedDevice();

            if(currentDevice != null) {
                currentDevice.sendBluetoothAdvertising(bluetooth_advertising.isChecked());
            }
            return true;
        });

    }
}
