/*
 * Parses Wi-Fi QR text, checks the network against the latest scan results and asks the system to
 * join it. Each constructor stores its settings and calls init, which registers a
 * WifiStateReceiver only when registerReceiver is true and shows toasts when Wi-Fi or GPS is off.
 * connect fills ssid, which the receiver compares against when ssidMatchMode is false; when it is
 * true, any SSID that starts with "iBird" counts. connect returns before the join finishes, so the
 * outcome reaches the ConnectionListener through the receiver or stays with the system network
 * callback. Whoever creates an instance with a receiver has to unregister it.
 */
package com.ixlenia.ibird.connectionwizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;

import java.util.List;

public class WifiConnector {

    WifiManager wifiManager;
    WifiP2pManager p2pManager;
    WifiP2pManager.Channel channel;
    /**
     * Null when the connector was built with registerReceiver false; callers check it before
     * unregistering.
     */
    public BroadcastReceiver receiver;
    /**
     * The SSID from the last accepted QR code; isConnectedToSsid and isSsidInScanResults compare
     * against it.
     */
    public String ssid = "";
    final IntentFilter filter = new IntentFilter();
    final Context context;
    final ConnectionListener listener;
    /**
     * True accepts any network whose name starts with "iBird"; false accepts only the exact ssid.
     */
    final boolean ssidMatchMode;
    final boolean registerReceiver;

    /**
     * This form always registers the state receiver.
     */
    public WifiConnector(Context context, ConnectionListener listener, boolean ssidMatchMode){
        this.context = context;
        this.listener = listener;
        this.ssidMatchMode = ssidMatchMode;
        registerReceiver = true;
        init();
    }

    public WifiConnector(Context context, ConnectionListener listener, boolean ssidMatchMode, boolean registerReceiver){
        this.context = context;
        this.listener = listener;
        this.ssidMatchMode = ssidMatchMode;
        this.registerReceiver = registerReceiver;
        init();
    }

    public interface ConnectionListener{
        void onConnected();
        void onDisconnected();
    }

    private void showNotOnline() {
        ToastHelper.show(context, context.getResources().getString(R.string.qr_notonline), Toast.LENGTH_LONG, ToastHelper.ToastType.INFO);
    }

    private void showWrongQr() {
        ToastHelper.show(context, context.getResources().getString(R.string.qr_wrong), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
    }

    enum ConnectResult{ALREADYCONNECTED,CANNOTCONNECT,WRONGQR,CONNECTIONESTABLISHED,WAITING}

    /**
     * Expects text like "WIFI:T:WPA;S:iBird-01;P:secret;;". Split on ";" gives
     * ["WIFI:T:WPA","S:iBird-01","P:secret"]. Text that names no SSID in this layout is rejected
     * like a code of another network, and ssid keeps its previous value.
     */
    public ConnectResult connect(String text){
        String password = "";
        boolean ssidRead = false;
        // Text without a semicolon skips parsing, leaves ssidRead false and ends as WRONGQR below.
        if (text.contains(";")) {
            String[] fields = text.split(";");
            // The SSID must be the second field and the password the third, so
            // "WIFI:S:x;T:WPA;P:y;;" fails: fields[1] is "T:WPA".
            if (fields.length > 2) {
                if (fields[1].startsWith("S")) {
                    // Split without a limit keeps only the part before a second colon, so
                    // "S:iBird:A" yields "iBird".
                    String[] ssidLine = fields[1].split(":");
                    if (ssidLine.length > 1) {
                        // The prefix check is case-sensitive and runs before ssid is overwritten.
                        if (!ssidLine[1].startsWith("iBird")) {
                            // not an iBird QR code
                            showWrongQr();
                            return ConnectResult.WRONGQR;
                        }
                        ssid = ssidLine[1];
                        ssidRead = true;
                        // Tabs are removed anywhere in the name, so "iBird\t01" becomes "iBird01".
                        if (ssid.contains("\t")) {
                            ssid = ssid.replaceAll("\t", "");
                        }
                    }
                }
                // Without a P field the password stays empty and the join is still attempted.
                if (fields[2].startsWith("P")) {
                    String[] passwordLine = fields[2].split(":", 2);
                    if (passwordLine.length > 1) {
                        // Everything after the first colon is the password, so "P:ab:cd" yields "ab:cd".
                        password = passwordLine[1];
                    }
                }
            }
        }
        if (!ssidRead) {
            showWrongQr();
            return ConnectResult.WRONGQR;
        }
        //check if network is available
        if (!isSsidInScanResults()) {
            showNotOnline();
            //is not online
            return ConnectResult.CANNOTCONNECT;
        }
        else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // Text SSIDs and passphrases go into WifiConfiguration wrapped in double quotes.
                wifiConfig.SSID = "\"" + ssid + "\"";

                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.preSharedKey = String.format("\"%s\"", password);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;

                int netId = wifiManager.addNetwork(wifiConfig);
                // The new entry is added first, the current link dropped, the others turned off by
                // enableNetwork with true, and reconnect joins the new one.
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final WifiNetworkSpecifier specifier =
                        new WifiNetworkSpecifier.Builder()
                                .setSsid(ssid)
                                .setWpa2Passphrase(password)
                                .build();

                final NetworkRequest request =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .setNetworkSpecifier(specifier)
                                .build();
                final ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // Clears an earlier binding first, so traffic is not tied to an older network
                    // while the new request is pending.
                    connectivityManager.bindProcessToNetwork(null);
                    connectivityManager.requestNetwork(request,
                            new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(Network network) {
                                    super.onAvailable(network);
                                    // Routes all sockets of this process over the joined network.
                                    connectivityManager.bindProcessToNetwork(network);
                                }

                                @Override
                                public void onLost(Network network) {
                                    super.onLost(network);
                                    connectivityManager.bindProcessToNetwork(null);
                                }
                            });
                }
            }
            // Returned on every path that reaches the join, right after the request is filed.
            return ConnectResult.WAITING;
        }
    }

    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (SupplicantState.isValidState(newState)) {
                    if (newState == SupplicantState.COMPLETED) {
                        // For example, with ssidMatchMode true and the phone on "iBird-07",
                        // onConnected fires even if ssid holds "iBird-02".
                        if((!ssidMatchMode && isConnectedToSsid()) || ssidMatchMode && isConnectedToIbird()) {
                            listener.onConnected();
                        }
                    }else if( newState == SupplicantState.DISCONNECTED){
                        // Fires on any disconnect, whichever network was dropped.
                        listener.onDisconnected();
                    }
                }
            }
        }
    }

    public boolean isConnectedToIbird() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean connected = false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // getSSID returns the name in double quotes, so "\"iBird-01\"" becomes "iBird-01"
            // before the prefix test.
            String connectedSSID = wifiInfo.getSSID().replace("\"", "");
            if(connectedSSID.startsWith("iBird")) {
                connected = true;
            }
        }
        return connected;
    }

    public boolean isConnectedToSsid() {
        boolean connected = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String connectedSSID = wifiInfo.getSSID().replace("\"", "");
            // Needs an exact match with the last parsed ssid.
            if(ssid.equals(connectedSSID)) {
                connected = true;
            }
        }
        return connected;
    }

    public boolean isSsidInScanResults(){
        List<ScanResult> scanResults = this.wifiManager.getScanResults();
        if(!scanResults.isEmpty()){
            for(int i = 0; i<scanResults.size();i++){
                // A substring match, so ssid "iBird-1" is also found in "iBird-10".
                if(scanResults.get(i).SSID.contains(this.ssid)){
                    return true;
                }
            }
            return false;
        }else{
            // no scan results to check against
            return true;
        }
    }

    public void init(){
        this.p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel runs on the main looper and gets no channel listener.
        this.channel = p2pManager.initialize(context, Looper.getMainLooper(), null);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        if(registerReceiver) {
            receiver = new WifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction("android.settings.LOCATION_SOURCE_SETTINGS");
            // Registered on the given context, so the receiver runs on that context's main thread.
            context.registerReceiver(receiver,filter);
        }

        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;

        // Any failure leaves gpsEnabled false, so the check then reports GPS as off.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = false;

        try{
            wifiEnabled = wifiManager.isWifiEnabled();
        } catch(Exception e) {}

        // Only one toast is shown, checked in this order: both off, then Wi-Fi off, then GPS off.
        if(!wifiEnabled && !gpsEnabled){
            ToastHelper.show(context,context.getResources().getString(R.string.gps_and_wifi_enable), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
        } else if(!wifiEnabled){
            // Before Q the app may switch Wi-Fi on itself and start a scan; a false return from
            // startScan shows an error toast.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                ToastHelper.show(context,context.getResources().getString(R.string.wifi_on), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
                wifiManager.setWifiEnabled(true);
                boolean result = wifiManager.startScan();
                if(!result) {
                    ToastHelper.show(context, context.getResources().getString(R.string.error_not_defined), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
                }
            }else {
                ToastHelper.show(context, context.getResources().getString(R.string.wifi_enable), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
            }
        } else if(!gpsEnabled){
            ToastHelper.show(context,context.getResources().getString(R.string.gps_enable), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
        }
    }
}
