/*
 * Shows the history entries of the current DeviceProtocol in a list, with a title bar when there
 * are entries and an alternative title when there are none. The fragment owns the entries list and
 * hands it to a HistoryAdapter, so each update clears and refills that list and then notifies the
 * adapter. Data arrives in two ways: onResume reads the sticky DeviceProtocol from EventBus, and
 * while the fragment is registered, onRivetingToolData handles each posted one on the main thread.
 * onPause unregisters.
 */
package com.ixlenia.ibird.devicecontrol.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.HistoryEntry;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class HistoryFragment extends Fragment {

    /**
     * Kept across view recreations: onCreateView builds the view tree only the first time and
     * afterwards returns this same view.
     */
    View rootView;

    LinearLayout titleBar;
    TextView alternativeTitle;

    private RecyclerView.Adapter adapter;
    private androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Shared with the adapter by reference; never reassigned, only cleared and refilled.
     */
    final List<HistoryEntry> entries = new ArrayList<>();

    private void refreshList() {
        // The subscriber is not declared sticky, so registering in onResume does not redeliver the
        // last event, and it is read here instead. A null result, meaning no sticky DeviceProtocol
        // has been posted, leaves the list unchanged.
        DeviceProtocol rt = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
        if (rt != null) {
            recyclerView.setAdapter(adapter);
            if (!rt.historyEntries.isEmpty()) {
                titleBar.setVisibility(View.VISIBLE);
                alternativeTitle.setVisibility(View.GONE);
                // Empty history entries show the alternative title and an empty list instead of the title
                // bar.
                entries.clear();
                entries.addAll(rt.historyEntries);
            } else {
                titleBar.setVisibility(View.GONE);
                alternativeTitle.setVisibility(View.VISIBLE);
                entries.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(container.getContext(), R.layout.device_control_history, null);
            titleBar = rootView.findViewById(R.id.titlebar);
            alternativeTitle = rootView.findViewById(R.id.titlebar_alternative);

            recyclerView = rootView.findViewById(R.id.my_recycler_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Passing entries itself lets refreshList and onRivetingToolData update the rows
            // without building a new adapter.
            adapter = new HistoryAdapter(getContext(), entries);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering shows the current data at once; later changes then arrive
        // through onRivetingToolData.
        refreshList();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol rt) {
        // Does the same work as refreshList, but for the event EventBus delivered rather than the
        // stored sticky one.
        if (rt != null) {
            recyclerView.setAdapter(adapter);
            if (!rt.historyEntries.isEmpty()) {
                titleBar.setVisibility(View.VISIBLE);
                alternativeTitle.setVisibility(View.GONE);
                entries.clear();
                entries.addAll(rt.historyEntries);
            } else {
                titleBar.setVisibility(View.GONE);
                alternativeTitle.setVisibility(View.VISIBLE);
                entries.clear();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
