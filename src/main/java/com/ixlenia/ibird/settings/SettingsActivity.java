package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.RivetingToolData;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends AppCompatActivity {

    //returns the device data only while it is connected
    public static RivetingToolData getConnectedDevice() {

        // A sticky event stays available after it is posted, so the connected flag decides.
        // Callers treat null as no device and disable their controls.
        RivetingToolData connectedDevice = EventBus.getDefault().getStickyEvent(RivetingToolData.class);

        if (connectedDevice != null && connectedDevice.connected) {

            return connectedDevice;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Only on first creation. After recreation the fragment manager restores its fragments
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .p(R.id.settings, new SettingsFragment())
                    .h();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.t(true);
        }
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences( Bundle savedInstanceState,  String rootKey) {
            setPreferencesFromResource(R.xml.pref_main, rootKey);

            RivetingToolData connectedDevice = getConnectedDevice();

            if (connectedDevice != null) {
                // Called each time the main list is built while a device is connected. The sub
                // screens then read values from the latest sticky event.
                connectedDevice.requestSettings();
            }
        }
    }

}
