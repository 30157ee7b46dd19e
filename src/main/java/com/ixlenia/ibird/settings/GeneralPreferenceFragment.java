package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.franmontiel.attributionpresenter.AttributionPresenter;
import com.franmontiel.attributionpresenter.entities.Attribution;
import com.franmontiel.attributionpresenter.entities.License;

import com.ixlenia.ibird.R;

public class GeneralPreferenceFragment extends PreferenceFragmentCompat {


    private void showLibraries(){
        // The builder gathers attributions in two addAttributions batches. build() then creates
        // the presenter, and showDialog opens it with the title "Open Source Libraries". The
        // builder needs the activity, so this only works while the fragment is attached.
        AttributionPresenter.Builder builder = new AttributionPresenter.Builder(getActivity());

        builder.addAttributions(new Attribution.Builder("AttributionPresenter").addCopyrightNotice("Copyright 2017 Alex Morgan").addLicense(License.APACHE).setWebsite("https://git.example/amorgan/AttributionPresenter").build(),

                new Attribution.Builder("MPAndroidChart").addCopyrightNotice("Copyright 2018 Sam Lee").addLicense(License.APACHE).setWebsite("https://git.example/samlee/MPAndroidChart").build(),

                new Attribution.Builder("ColorPicker").addCopyrightNotice("Copyright 2022 Chris Taylor").addLicense(License.APACHE).setWebsite("https://git.example/ctaylor/ColorPicker").build(),

                new Attribution.Builder("MaterialTabs").addCopyrightNotice("Copyright Robin Hart").addLicense(License.APACHE).setWebsite("https://git.example/rhart/MaterialTabs").build(),

                new Attribution.Builder("EventBus ").addCopyrightNotice("Copyright © 2012-2016 Jordan Blake, greenrobot").addLicense(License.APACHE).setWebsite("http://greenrobot.org/eventbus/").build(),

                new Attribution.Builder("Barcodescanner").addCopyrightNotice("Copyright 2014 Casey Quinn").addLicense(License.APACHE).setWebsite("https://git.example/cquinn/barcodescanner").build())

                .addAttributions(new Attribution.Builder("SeekArc").addCopyrightNotice("Copyright 2013 Triggertrap Ltd").addLicense(License.MIT).setWebsite("https://git.example/tbrooks/SeekArc").build(),

                new Attribution.Builder("ArcLayout").addCopyrightNotice("Copyright 2015 dellis").addLicense(License.APACHE).setWebsite("https://git.example/dellis/ArcLayout").build(),

                new Attribution.Builder("RadioRealButton").addCopyrightNotice("Copyright preed").addLicense(License.APACHE).setWebsite("https://git.example/preed/RadioRealButton").build(),

                new Attribution.Builder("Android PdfViewer").addCopyrightNotice("Copyright 2017 Morgan Fox").addLicense(License.APACHE).setWebsite("https://git.example/mfox/AndroidPdfViewer").build(),

                new Attribution.Builder("TapTargetView").addCopyrightNotice("Copyright 2016 Keepsafe Software Inc.").addLicense(License.APACHE).setWebsite("https://github.com/KeepSafe/TapTargetView").build(),

                new Attribution.Builder("NumberPickerPreference").addCopyrightNotice("Copyright (c) 2022  Kim Lane").addLicense(License.LGPL_3).setWebsite("https://git.example/jcole/android-about-page").build(),

                new Attribution.Builder("AppUpdater ").addCopyrightNotice("Copyright 2016 Dana Carter").addLicense(License.APACHE).setWebsite("https://git.example/dcarter/AppUpdater").build(),

                new Attribution.Builder("AutoFitTextView").addCopyrightNotice("Copyright 2014 Avery Stone").addLicense(License.APACHE).setWebsite("https://git.example/astone/android-autofittextview").build(),

                new Attribution.Builder("Android About Page").addCopyrightNotice("Copyright (c) 2016 Jamie Cole").addLicense(License.MIT).setWebsite("https://git.example/jcole/android-about-page").build()).build().showDialog("Open Source Libraries");


    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        // The screen's entries, including app_libraries, come from pref_general.
        addPreferencesFromResource(R.xml.pref_general);

        setHasOptionsMenu(true);

    }
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Matched by key so the dialog opens in addition to the default click handling below, not
        // instead of it.
        if ("app_libraries".equals(preference.getKey())) {
            showLibraries();
        }
        return super.onPreferenceTreeClick(preference);
    }

}
