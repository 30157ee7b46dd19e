/*
 * Long-lived service that owns the link to the tool: it binds either the WiFi CommunicationService
 * or CommunicationServiceBLE and relays EventBus traffic. On creation it registers on EventBus,
 * counts the hex lines, records WiFi as the mode and starts the WiFi wizard, whose onConnected
 * posts a WifiConnectionEvent that binds the WiFi service. A DeviceCredentials event tears down
 * both links and binds the BLE service with the name and PIN as extras. The wifiBound and bleBound
 * flags are the shared record of which binding exists, and they decide what teardown unbinds.
 */
package com.ixlenia.ibird.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.ixlenia.ibird.connectionwizard.WifiConnector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitoringService extends Service {

    public class MonitoringBinder extends Binder {

    }

    private final IBinder binder = new MonitoringBinder();
    boolean bound;

    CommunicationService wifiService;
    WifiConnector wifiConnector;

    CommunicationServiceBLE bleService;

    volatile boolean wifiBound = false;
    volatile boolean bleBound = false;

    /**
     * Stores 1 for WiFi or 2 for BLE under the ConnectionMode key in a private preferences file;
     * apply writes in the background.
     */
    void saveConnectionMode(final int wifiOrBle) {
        SharedPreferences preferences = getSharedPreferences("ConnectionMode", MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("ConnectionMode", wifiOrBle);
        preferencesEditor.apply();
    }

    protected final ServiceConnection wifiConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {

            final CommunicationService.LocalBinder wifiBinder = (CommunicationService.LocalBinder) service;
            wifiService = wifiBinder.getService();
            wifiBound = true;
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // Android calls this only when the bound service's process dies, not on unbindService.
            // The WiFi test must come first, because the BLE class string also contains the WiFi
            // class name.
            if (CommunicationService.class.toString().contains(className.getClassName())) {
                wifiBound = false;
            } else if (CommunicationServiceBLE.class.toString().contains(className.getClassName())) {
                bleBound = false;
            }
        }
    };

    protected final ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {

            final CommunicationServiceBLE.BleBinder bleBinder = (CommunicationServiceBLE.BleBinder) service;
            bleService = bleBinder.getService();
            bleBound = true;
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            if (CommunicationService.class.toString().contains(className.getClassName())) {
                wifiBound = false;
            } else if (CommunicationServiceBLE.class.toString().contains(className.getClassName())) {
                bleBound = false;
            }
        }
    };

    void startWizard() {
        wifiConnector = new WifiConnector(this, new WifiConnector.ConnectionListener() {
            @Override
            public void onConnected() {
                EventBus.getDefault().post(new WifiConnectionEvent(true));
            }

            @Override
            public void onDisconnected() {

            }
        }, true);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * instance on a second call, and that case is ignored. wifiConnector must already be set by
     * startWizard.
     */
    void stopWizardReceiver() {
        try {
            if (wifiConnector.receiver != null)
                unregisterReceiver(wifiConnector.receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        hexSender = new HexFileSender(this);
        hexSender.countLines();
        saveConnectionMode(1);
        startWizard();
    }

    @Override
    public void onDestroy() {
        // stopService followed by unbindService lets the bound service be destroyed once this last
        // binding is gone.
        if (wifiBound) {
            stopService(new Intent(getApplicationContext(), CommunicationService.class));
            unbindService(wifiConnection);
        }
        if (bleBound) {
            stopService(new Intent(getApplicationContext(), CommunicationServiceBLE.class));
            unbindService(bleConnection);
        }
        stopWizardReceiver();
        // Clears the last DeviceProtocol snapshot so a new session does not start with old
        // readings.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return bound;
    }

    HexFileSender hexSender;

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }


    /**
     * Every DeviceProtocol that the BLE scan posts, sticky ones included, arrives here on the main
     * thread and has its alerts notified with this service as context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DeviceProtocol deviceProtocol) {
        deviceProtocol.alerts.notifyAlerts(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiConnectionEvent(final WifiConnectionEvent deviceCommunicationEvent) {

        // wifiBound becomes true only in onServiceConnected, after the binding completes.
        if (deviceCommunicationEvent.connected) {
            if (!wifiBound) {
                bindService(new Intent(this, CommunicationService.class), wifiConnection, Context.BIND_AUTO_CREATE);
                saveConnectionMode(1);
            }
        } else {

            if (wifiBound) {
                unbindService(wifiConnection);
                wifiBound = false;
            }
        }

        // Any WiFi event, connected or not, ends an active BLE link.
        if (bleBound) {
            stopService(new Intent(getApplicationContext(), CommunicationServiceBLE.class));
            unbindService(bleConnection);
            bleBound = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEConnectionEvent(final DeviceCredentials credentials) {

        // The old BLE service is stopped and unbound first, so the next bind creates a fresh
        // instance whose onBind reads the new extras; Android ignores extras when matching bind
        // intents and would otherwise return the cached binder.
        if (bleBound) {
            stopService(new Intent(getApplicationContext(), CommunicationServiceBLE.class));
            unbindService(bleConnection);
            bleBound = false;
        }

        if (wifiBound) {
            stopWizardReceiver();
            stopService(new Intent(getApplicationContext(), CommunicationService.class));
            unbindService(wifiConnection);
            wifiBound = false;
        }

        final Intent myIntent = new Intent(this, CommunicationServiceBLE.class);
        myIntent.putExtra("DEVICE_NAME", credentials.name);
        myIntent.putExtra("DEVICE_PIN", credentials.pin);

        bindService(myIntent, bleConnection, Context.BIND_AUTO_CREATE);
        // Unlike on the WiFi path, the flag is set before the connection callback, so a teardown
        // right afterwards still unbinds.
        bleBound = true;
        saveConnectionMode(2);
    }

    /**
     * ASYNC runs sendBlock on an EventBus background thread, which keeps the asset reading off the
     * main thread; address is the line number and offset is the chunk index.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessage(final BlockRequest blockRequest) {
        hexSender.sendBlock(blockRequest.address, blockRequest.offset);
    }
}
