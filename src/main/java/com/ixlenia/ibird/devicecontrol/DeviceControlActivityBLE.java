/*
 * Shows a live overview of a tool, filled from DeviceProtocol snapshots on the EventBus. onResume
 * first paints the view from the sticky DeviceProtocol event and then registers. After that, each
 * posted snapshot goes through the same two calls: updateDetails for status, battery,
 * temperatures, feature icons and alerts, then updateCounters for the counter and arc buttons. A
 * null snapshot resets the details and disables the counters. currentStatus is shared by resetView
 * and updateStatus and holds the status last drawn, so the status widgets are redrawn only when
 * the status changes.
 */
package com.ixlenia.ibird.devicecontrol;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.BaseActivity;
import com.ixlenia.ibird.customviews.ArcButton;
import com.ixlenia.ibird.customviews.CounterButton;
import com.ixlenia.ibird.customviews.TintableImageView;
import com.ixlenia.ibird.customviews.ToastHelper;
import com.ixlenia.ibird.services.AlertManager;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceControlActivityBLE extends BaseActivity {

    private CounterButton cycleCounter;
    private CounterButton tripCounter;
    private ArcButton countdownButton;
    private ArcButton containerButton;
    private TextView rivetConfigText;
    private TextView joblistText;
    private TextView infoText;
    private TextView infoExtText;

    private TintableImageView spaIcon;
    private TintableImageView joblistIcon;
    private TintableImageView andonRingIcon;
    private TintableImageView tiltSensorIcon;
    private TintableImageView autoShutoffIcon;
    private TintableImageView bleOnlyIcon;

    private ImageView batteryIcon;
    /**
     * Last level passed to updateBattery. It is stored even when the level falls outside 0 to 100.
     */
    int batteryLevel;

    private ImageView statusIcon;
    private ImageView maintenanceIcon;
    private ImageView infoIcon;

    private TextView statusText;
    private TextView cpuTempText;
    private TextView batteryTempText;
    private TextView deviceIdText;

    /**
     * Status that updateStatus drew last. It is CONNECTIONLOST after onCreate and after each
     * resetView, so the next different status forces a redraw.
     */
    DeviceProtocol.ResultCode currentStatus;

    /**
     * Called when there is no snapshot. Setting currentStatus to CONNECTIONLOST means a later
     * snapshot with any other status makes updateStatus draw again. updateBattery(0) selects
     * ic_battery_6.
     */
    private void resetView() {
        currentStatus = DeviceProtocol.ResultCode.CONNECTIONLOST;
        statusIcon.setImageResource(R.drawable.ic_help_128);
        statusText.setText(getResources().getString(R.string.device_status_nconnected));
        updateBattery(0);
        deviceIdText.setText("");
        batteryTempText.setText("-");
        cpuTempText.setText("-");

        statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.ixleniaGray));

        infoIcon.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        infoExtText.setVisibility(View.GONE);
    }

    private void updateBattery(int batteryLevel) {
        this.batteryLevel = batteryLevel;

        // Levels map to icons as follows: 0 gives 6, 1–19 gives 5, 20–39 gives 4, 40–59 gives 3,
        // 60–79 gives 2, and 80–100 gives 1. A negative level, or one above 100, matches no
        // branch and keeps the previous icon. The field is stored either way.
        if (batteryLevel == 0) {
            batteryIcon.setImageResource(R.drawable.ic_battery_6);
        } else if ((batteryLevel > 0) && (batteryLevel < 20)) {
            batteryIcon.setImageResource(R.drawable.ic_battery_5);
        } else if ((19 < batteryLevel) && (batteryLevel < 40)) {
            batteryIcon.setImageResource(R.drawable.ic_battery_4);
        } else if ((39 < batteryLevel) && (batteryLevel < 60)) {
            batteryIcon.setImageResource(R.drawable.ic_battery_3);
        } else if ((59 < batteryLevel) && (batteryLevel < 80)) {
            batteryIcon.setImageResource(R.drawable.ic_battery_2);
        } else if ((79 < batteryLevel) && (batteryLevel <= 100)) {
            batteryIcon.setImageResource(R.drawable.ic_battery_1);
        }
    }

    /**
     * With a snapshot, the counters are filled and all four buttons are enabled. With null, they
     * are disabled.
     */
    private void updateCounters(DeviceProtocol data) {
        if (data != null) {
            cycleCounter.setCounter(Integer.toString(data.cycleCount));
            tripCounter.setCounter(Integer.toString(data.tripCount));

            // The countdown arc gets remainingCount and countdownStart, for example 40 and 200,
            // and setEntity receives "200".
            countdownButton.setCounterAndProgress(data.remainingCount, data.countdownStart);
            countdownButton.setEntity(Integer.toString(data.countdownStart));
            // Share of the container filled, truncated: maxCount 500 with containerCount 125
            // gives 75. maxCount must be non-zero, or the integer division throws
            // ArithmeticException.
            int containerPercentage = ((data.maxCount - data.containerCount) * 100) / data.maxCount;
            containerButton.setCounterAndProgress(containerPercentage, 100);

            containerButton.setAlarm(data.checkAlert(AlertManager.AlertType.CONTAINER_FILL));
            countdownButton.setAlarm(data.checkAlert(AlertManager.AlertType.COUNTDOWN));

            containerButton.setEnabled(true);
            countdownButton.setEnabled(true);
            cycleCounter.setEnabled(true);
            tripCounter.setEnabled(true);

            // The countdown's extra icon is shown only while the tool reports the countdown switched on.
            if(data.countdownEnabled) {
                countdownButton.setVisibilityIconExt(View.VISIBLE);
            } else {
                countdownButton.setVisibilityIconExt(View.INVISIBLE);
            }

        } else {
            // On null, the cycle and trip counters keep their last text and are only disabled.
            // Both arc buttons get 0, 0, and only the countdown's entity is cleared.
            cycleCounter.setEnabled(false);
            tripCounter.setEnabled(false);

            countdownButton.setCounterAndProgress(0, 0);
            countdownButton.setEntity("");
            countdownButton.setEnabled(false);
            containerButton.setCounterAndProgress(0, 0);
            containerButton.setEnabled(false);
            countdownButton.setVisibilityIconExt(View.INVISIBLE);
        }
    }

    private void updateDetails(DeviceProtocol data) {
        if (data != null) {
            updateStatus(data);
            updateBattery(data.batteryLevel);
            // Temperatures are whole numbers with the unit appended, so 31 becomes "31°C".
            batteryTempText.setText(Integer.toString(data.batteryTemperature) + "°C");
            cpuTempText.setText(Integer.toString(data.controllerTemperature) + "°C");
            deviceIdText.setText(data.deviceName);

            spaIcon.setEnabled(data.teachIndex >= 0);
            joblistIcon.setEnabled(data.selectedIndex >= 0);
            // The andon ring icon is enabled for any non-zero andonringUser, negative values
            // included. The tilt sensor icon needs tiltMode above 0.
            andonRingIcon.setEnabled(data.andonringUser != 0);
            tiltSensorIcon.setEnabled(data.tiltMode > 0);
            autoShutoffIcon.setEnabled(data.autoShutoff);
            bleOnlyIcon.setEnabled(data.bleOnly);


            // Both texts are cleared first, so old values disappear when an index goes negative.
            // Indexes are shown counting from 1, so teachIndex 0 reads as teach_config followed by
            // 1. The joblist text appears only when a teach configuration is also selected.
            rivetConfigText.setText("");
            joblistText.setText("");
            if (data.teachIndex >= 0) {
                rivetConfigText.setText(getString(R.string.teach_config) + " " + Integer.toString(data.teachIndex+1));

                if(data.selectedIndex >= 0) {
                    joblistText.setText(getString(R.string.joblist) + " " + Integer.toString(data.selectedIndex+1));
                }
            }

            // Only one alert is written out, chosen in the order container fill, battery, oil, old
            // firmware. The remaining alerts are only counted in infoExtText.
            int alertCount = data.alerts.getAlertCount();
            if (alertCount > 0) {
                infoIcon.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                if (data.alerts.hasAlert(AlertManager.AlertType.CONTAINER_FILL)) {
                    infoText.setText(getResources().getString(R.string.containerCounter_full) + ". " + getResources().getString(R.string.containerCounter_full_ext));
                } else if (data.alerts.hasAlert(AlertManager.AlertType.BATTERY)) {
                    infoText.setText(getResources().getString(R.string.battery_low));
                } else if (data.alerts.hasAlert(AlertManager.AlertType.STATUS_OIL)) {
                    infoText.setText(getResources().getString(R.string.device_statistic_oil));
                } else if (data.alerts.hasAlert(AlertManager.AlertType.OLD_FIRMWARE)) {
                    infoText.setText(getResources().getString(R.string.update_your_firmware));
                }

                // With alertCount 3, the extension reads "2" followed by more_messages. With a
                // single alert it is hidden.
                if (alertCount > 1) {
                    infoExtText.setVisibility(View.VISIBLE);
                    infoExtText.setText(Integer.toString(alertCount - 1) + " " + getResources().getString(R.string.more_messages));
                } else {
                    infoExtText.setVisibility(View.GONE);
                }
            } else {
                infoIcon.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                infoExtText.setVisibility(View.GONE);
            }
        } else {
            resetView();
        }
    }

    /**
     * Redraws only when the fresh status differs from currentStatus. For OK, the gray or status_ok
     * look is chosen from teachIndex at the moment the status changes.
     */
    private void updateStatus(DeviceProtocol data) {
        DeviceProtocol.ResultCode freshStatus = data.status;
        if(currentStatus != freshStatus) {
            // Hidden first, and shown again only by the NOT, BATTERYLOW, SERVICEWARNING and
            // BLOCKADE branches.
            maintenanceIcon.setVisibility(View.GONE);

            if (freshStatus == DeviceProtocol.ResultCode.OK) {
                // A teachIndex below 0 means no teach configuration, so OK is drawn in gray with
                // the settingprocess_ok_without text.
                if(data.teachIndex < 0) {
                    statusIcon.setImageResource(R.drawable.ic_ok);
                    statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.ixleniaGray));
                    statusText.setText(getResources().getString(R.string.settingprocess_ok_without));
                } else {
                    statusIcon.setImageResource(R.drawable.ic_ok);
                    statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.status_ok));
                    statusText.setText(getResources().getString(R.string.settingprocess_ok));
                }
            } else if (freshStatus == DeviceProtocol.ResultCode.NOT) {
                maintenanceIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_nok128);
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.status_nok));
                statusText.setText(getResources().getString(R.string.settingprocess_nok));
            } else if (freshStatus == DeviceProtocol.ResultCode.BATTERYLOW) {
                maintenanceIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_nok128);
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.status_nok));
                statusText.setText(getResources().getString(R.string.battery_low));
            } else if (freshStatus == DeviceProtocol.ResultCode.SERVICEWARNING) {
                maintenanceIcon.setVisibility(View.VISIBLE);
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.status_warning));
                statusText.setText(getResources().getString(R.string.containerCounter_full));
            } else if (freshStatus == DeviceProtocol.ResultCode.BLOCKADE) {
                maintenanceIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.ic_ibirdround128);
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.status_error));
                statusText.setText(getResources().getString(R.string.andonring_error));
            } else {
                // Any status not matched above, CONNECTIONLOST included, is shown as ready with
                // the round icon in gray.
                statusText.setText(getResources().getString(R.string.ready));
                statusIcon.setImageResource(R.drawable.ic_ibirdround128);
                statusIcon.setColorFilter(ContextCompat.getColor(this, R.color.ixleniaGray));
            }
            // Stored only after drawing, so the next call compares against what is on screen.
            currentStatus = freshStatus;
        }
    }

    /**
     * Both updates read the current sticky DeviceProtocol. When there is none they receive null,
     * which resets the details and disables the counters.
     */
    public void refresh() {
        // Refresh data
        updateDetails(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
        updateCounters(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_control_overview_ble);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.devicecontrol);

        super.onCreate(savedInstanceState);

        statusIcon = (ImageView) findViewById(R.id.img_device_control_status);
        batteryIcon = (ImageView) findViewById(R.id.img_device_control_battery);
        maintenanceIcon = (ImageView) findViewById(R.id.img_maintenance);

        statusText = (TextView) findViewById(R.id.txt_device_status);
        cpuTempText = (TextView) findViewById(R.id.device_cpu_temp);
        batteryTempText = (TextView) findViewById(R.id.device_battery_temp);
        deviceIdText = (TextView) findViewById(R.id.device_id);
        rivetConfigText = (TextView) findViewById(R.id.ble_rivetconfig);
        joblistText = (TextView) findViewById(R.id.ble_joblist);

        infoIcon = (ImageView) findViewById(R.id.infoboxicon);
        infoText = (TextView) findViewById(R.id.infobox);
        infoExtText = (TextView) findViewById(R.id.infobox_ext);

        spaIcon = (TintableImageView) findViewById(R.id.icon_spa);
        joblistIcon = (TintableImageView) findViewById(R.id.icon_joblist);
        andonRingIcon = (TintableImageView) findViewById(R.id.icon_andonring);
        tiltSensorIcon = (TintableImageView) findViewById(R.id.icon_tiltsensor);
        autoShutoffIcon = (TintableImageView) findViewById(R.id.icon_auto_shutoff);
        bleOnlyIcon = (TintableImageView) findViewById(R.id.icon_ble_only);

        // Matches the state resetView leaves, so the first snapshot with any status other than
        // CONNECTIONLOST draws the status widgets.
        currentStatus = DeviceProtocol.ResultCode.CONNECTIONLOST;
        // Counter button
        cycleCounter = (CounterButton) findViewById(R.id.device_cycleCounter);
        tripCounter = (CounterButton) findViewById(R.id.device_tripCounter);
        // Tapping the trip, countdown or container button only shows the bluetooth_notallowed
        // toast. cycleCounter gets no click listener.
        tripCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getBaseContext(),
                        getResources().getString(R.string.bluetooth_notallowed),
                        Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
            }
        });

        countdownButton = (ArcButton) findViewById(R.id.device_countdownCounter);
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getBaseContext(),
                        getResources().getString(R.string.bluetooth_notallowed),
                        Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
            }
        });

        containerButton = (ArcButton) findViewById(R.id.device_container);
        containerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getBaseContext(),
                        getResources().getString(R.string.bluetooth_notallowed),
                        Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
            }
        });
        // The container button's extra icon stays invisible. updateCounters toggles that icon only
        // on the countdown button.
        containerButton.setVisibilityIconExt(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_ble, menu);

        // On large and xlarge screens every menu icon is tinted, and the info icon turns yellow
        // when the sticky snapshot has any alert. Unlike the tabbed activity, bleOnly is not
        // checked. R.menu.settings_ble must contain the info item for findItem to return it.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getIcon() != null)
                    item.getIcon().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ownColorPrimarySuperAlpha),
                            PorterDuff.Mode.SRC_IN);
            }

            // Highlight the info icon if the tool has pending alerts
            DeviceProtocol deviceData = EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
            if (deviceData != null && deviceData.alerts.getAlertCount() > 0) {
                menu.findItem(R.id.info).getIcon().setColorFilter(getResources().getColor(R.color.ixleniaYellow), PorterDuff.Mode.SRC_IN);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The help item is consumed here, so it never reaches super.onOptionsItemSelected.
            case R.id.menu_help:

                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so snapshots arrive only while the activity is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber method is not marked sticky, so registering does not replay the sticky
        // DeviceProtocol. refresh reads it first, so the view is current before new posts arrive.
        refresh();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for each posted snapshot and updates in the same order as refresh,
     * details before counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol data) {
        updateDetails(data);
        updateCounters(data);
    }
}
