/*
 * Hosts the device-control overview screen: it inflates a layout and, on first creation only,
 * fills containers in it with child fragments through the child fragment manager. The status and
 * counter fragments are placed on every screen, and the SpaFragment is added only when the screen
 * size class is large or extra large. When the fragment is recreated, the saved state is non-null
 * and the transaction is skipped, so the child fragments the framework restores are reused rather
 * than placed a second time.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlenia.ibird.R;

public class DeviceControlMainFragment extends Fragment {

    /**
     * Assigned only inside the first-creation branch, so it stays null after a recreation.
     */
    FragmentManager childManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            childManager = getChildFragmentManager();
            // begin the transaction
            FragmentTransaction transaction = childManager.beginTransaction();
            // replace removes any fragment already in the container before adding the new one; the
            // tag lets the fragment be found later with findFragmentByTag.
            transaction.replace(R.id.device_control_main, new DeviceStatusFragment(), "Status");
            transaction.replace(R.id.device_control_count, new DeviceCountFragment(), "Counter");
            // The size bits are masked out of screenLayout. Only LARGE and XLARGE screens get the
            // SpaFragment.
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // large screens also show the motor chart
                transaction.replace(R.id.device_control_motorchart, new SpaFragment(), "SPA");
            }
            // The container ids belong to the layout inflated below; commit is asynchronous, so
            // the fragments are attached after this view has been returned.
            transaction.commit();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.device_control_overview, container, false);
    }
}
