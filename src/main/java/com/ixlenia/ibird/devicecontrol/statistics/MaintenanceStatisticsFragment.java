/*
 * Shows two maintenance gauges, one for oiling and one for replacing. Each is filled with the
 * share of its interval still left and flagged when the matching alert is active.
 * updateMaintenance computes both from a DeviceProtocol: onResume feeds it the sticky event and
 * then registers, and onRivetingToolData feeds it each later event until onPause unregisters.
 * Tapping a gauge opens the dialog that confirms that maintenance.
 */
package com.ixlenia.ibird.devicecontrol.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.MaintenanceButton;
import com.ixlenia.ibird.services.AlertManager;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class MaintenanceStatisticsFragment extends Fragment {

    View rootView;

    private MaintenanceButton oilButton;
    private MaintenanceButton replaceButton;

    private void updateMaintenance(DeviceProtocol rt) {

        if (rt != null) {
            int oilProgress = 0;
            int replaceProgress = 0;

            // The remaining count is taken as a percentage of the full interval, truncated by
            // integer division. With oilInterval 5000, totalCount 4000 and oilTotal 2000, (5000 -
            // 4000) * 100 / 2000 gives 50. A zero or negative interval or total leaves the
            // progress at 0 and avoids dividing by zero.
            if (rt.oilInterval > 0 && rt.oilTotal > 0)
                oilProgress = ((rt.oilInterval - rt.totalCount) * 100) / rt.oilTotal;

            // Once totalCount passes the interval the result turns negative, so it is held at 0.
            if (oilProgress < 0) oilProgress = 0;

            if (rt.replaceInterval > 0 && rt.replaceTotal > 0)
                replaceProgress = ((rt.replaceInterval - rt.totalCount) * 100) / rt.replaceTotal;

            if (replaceProgress < 0) replaceProgress = 0;

            oilButton.setCounterAndProgress(oilProgress, 100);
            replaceButton.setCounterAndProgress(replaceProgress, 100);

            // The alarm state comes from the device's alert check, independent of the computed
            // percentage.
            oilButton.setAlarm(rt.checkAlert(AlertManager.AlertType.STATUS_OIL));
            replaceButton.setAlarm(rt.checkAlert(AlertManager.AlertType.STATUS_REPLACE));

            rootView.invalidate();
        }
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.device_control_maintenancestatistics, container, false);

        oilButton = rootView.findViewById(R.id.progressBar_oil);
        replaceButton = rootView.findViewById(R.id.progressBar_replace);

        // Both gauges start empty until the first DeviceProtocol arrives.
        oilButton.setCounterAndProgress(0, 0);

        replaceButton.setCounterAndProgress(0, 0);

        oilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OilConfirmDialog dialog = OilConfirmDialog.newInstance();
                dialog.show(getParentFragmentManager(), "");
            }
        });


        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReplaceConfirmDialog dialog = ReplaceConfirmDialog.newInstance();
                dialog.show(getParentFragmentManager(), "");
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onRefreshRivetingToolData() {
        updateMaintenance(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefreshRivetingToolData();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol rt) {
        updateMaintenance(rt);
    }
}
