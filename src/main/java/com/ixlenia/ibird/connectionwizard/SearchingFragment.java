/*
 * Shows the searching screen and, on each resume, has the hosting activity start listening for
 * Wi-Fi scan results.
 */
package com.ixlenia.ibird.connectionwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

/**
 * The wizard's first step, shown while it searches for iBird networks. Each time it comes to the
 * front it asks the host, which must implement FragmentSwitcher, to start the search.
 */
public class SearchingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        return View.inflate(parent.getContext(), R.layout.connection_wizard_searching, null);
    }

    @Override
    public void onResume() {
        // This is done in onResume rather than onCreateView, so coming back to this step from
        // another screen or app starts the search again.
        super.onResume();
        ((FragmentSwitcher) getActivity()).startSearch();
    }
}
