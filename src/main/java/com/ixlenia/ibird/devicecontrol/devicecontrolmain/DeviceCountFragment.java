/*
 * Displays the device's counters (total, cycle, trip, distance, countdown and container fill) and
 * opens the trip, countdown and container dialogs when their tiles are tapped. Every update goes
 * through bindToolData. It is fed either by DeviceProtocol events posted on the EventBus while the
 * fragment is resumed, or by the sticky DeviceProtocol pulled in onResume. The subscription lasts
 * from onResume to onPause, so no events reach the views while the fragment is paused.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ArcButton;
import com.ixlenia.ibird.customviews.CounterButton;
import com.ixlenia.ibird.services.AlertManager;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceCountFragment extends Fragment {
    private CounterButton tripCounter;
    private CounterButton distanceCounter;
    private CounterButton cycleCounter;
    private CounterButton entireCounter;
    private ArcButton countdownCounter;
    private ArcButton containerCounter;
    /**
     * The parent fragment manager, used to show the three dialogs over this fragment's host.
     */
    FragmentManager fragmentManager;
    /**
     * Kept when the view is recreated, so onCreateView inflates the layout and wires the tiles
     * only once.
     */
    private View rootView;

    /**
     * A null protocol disables every counter. A protocol that is not active still shows the totals
     * but zeroes both arcs and the distance.
     */
    private void bindToolData(final DeviceProtocol deviceProtocol) {
        if (deviceProtocol != null) {
            entireCounter.setCounter(Integer.toString(deviceProtocol.totalCount));
            cycleCounter.setCounter(Integer.toString(deviceProtocol.cycleCount));
            tripCounter.setCounter(Integer.toString(deviceProtocol.tripCount));

            // Distance is first shown in mm. When the tool is active, it is rescaled to a unit that
            // fits below.
            String unit = " mm";
            float distance = deviceProtocol.distance;
            distanceCounter.setCounter(String.format("%.1f", distance) + unit);
            // The arc shows remainingCount against countdownStart, and countdownStart is also
            // shown as the tile's entity text.
            countdownCounter.setCounterAndProgress(deviceProtocol.remainingCount, deviceProtocol.countdownStart);
            countdownCounter.setEntity(Integer.toString(deviceProtocol.countdownStart));

            // Share of the container already filled: maxCount 200 and containerCount 150 give (50
            // * 100) / 200 = 25.
            int progress = (deviceProtocol.maxCount - deviceProtocol.containerCount) * 100 / deviceProtocol.maxCount;
            containerCounter.setCounterAndProgress(progress, 100);

            if (deviceProtocol.active) {
                containerCounter.setAlarm(deviceProtocol.checkAlert(AlertManager.AlertType.CONTAINER_FILL));
                countdownCounter.setAlarm(deviceProtocol.checkAlert(AlertManager.AlertType.COUNTDOWN));

                containerCounter.setEnabled(true);
                countdownCounter.setEnabled(true);
                entireCounter.setEnabled(true);
                cycleCounter.setEnabled(true);
                tripCounter.setEnabled(true);
                unit = " km";
                // km is the fallback, and the checks below replace it for smaller distances, so km
                // remains only from 100000 upward. For example, 150000 shows as 0.15 km, while
                // 2500 falls into the m branch and shows as 2.50 m.
                distanceCounter.setCounter(String.format("%.2f", distance / (1000000)) + unit);
                if (distance < 10) {
                    unit = " mm";
                    distanceCounter.setCounter(String.format("%.1f", distance) + unit); // range 0.0 - 9.9mm
                } else if (distance < 1000) {
                    unit = " cm";
                    distanceCounter.setCounter(String.format("%.2f", distance / 10) + unit); // range 0-99,99cm
                } else if (distance < 100000) {
                    unit = " m";
                    distanceCounter.setCounter(String.format("%.2f", distance / (1000)) + unit);  // range 0-99,99m
                }

                // The extra icon marks that the countdown is switched on.
                if (deviceProtocol.countdownEnabled)
                    countdownCounter.setVisibilityIconExt(View.VISIBLE);
                else
                    countdownCounter.setVisibilityIconExt(View.INVISIBLE);

            } else {
                // This branch does not change the enabled state of the total, cycle and trip
                // tiles. It only clears the two arcs, their alarms and the distance.
                containerCounter.setCounterAndProgress(0, 0);
                containerCounter.setEnabled(false);
                containerCounter.setAlarm(false);
                countdownCounter.setAlarm(false);
                countdownCounter.setCounterAndProgress(0, 0);
                countdownCounter.setEnabled(false);
                distanceCounter.setCounter(Float.toString(0));
                countdownCounter.setVisibilityIconExt(View.INVISIBLE);
            }
        } else {
            entireCounter.setEnabled(false);
            cycleCounter.setEnabled(false);
            tripCounter.setEnabled(false);

            countdownCounter.setCounterAndProgress(0, 0);
            countdownCounter.setEntity("");
            distanceCounter.setCounter(Float.toString(0));
            countdownCounter.setEnabled(false);

            containerCounter.setCounterAndProgress(0, 0);
            containerCounter.setEnabled(false);
            countdownCounter.setVisibilityIconExt(View.INVISIBLE);
        }
        rootView.invalidate();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.device_control_count, container, false);
            fragmentManager = getParentFragmentManager();
            entireCounter = rootView.findViewById(R.id.device_entireCounter);
            cycleCounter = rootView.findViewById(R.id.device_cycleCounter);
            tripCounter = rootView.findViewById(R.id.device_tripCounter);
            distanceCounter = rootView.findViewById(R.id.device_distanceCounter);
            countdownCounter = rootView.findViewById(R.id.device_countdownCounter);
            containerCounter = rootView.findViewById(R.id.device_container);

            tripCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TripCounterDialog.newInstance().show(fragmentManager, "");
                }
            });

            countdownCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CountdownResetDialog.newInstance().show(fragmentManager, "");
                }
            });

            containerCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContainerResetDialog.newInstance().show(fragmentManager, "");
                }
            });

            // The container tile's extra icon is hidden here and never shown again. Only the
            // countdown tile toggles its icon in bindToolData.
            containerCounter.setVisibilityIconExt(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops further events from updating the views while
        // the fragment is paused.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onRefreshRivetingToolData() {
        bindToolData(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
    }

    /**
     * Runs on the main thread because it updates views. Each posted DeviceProtocol is drawn as
     * soon as it arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(final DeviceProtocol deviceProtocol) {
        bindToolData(deviceProtocol);
    }


    @Override
    public void onResume() {
        // The subscriber is not marked sticky, so registering alone delivers nothing.
        // onRefreshRivetingToolData then pulls the last sticky DeviceProtocol, so the screen is up
        // to date before the next post.
        EventBus.getDefault().register(this);
        super.onResume();
        onRefreshRivetingToolData();
    }
}
