package com.ixlenia.ibird.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import c.a.a.b_2;
import c.a.a.e.a_2;

import com.ixlenia.ibird.R;

public class GeneralPreferenceFragment extends PreferenceFragmentCompat {


    private void showLibraries(){
        b_2.b_3 builder = new b_2.b_3(getActivity());

        builder.a(new a_2.b_2("AttributionPresenter").a("Copyright 2017 Alex Morgan").b(c.a.a.e.b_2.APACHE).d("https://git.example/amorgan/AttributionPresenter").c(),

                new a_2.b_2("MPAndroidChart").a("Copyright 2018 Sam Lee").b(c.a.a.e.b_2.APACHE).d("https://git.example/samlee/MPAndroidChart").c(),

                new a_2.b_2("ColorPicker").a("Copyright 2022 Chris Taylor").b(c.a.a.e.b_2.APACHE).d("https://git.example/ctaylor/ColorPicker").c(),

                new a_2.b_2("MaterialTabs").a("Copyright Robin Hart").b(c.a.a.e.b_2.APACHE).d("https://git.example/rhart/MaterialTabs").c(),

                new a_2.b_2("EventBus ").a("Copyright © 2012-2016 Jordan Blake, greenrobot").b(c.a.a.e.b_2.APACHE).d("http://greenrobot.org/eventbus/").c(),

                new a_2.b_2("Barcodescanner").a("Copyright 2014 Casey Quinn").b(c.a.a.e.b_2.APACHE).d("https://git.example/cquinn/barcodescanner").c())

                .a(new a_2.b_2("SeekArc").a("Copyright 2013 Triggertrap Ltd").b(c.a.a.e.b_2.MIT).d("https://git.example/tbrooks/SeekArc").c(),

                new a_2.b_2("ArcLayout").a("Copyright 2015 dellis").b(c.a.a.e.b_2.APACHE).d("https://git.example/dellis/ArcLayout").c(),

                new a_2.b_2("RadioRealButton").a("Copyright preed").b(c.a.a.e.b_2.APACHE).d("https://git.example/preed/RadioRealButton").c(),

                new a_2.b_2("Android PdfViewer").a("Copyright 2017 Morgan Fox").b(c.a.a.e.b_2.APACHE).d("https://git.example/mfox/AndroidPdfViewer").c(),

                new a_2.b_2("TapTargetView").a("Copyright 2016 Keepsafe Software Inc.").b(c.a.a.e.b_2.APACHE).d("https://github.com/KeepSafe/TapTargetView").c(),

                new a_2.b_2("NumberPickerPreference").a("Copyright (c) 2022  Kim Lane").b(c.a.a.e.b_2.LGPL_3).d("https://git.example/jcole/android-about-page").c(),

                new a_2.b_2("AppUpdater ").a("Copyright 2016 Dana Carter").b(c.a.a.e.b_2.APACHE).d("https://git.example/dcarter/AppUpdater").c(),

                new a_2.b_2("AutoFitTextView").a("Copyright 2014 Avery Stone").b(c.a.a.e.b_2.APACHE).d("https://git.example/astone/android-autofittextview").c(),

                new a_2.b_2("Android About Page").a("Copyright (c) 2016 Jamie Cole").b(c.a.a.e.b_2.MIT).d("https://git.example/jcole/android-about-page").c()).b().b("Open Source Libraries");


    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        addPreferencesFromResource(R.xml.pref_general);

        setHasOptionsMenu(true);

    }
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only "app_libraries" gets extra handling. Every click still reaches the superclass so
        // default behaviour, such as opening a preference's fragment, keeps working.
        if ("app_libraries".equals(preference.getKey())) {
            showLibraries();
        }
        return super.onPreferenceTreeClick(preference);
    }

}
