/*
 * Hosts the statistics screen, placing the history and maintenance fragments in their containers,
 * and on large and extra-large screens the job list as well.
 */
package com.ixlenia.ibird.devicecontrol.statistics;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistFragment;

public class StatisticsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Runs only on first creation. After recreation the child fragment manager restores these
		// children itself, so they are not replaced by new instances.
		if (savedInstanceState == null) {
			switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					getChildFragmentManager().beginTransaction()
							.replace(R.id.history, new HistoryFragment(), "History")
							.replace(R.id.joblist, new JoblistFragment(), "Joblist")
							.replace(R.id.maintenancestatistic, new MaintenanceStatisticsFragment(), "Maintenance").commit();
					break;
				default:
					getChildFragmentManager().beginTransaction()
							.replace(R.id.history, new HistoryFragment(), "History")
							.replace(R.id.maintenancestatistic, new MaintenanceStatisticsFragment(), "Maintenance").commit();
					break;
			}
		}

        // The commit runs asynchronously, so the containers in this layout exist by the time the
        // transaction is executed.
        return inflater.inflate(R.layout.device_control_statistics, container, false);
    }
}
