package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlenia.ibird.R;

/**
 * Built on the androidx preference fragment like the other screens, so pref_main can open it in
 * SettingsActivity.
 */
@Keep
public class NotificationPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_notification);

        setHasOptionsMenu(true);
    }
}
