package com.ixlenia.ibird;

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
import com.ixlenia.ibird.services.MonitoringService;
import com.ixlenia.ibird.settings.SettingsActivity;

/**
 * The start: starts MonitoringService and opens the app's screens.
 */
public class MainActivity extends BaseActivity implements WizardListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        startService(new Intent(this, MonitoringService.class));
        open(R.id.main_qr, ScannerActivity.class);
        open(R.id.main_wifi, ConnectionWizardWifiActivity.class);
        open(R.id.main_maintenance, MaintenanceInstructionActivity.class);
        open(R.id.main_settings, SettingsActivity.class);
        findViewById(R.id.main_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, new BleDeviceListFragment()).commit();
            }
        });
        findViewById(R.id.main_devicecontrol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MonitoringService saves 1 for Wi-Fi and 2 for BLE.
                int mode = getSharedPreferences("ConnectionMode", MODE_PRIVATE).getInt("ConnectionMode", 1);
                startActivity(new Intent(MainActivity.this,
                        mode == 2 ? DeviceControlActivityBLE.class : DeviceControlActivity.class));
            }
        });
        showConnectionEstablished(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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

    @Override
    public void onDeviceSelected(int pos, String password) {
    }
}
