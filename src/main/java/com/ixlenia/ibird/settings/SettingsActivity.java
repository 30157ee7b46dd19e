/*
 * Hosts the settings screens. onCreate places the root SettingsFragment, built from pref_main. The
 * static getConnectedDevice gives every screen one way to read the device from the sticky EventBus
 * event. Building the root screen asks a connected device for its settings.
 */
package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends AppCompatActivity {

    //returns the device data only while it is connected
    public static DeviceProtocol getConnectedDevice() {

        DeviceProtocol connectedDevice = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);

        // A sticky device that is present but not active counts as none, so the screens disable
        // their controls.
        if (connectedDevice != null && connectedDevice.active) {

            return connectedDevice;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Only on first creation; after recreation, the fragment manager restores the screen that
        // was showing, and a replace here would discard it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences( Bundle savedInstanceState,  String rootKey) {
            setPreferencesFromResource(R.xml.pref_main, rootKey);

            DeviceProtocol connectedDevice = getConnectedDevice();

            if (connectedDevice != null) {
                // Sent each time the root screen's preferences are built, before any sub-screen
                // reads the device fields.
                connectedDevice.sendSettingsRequest();
            }
        }
    }

}
