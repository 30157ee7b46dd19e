package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.ixlenia.ibird.R;

/**
 * Built on the framework preference fragment rather than androidx, so it overrides onCreate
 * instead of onCreatePreferences.
 */
@Keep
public class NotificationPreferenceFragment extends android.preference.PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notification);

        setHasOptionsMenu(true);
    }
}
