/*
 * Shows the selected job of the connected device: job selector buttons, an enable switch, job
 * details, a countdown arc and the job's entry list. Device state comes from the sticky
 * DeviceProtocol EventBus event. onResume registers and reads it at once, each later posted event
 * is rebound on the main thread, and onPause unregisters. User input goes the other way: the
 * switch and the job buttons call sendJobSelection on the shared DeviceProtocol object, and the
 * job buttons and switching off also write its selectedIndex. All views are looked up in
 * onCreateView, so bindToolData and resetViews need that to have run first.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoblistFragment extends Fragment {

    /**
     * Backing list of the adapter; clear and addAll on the ArrayAdapter change this same list.
     */
    final List<String> items = new ArrayList<>();
    ArrayAdapter<String> adapter;
    Switch enableSwitch;
    RadioRealButtonGroup jobGroup;
    SeekArc seekArc;
    RadioRealButton job1;
    RadioRealButton job2;
    RadioRealButton job3;
    RadioRealButton addJobButton;
    TextView jobNr;
    TextView totalCounter;
    TextView creationTime;
    TextView jobTypes;
    TextView counter;
    ListView listView;
    LinearLayout contentFrame;
    RelativeLayout statusLayout;
    private View rootView;

    /**
     * Puts the views into the no-device state: empty list, arc at its placeholder, switch off, job
     * buttons disabled and texts blank.
     */
    private void resetViews() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        this.updateSeekArc(0, 0);

        enableSwitch.setChecked(false);
        jobGroup.setEnabled(false);
        jobNr.setText("");
        totalCounter.setText("");
        creationTime.setText("");
        jobTypes.setText("");
        counter.setText("-");

    }

    /**
     * Handles three states: an inactive tool resets everything; an active tool with no selection
     * (-1) dims the job controls to 10% alpha; an active tool with a selection shows the job, or a
     * dash and empty details when the index is beyond the job list.
     */
    public void bindToolData(DeviceProtocol tooldata) {
        if (tooldata.active) {
            if (tooldata.selectedIndex > -1) {
                if (tooldata.jobs.size() > tooldata.selectedIndex) {

                    jobGroup.setEnabled(true);
                    jobGroup.setPosition(tooldata.selectedIndex);
                    enableSwitch.setChecked(true);

                    String name = tooldata.jobs.get(tooldata.selectedIndex).name;
                    if (!name.isEmpty()) {
                        jobNr.setText(" " + name);
                    } else {
                        jobNr.setText(tooldata.jobs.get(tooldata.selectedIndex).name);
                    }
                    jobNr.setText(" " + Integer.toString(tooldata.selectedIndex + 1));
                    creationTime.setText(tooldata.jobs.get(tooldata.selectedIndex).creationTime);
                    totalCounter.setText(tooldata.jobs.get(tooldata.selectedIndex).totalCount);
                    jobTypes.setText(tooldata.jobs.get(tooldata.selectedIndex).types);

                    updateSeekArc(tooldata.remainingCount, tooldata.countdownStart);

                    // A job's entries are one ';'-separated string: "0:12;1:8" becomes the rows
                    // "0:12" and "1:8", which JoblistAdapter splits further; addAll copies them
                    // into items.
                    List<String> entries = Arrays.asList(tooldata.jobs.get(tooldata.selectedIndex).entries.split(";"));
                    adapter.clear();
                    adapter.addAll(entries);
                    adapter.notifyDataSetChanged();

                    // Only the first three jobs have buttons; a higher index checks none of them.
                    if (tooldata.selectedIndex == 0) {
                        job1.setChecked(true);
                    } else if (tooldata.selectedIndex == 1) {
                        job2.setChecked(true);
                    } else if (tooldata.selectedIndex == 2) {
                        job3.setChecked(true);
                    }

                } else {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    jobNr.setText("-");
                    creationTime.setText("");
                    totalCounter.setText("");
                    jobTypes.setText("");
                    updateSeekArc(0, 0);
                }

                jobGroup.setAlpha(1f);
                statusLayout.setAlpha(1f);
                contentFrame.setAlpha(1f);

            } else {
                jobGroup.setEnabled(false);
                updateSeekArc(0, 0);
                jobGroup.setAlpha(0.1f);
                statusLayout.setAlpha(0.1f);
                contentFrame.setAlpha(0.1f);
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            this.resetViews();
        }
        rootView.invalidate();
    }

    /**
     * Shows rem as text and as arc progress out of max. When rem is below 1 the arc is set to
     * progress 1 of max 100, while the text still shows the real value, for example 0.
     */
    public void updateSeekArc(int rem, int max) {
        counter.setText(Integer.toString(rem));
        seekArc.setMax(max);
        seekArc.setProgress(rem);
        if (rem < 1) {
            seekArc.setMax(100);
            seekArc.setProgress(1);
        }
    }

    // onCreateView Method
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.joblist, container, false);
        enableSwitch = rootView.findViewById(R.id.switch1);
        jobGroup = rootView.findViewById(R.id.group);
        seekArc = rootView.findViewById(R.id.seekArc);
        job1 = rootView.findViewById(R.id.job_1);
        job2 = rootView.findViewById(R.id.job_2);
        job3 = rootView.findViewById(R.id.job_3);
        addJobButton = rootView.findViewById(R.id.job_add);
        contentFrame = rootView.findViewById(R.id.content_frame);
        statusLayout = rootView.findViewById(R.id.device_joblist_status);
        jobNr = rootView.findViewById(R.id.joblistnr);
        totalCounter = rootView.findViewById(R.id.joblisttotalcounter);
        creationTime = rootView.findViewById(R.id.joblistcreationtime);
        jobTypes = rootView.findViewById(R.id.joblisttypes);
        counter = rootView.findViewById(R.id.joblistcounter);

        enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceProtocol tooldata = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                if (tooldata != null) {
                    if (tooldata.active) {
                        // A job can only be switched while teachMode is positive; otherwise a
                        // toast is shown and nothing is sent.
                        if (tooldata.teachMode > 0) {
                            if (!enableSwitch.isChecked()) {
                                // selectedIndex is written on the shared sticky object too, so
                                // other readers of the event see -1 at once.
                                tooldata.selectedIndex = -1;
                                tooldata.sendJobSelection(-1);
                                jobGroup.setEnabled(false);
                            } else {
                                jobGroup.setEnabled(true);
                                // Switching on selects the first job, index 0, by sending it;
                                // selectedIndex is not written here.
                                tooldata.sendJobSelection(0);
                            }
                        } else {
                            ToastHelper.show(getContext(), getString(R.string.spa_expired2), 1, ToastHelper.ToastType.INFO);
                        }
                    }

                }
            }
        });

        jobGroup.setOnClickedButtonListener(new RadioRealButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(RadioRealButton button, int position) {
                DeviceProtocol tooldata = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
                if (tooldata != null) {
                    // Button position is the job index: the first button is job 0.
                    tooldata.selectedIndex = position;
                    tooldata.sendJobSelection(position);
                }
            }
        });

        addJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getContext(), JoblistAdd.class);
                startActivity(intent);
            }
        });

        // Rows come from JoblistAdapter.getView, which inflates its own row layout.
        adapter = new JoblistAdapter(getActivity(), R.layout.joblistadd_row, items);

        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onPause() {
        // Paired with the register in onResume; EventBus throws if the same subscriber registers
        // twice, so each resume must be balanced by this pause.
        super.onPause();

        // unregister from EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the last posted DeviceProtocol without waiting for a new event; when none has been
     * posted yet, the views are reset.
     */
    public void onRefreshRivetingToolData() {
        DeviceProtocol tool = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (tool != null) {
            bindToolData(tool);
        } else {
            this.resetViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // register with EventBus
        EventBus.getDefault().register(this);

        // The subscriber method is not marked sticky, so registering does not replay the last
        // event; this call reads it directly.
        this.onRefreshRivetingToolData();
    }

    /**
     * Updates the job list views with the received tool data
     *
     * @param tooldata - object containing the tool information
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol tooldata) {
        // ThreadMode.MAIN delivers events on the UI thread, which the view updates in bindToolData
        // require.
        bindToolData(tooldata);
    }
}
