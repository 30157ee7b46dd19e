/*
 * Runs the Wi-Fi step of the connection wizard. startSearch registers ScanResultReceiver, and each
 * scan broadcast refills foundNetworks and replaces the wizard fragment with an ErrorFragment or a
 * DeviceListFragment built on that same list. A row tap reaches onNetworkSelected, which stores
 * selectedIndex and opens WifiPasswordDialog. The confirmed password comes back through
 * onPasswordEntered, and connectToSelectedNetwork reads foundNetworks at selectedIndex. The two
 * fields are the state shared along this path, so a scan delivered between the tap and the confirm
 * changes which network the index points at.
 */
package com.ixlenia.ibird.connectionwizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.MainActivity;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard screen that lists Wi-Fi networks whose SSID contains "iBird", asks for the password of
 * the one picked, joins it and returns to MainActivity. The host must keep serving
 * FragmentSwitcher, because the scan receiver switches the wizard's steps through it.
 */
public class ConnectionWizardWifiActivity extends BaseActivity implements WifiPasswordDialog.PasswordListener,FragmentSwitcher,WizardListener{

    WifiManager wifiManager;
    WifiP2pManager p2pManager;
    WifiP2pManager.Channel p2pChannel;
    List<ScanResult> scanResults;
    final IntentFilter wifiFilter = new IntentFilter();
    /**
     * Created once and final, so the register call in startSearch and the unregister calls in
     * onPause and onReceive all act on the same instance.
     */
    final ScanResultReceiver scanReceiver = new ScanResultReceiver();
    /**
     * Cleared and refilled in place on every scan broadcast rather than replaced, and handed to
     * DeviceListFragment by reference, so list positions and selectedIndex index the same objects.
     */
    final List<ScanResult> foundNetworks = new ArrayList<>();
    /**
     * Matched with contains, so the text may appear anywhere in an SSID and the match is
     * case-sensitive.
     */
    final String ssidPrefix = "iBird";
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.background);
        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.connection_wizard_title);
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After a recreation the fragment manager restores the current wizard fragment itself, so
        // adding SearchingFragment again would stack a second one in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.connection_wizard_fragment, new SearchingFragment(), "ConnectionWizardSearchingFragment");
            transaction.commit();
        }
        setupWifi();
    }

    private void setupWifi() {

        p2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        // The channel is bound to the main looper and given no channel listener.
        p2pChannel = p2pManager.initialize(this, getMainLooper(), null);

        wifiFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        wifiFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        wifiFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        wifiManager = (WifiManager) ConnectionWizardWifiActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(!wifiManager.isWifiEnabled()){
            // Before Q an app may switch Wi-Fi on itself and start a scan; from Q on
            // setWifiEnabled no longer does this for apps, so the user is only asked by toast.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                ToastHelper.show(ConnectionWizardWifiActivity.this,getResources().getString(R.string.wifi_on), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
                wifiManager.setWifiEnabled(true);
                wifiManager.startScan();
            }else{
                ToastHelper.show(ConnectionWizardWifiActivity.this,getResources().getString(R.string.wifi_enable), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // happens when startSearch never ran or the receiver already removed itself after its
        // first result.
        try{
            if(scanReceiver != null){
                unregisterReceiver(scanReceiver);
            }
        }catch(IllegalArgumentException e){
        }
        super.onPause();
    }

    public void connectToSelectedNetwork(String password) {
        // When selectedIndex is outside the list no join is attempted, yet the code below still
        // opens MainActivity with connection_established set to true.
        if(foundNetworks.size() > selectedIndex){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // WifiConfiguration takes text SSIDs and passphrases wrapped in double quotes, so
                // iBird-01 becomes "iBird-01".
                wifiConfig.SSID = String.format("\"%s\"", foundNetworks.get(selectedIndex).SSID);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.preSharedKey = String.format("\"%s\"", password);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
                int netId = wifiManager.addNetwork(wifiConfig);
                // The order matters: the new entry is added first, the current link is dropped,
                // enableNetwork with true turns the other saved networks off, and reconnect then
                // joins the new one.
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                final WifiNetworkSpecifier specifier =
                        new WifiNetworkSpecifier.Builder()
                                .setSsid(foundNetworks.get(selectedIndex).SSID)
                                .setWpa2Passphrase(password)
                                .build();

                final NetworkRequest request =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .setNetworkSpecifier(specifier)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .build();
                final ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.requestNetwork(request,
                            new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(Network network) {
                                    super.onAvailable(network);
                                    // Routes all of this process's sockets over the new network
                                    // until the binding is changed.
                                    connectivityManager.bindProcessToNetwork(network);
                                }

                                @Override
                                public void onLost(Network network) {
                                    super.onLost(network);
                                    // Passing null returns the process to the system default
                                    // network.
                                    connectivityManager.bindProcessToNetwork(null);
                                }
                            });
                }
            }
        }
        // Runs right after the request is filed, without waiting for onAvailable, so MainActivity
        // may start before the link is up.
        Intent intent = new Intent(this.getBaseContext(),MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connection_established",true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDeviceSelected(int pos, String password) {
    }

    @Override
    public void onRefreshRequested() {
        // Putting SearchingFragment back restarts the search step of the wizard.
        showFragment(new SearchingFragment());

    }

    @Override
    public void startSearch() {
        // Only listens for results; no scan is started here, so the receiver waits for the next
        // scan the system reports.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanReceiver, filter);
    }


    class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the results cached by the system for the scan that triggered this broadcast.
            scanResults = wifiManager.getScanResults();
            foundNetworks.clear();
            for(int i = 0;i < scanResults.size();i++){
                // For example "iBird-02" and "Home-iBird" both pass, while "ibird-02" does not.
                if(scanResults.get(i).SSID.contains(ssidPrefix)){
                    foundNetworks.add(scanResults.get(i));
                }
            }
            if(foundNetworks.isEmpty()){
                ErrorFragment fragment = new ErrorFragment();
                // The receiver is an inner class of this activity, which implements FragmentSwitcher.
                // The context passed in may be the activity's base context, so it is not cast.
                showFragment(fragment);
            }else{
                DeviceListFragment fragment = new DeviceListFragment();
                showFragment(fragment);
                // The list is set after showFragment because commit is asynchronous: the fragment
                // builds its view later, and by then it already holds foundNetworks.
                fragment.setScanResults(foundNetworks);
            }
            try{
                // The receiver removes itself after one broadcast, so each search handles a single
                // result and a new one has to come through onRefreshRequested.
                if(scanReceiver != null){
                    unregisterReceiver(scanReceiver);
                }
            }catch(IllegalArgumentException e){
            }
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        // Reached from WifiPasswordDialog, which falls back to this activity because it is shown
        // without a target fragment.
        connectToSelectedNetwork(password);
    }

    /**
     * Set in onNetworkSelected when a row is tapped. The password arrives only after the user confirms the
     * dialog, so by then it points at the tapped row.
     */
    int selectedIndex = 0;
    @Override
    public void onNetworkSelected(int pos) {
        WifiPasswordDialog passwordDialog = new WifiPasswordDialog();
        // The dialog gets no target fragment, so its positive button calls onPasswordEntered on
        // this activity.
        passwordDialog.show(fragmentManager, "");
        selectedIndex = pos;
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        // replace drops the current wizard step, and the fragment's toString serves as its tag.
        fragmentTransaction.replace(R.id.connection_wizard_fragment, fragment, fragment.toString());
        fragmentTransaction.commit();
    }
}
