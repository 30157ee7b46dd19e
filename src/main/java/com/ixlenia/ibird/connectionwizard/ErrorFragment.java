/*
 * Shows the no-network screen and passes its refresh tap back to the hosting activity.
 */
package com.ixlenia.ibird.connectionwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

/**
 * Shown when a search found no iBird network. Its refresh button asks the host, which must
 * implement FragmentSwitcher, to search again.
 */
public class ErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's root takes none of the container's
        // layout parameters; the fragment manager attaches the returned view itself.
        View rootView = View.inflate(parent.getContext(), R.layout.connection_wizard_error, null);
        rootView.findViewById(R.id.connection_wizard_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmentSwitcher) getActivity()).onRefreshRequested();
            }
        });
        return rootView;
    }
}
