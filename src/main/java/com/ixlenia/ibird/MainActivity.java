/*
 * Starts the monitoring service and wires the home screen's buttons: most open a screen directly,
 * the BLE button starts a Bluetooth LE scan and lists its finds in a fragment, and device control
 * picks the Wi-Fi or BLE screen from a saved mode. Scan finds collect in bleDevices, which the
 * list fragment and onDeviceSelected both index, so row positions must match it. An intent
 * carrying connection_established shows a short toast.
 */
package com.ixlenia.ibird;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixlenia.ibird.connectionwizard.BleDeviceListFragment;
import com.ixlenia.ibird.connectionwizard.ConnectionWizardWifiActivity;
import com.ixlenia.ibird.connectionwizard.ScannerActivity;
import com.ixlenia.ibird.connectionwizard.WizardListener;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivity;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivityBLE;
import com.ixlenia.ibird.maintenanceinstructions.MaintenanceInstructionActivity;
import com.ixlenia.ibird.services.DeviceCredentials;
import com.ixlenia.ibird.services.MonitoringService;
import com.ixlenia.ibird.settings.SettingsActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The start: starts MonitoringService and opens the app's screens.
 */
public class MainActivity extends BaseActivity implements WizardListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // This runs on every creation; starting a service that already runs only hands it the
        // intent again.
        startService(new Intent(this, MonitoringService.class));
        open(R.id.main_qr, ScannerActivity.class);
        open(R.id.main_wifi, ConnectionWizardWifiActivity.class);
        open(R.id.main_maintenance, MaintenanceInstructionActivity.class);
        open(R.id.main_settings, SettingsActivity.class);
        findViewById(R.id.main_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is shown at once, empty on a first scan, and bleScan refreshes it as
                // tools turn up.
                BluetoothAdapter.getDefaultAdapter().startLeScan(bleScan);
                showBleDevices();
            }
        });
        findViewById(R.id.main_devicecontrol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MonitoringService saves 1 for Wi-Fi and 2 for BLE.
                int mode = getSharedPreferences("ConnectionMode", MODE_PRIVATE).getInt("ConnectionMode", 1);
                // Any value but 2 opens the Wi-Fi screen, including the default 1 when nothing has
                // been saved yet.
                startActivity(new Intent(MainActivity.this,
                        mode == 2 ? DeviceControlActivityBLE.class : DeviceControlActivity.class));
            }
        });
        showConnectionEstablished(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate covers the intent that created the screen; this covers intents that reach the
        // already running one.
        showConnectionEstablished(intent);
    }

    private void showConnectionEstablished(Intent intent) {
        if (intent.getBooleanExtra("connection_established", false)) {
            ToastHelper.show(this, getString(R.string.connection_established), Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
        }
    }

    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Entries are only ever appended and never cleared, so an index stays valid for the life of
     * the screen and earlier finds stay listed on a later scan.
     */
    final ArrayList<String> bleDevices = new ArrayList<>();

    /** Lists each tool that the BLE scan finds (its name has the tool's prefix) once, as "name address". */
    final BluetoothAdapter.LeScanCallback bleScan = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String entry = device.getName() + " " + device.getAddress();
            // A scan reports the same tool many times; the contains check keeps one entry per name
            // and address, so repeats neither add rows nor rebuild the list.
            if (entry.startsWith("iBird") && !bleDevices.contains(entry)) {
                bleDevices.add(entry);
                showBleDevices();
            }
        }
    };

    private void showBleDevices() {
        Bundle args = new Bundle();
        // The fragment gets a copy, so its list does not change under it while bleDevices grows.
        args.putStringArrayList("list", new ArrayList<>(bleDevices));
        BleDeviceListFragment fragment = new BleDeviceListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    /** The tapped tool and its PIN go to MonitoringService, which reads the tool over BLE. */
    @Override
    public void onDeviceSelected(int pos, String password) {
        // The scan is stopped first so no entries are added once a tool is chosen. pos matches
        // bleDevices because entries are only appended, so the fragment's copy shares its order.
        BluetoothAdapter.getDefaultAdapter().stopLeScan(bleScan);
        EventBus.getDefault().post(new DeviceCredentials(bleDevices.get(pos), password));
    }
}
