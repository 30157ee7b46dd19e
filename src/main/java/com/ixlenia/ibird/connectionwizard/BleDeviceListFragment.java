package com.ixlenia.ibird.connectionwizard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;

import java.util.ArrayList;

/**
 * ConnectionWizard Fragment where the User can see all iBird devices, which are offering BLE.
 */
public class BleDeviceListFragment extends Fragment implements WifiPasswordDialog.PasswordListener {

    ArrayList<String> devices;
    View rootView;
    WizardListener listener;
    ListView listView;
    int selectedIndex = -1; //POSITION OF THE SELECTED BLE DEVICE


    /**
     * Passes the password that has been entered in the dialog together with the index (position)
     * of the selected iBird to the listener.
     */
    @Override
    public void onPasswordEntered(String password) {
        // selectedIndex is still -1 if no row was tapped before this call.
        listener.onDeviceSelected(selectedIndex,password);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            this.listener = (WizardListener)this.getActivity();
        }catch(ClassCastException e){
            throw new ClassCastException(this.getActivity().toString()
                    + "must implement FragmentListener");
        }
    }

    /**
     * Inflates the device list and opens the password dialog when a device is clicked.
     * @return the view to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        rootView = View.inflate(parent.getContext(), R.layout.ble_connection_wizard_devicelist, null);
        devices = new ArrayList<String>();

        Bundle args = getArguments();
        if(args != null){
            // Without arguments the list stays empty.
            devices = args.getStringArrayList("list");
        }

        listView = rootView.findViewById(R.id.connection_wizard_list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, devices);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WifiPasswordDialog passwordDialog = new WifiPasswordDialog();
                // Made the target so the dialog can find this fragment and deliver the password to
                // onPasswordEntered.
                passwordDialog.setTargetFragment(BleDeviceListFragment.this, 0);
                passwordDialog.show(getFragmentManager(), "");
                // Set after the dialog opens, but before the user can confirm, so the callback
                // sees the tapped row.
                selectedIndex = position;
            }
        });
        return rootView;
    }
}
