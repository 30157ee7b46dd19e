/*
 * Shows a list of Wi-Fi scan results, handed in through setScanResults, with
 * WifiScanResultAdapter, and forwards a row tap to the host activity's onNetworkSelected as the
 * row position. Because the adapter is built on the same list object the host keeps, that position
 * indexes the host's list directly.
 */
package com.ixlenia.ibird.connectionwizard;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends Fragment {

    List<ScanResult> scanResults = new ArrayList<>();
    View rootView;
    WizardListener listener;
    ListView listView;

    /**
     * Keeps the list by reference without copying; it must be set before onCreateView runs, or the
     * adapter is built on the empty default list.
     */
    public void setScanResults(List<ScanResult> scanResults){
        this.scanResults = scanResults;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The host activity must implement WizardListener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            this.listener = (WizardListener)this.getActivity();
        }catch(ClassCastException e){
            throw new ClassCastException(this.getActivity().toString()
                    + "must implement FragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        rootView = View.inflate(parent.getContext(), R.layout.connection_wizard_devicelist, null);
        listView = rootView.findViewById(R.id.connection_wizard_list);

        WifiScanResultAdapter arrayAdapter = new WifiScanResultAdapter(getActivity(), R.layout.connection_wizard_devicelist_row, scanResults);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed on; the host looks the network up in its own list.
                listener.onNetworkSelected(position);
            }
        });
        return rootView;
    }
}
