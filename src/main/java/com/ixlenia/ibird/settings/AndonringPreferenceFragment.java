/*
 * Settings screen for the device's Andonring. It shows the connected device's user switch and
 * sends switch clicks, a reset tap and colour changes to the device through DeviceProtocol. The
 * switch and reset handlers use the device looked up once when the preferences are built. Colour
 * changes instead look the device up again from the sticky EventBus event at the moment of the
 * change. Each colour preference is wired through setOnPreferenceChangeListener, which passes the
 * key, the new colour and a flag to postAndChangeColor. The flag decides whether a companion
 * "_mode" list supplies the mode or mode 1 is used.
 */
package com.ixlenia.ibird.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import org.greenrobot.eventbus.EventBus;

@Keep
public class AndonringPreferenceFragment extends PreferenceFragmentCompat {

    final SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {

    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        // The preferences must be inflated first, or every findPreference call below returns null.
        addPreferencesFromResource(R.xml.pref_andonring);

        setHasOptionsMenu(true);


        SwitchPreference andonring_user = findPreference("andonring_user");
        // Null when no device is connected or the sticky device is not active. The click handlers
        // below capture this value, so a device connected after the screen opened is not reached
        // by them.
        final DeviceProtocol connectedDevice = SettingsActivity.getConnectedDevice();

        if (connectedDevice != null) {
            // Firmware below 4 gets a disabled switch with the update title. An andonringUser
            // value other than 0 or 1 leaves the switch at its stored state.
            if (connectedDevice.firmwareVersion >= 4) {
                if (connectedDevice.andonringUser == 0) {
                    andonring_user.setChecked(false);
                } else if (connectedDevice.andonringUser == 1) {
                    andonring_user.setChecked(true);
                }
            } else {
                andonring_user.setEnabled(false);
                andonring_user.setTitle(R.string.update_your_firmware);
            }
        } else {
            andonring_user.setEnabled(false);
        }

        // Preference clicks run after the switch has toggled, so isChecked already holds the new
        // state that gets sent.
        andonring_user.setOnPreferenceClickListener(preference -> {
            SwitchPreference switchPreference = findPreference("andonring_user");
            if (connectedDevice != null) {
                connectedDevice.sendAndonringUser(switchPreference.isChecked());
            }
            return true;
        });


        // With no device at creation, the reset tap does nothing.
        findPreference("andonring_reset").setOnPreferenceClickListener(preference -> {
            if(connectedDevice != null) {
                connectedDevice.sendAndonringReset();
            }
            return true;
        });

        // Keys passed true need a matching "<key>_mode" list; for example andonring_io reads
        // andonring_io_mode. Keys passed false always send mode 1.
        setOnPreferenceChangeListener(findPreference("andonring_io"), true);
        setOnPreferenceChangeListener(findPreference("andonring_iospa"),true);
        setOnPreferenceChangeListener(findPreference("andonring_nio"),true);
        setOnPreferenceChangeListener(findPreference("andonring_noload"),true);
        setOnPreferenceChangeListener(findPreference("andonring_service"),true);
        setOnPreferenceChangeListener(findPreference("andonring_error"), false);
        setOnPreferenceChangeListener(findPreference("andonring_teaching"),false);
        setOnPreferenceChangeListener(findPreference("andonring_wifi"),false);



    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    //sends the new color to the connected device; with loadctl_active the mode is read from the "_mode" list
    public void setOnPreferenceChangeListener(ColorPreferenceCompat colorPreferenceCompat,final boolean loadctl_active) {
        // Returning true stores the new colour even when no device receives it.
        colorPreferenceCompat.setOnPreferenceChangeListener((preference, newValue) -> {

            postAndChangeColor(preference,newValue,loadctl_active);
            return true;
        });
    }

    public void postAndChangeColor(Preference preference, Object newValue, boolean loadCtl) {
        String key = preference.getKey();

        int mode;

        // Example: key andonring_nio whose _mode list holds "2" sends mode 2. If that list has no
        // value yet, it is set to "1" and mode 1 is sent.
        if (loadCtl) {
            final String modeValue = ((ListPreference) findPreference(key + "_mode")).getValue();

            if(modeValue != null) {
                // parseInt throws NumberFormatException if the list value is not a number.
                mode = Integer.parseInt(modeValue);

            }else {
                if(findPreference(key + "_mode") != null) {
                    ((ListPreference) findPreference(key + "_mode")).setValue(String.valueOf(1));

                }
                mode = 1;
            }


        } else {
            mode = 1;
        }

        // The device is looked up fresh on each change, so the colour goes to whichever device is
        // active now. The new value must be an Integer colour, as the cast assumes.
        DeviceProtocol connectedDevice = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (connectedDevice != null && connectedDevice.active) {
            connectedDevice.sendAndonringColor(key, (Integer) newValue, mode);
        }
    }



}
