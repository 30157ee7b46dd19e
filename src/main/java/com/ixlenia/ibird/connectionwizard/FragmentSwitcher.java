package com.ixlenia.ibird.connectionwizard;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the wizard activity: it shows the wizard's steps and runs the Wi-Fi search for
 * them.
 */
public interface FragmentSwitcher {

    /**
     * Replaces the step on screen with the given fragment.
     */
    void showFragment(Fragment fragment);

    /**
     * Starts listening for Wi-Fi scan results. SearchingFragment calls it when it comes to the
     * front.
     */
    void startSearch();

    /**
     * Searches again; ErrorFragment calls it from its refresh button.
     */
    void onRefreshRequested();
}
