/*
 * Shows the live state of one connected device, taken from DeviceProtocol objects passed over the
 * default EventBus. On resume it renders the sticky DeviceProtocol at once, then registers so that
 * later posts arrive on the main thread; it unregisters on pause. showToolData either clears every
 * field through showDisconnected or fills in battery, temperatures, name and alerts, and hands the
 * status to updateStatus. updateStatus redraws the status icon and text only when the status
 * differs from lastStatus, and on entering TEACHING it opens a TeachingProgressDialog.
 */
package com.ixlenia.ibird.devicecontrol.devicecontrolmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.AlertManager;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceStatusFragment extends Fragment {

    /**
     * Looked up once in onCreateView and reused by every later update.
     */
    private TextView statusText, signalStrengthText, cpuTempText, batteryTempText, wifiText, deviceIdText, infoBox, infoBoxExt;
    private ImageView batteryIcon, statusIcon, wifiIcon, maintenanceIcon, infoBoxIcon;

    /**
     * Inflated only on the first onCreateView; later calls return this same view, so the lookups
     * and the lastStatus seed run once per fragment instance.
     */
    private View rootView;

    /**
     * Last level passed to setBatteryLevel; nothing in this class reads it back.
     */
    int batteryLevel;

    /**
     * Status last drawn by updateStatus, so repeated events with the same status skip the redraw.
     */
    DeviceProtocol.ResultCode lastStatus;

    public DeviceStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.device_control_main, container, false);

            batteryIcon = rootView.findViewById(R.id.img_device_control_battery);
            statusIcon = rootView.findViewById(R.id.img_device_control_status);
            wifiIcon = rootView.findViewById(R.id.device_wifi);
            maintenanceIcon = rootView.findViewById(R.id.img_maintenance);
            statusText = rootView.findViewById(R.id.txt_device_status);
            signalStrengthText = rootView.findViewById(R.id.txt_device_signalStrength);
            cpuTempText = rootView.findViewById(R.id.device_cpu_temp);
            batteryTempText = rootView.findViewById(R.id.device_battery_temp);
            wifiText = rootView.findViewById(R.id.device_wifi_txt);
            deviceIdText = rootView.findViewById(R.id.device_id);
            infoBoxIcon = rootView.findViewById(R.id.infoboxicon);
            infoBox = rootView.findViewById(R.id.infobox);
            infoBoxExt = rootView.findViewById(R.id.infobox_ext);

            // Seeded to CONNECTIONLOST so that the first real status other than CONNECTIONLOST
            // differs and gets drawn.
            lastStatus = DeviceProtocol.ResultCode.CONNECTIONLOST;
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * getStickyEvent returns the last sticky DeviceProtocol, or null if none was posted, and null
     * renders the disconnected view.
     */
    public void onRefreshRivetingToolData() {

        showToolData(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The subscriber is not marked sticky, so registering does not replay the last event; this
        // explicit pull is what fills the screen straight away.
        onRefreshRivetingToolData();

        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery keeps every view update on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRivetingToolData(DeviceProtocol deviceProtocol) {
        showToolData(deviceProtocol);
    }

    /**
     * Puts every field into its empty state and hides the alert box.
     */
    private void showDisconnected() {
        wifiText.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.ic_help_128);
        statusText.setText(getResources().getString(R.string.device_status_nconnected));
        // Level 0 selects ic_battery_6.
        setBatteryLevel(0);
        deviceIdText.setText("");
        signalStrengthText.setText("-");
        batteryTempText.setText("-");
        cpuTempText.setText("-");
        // This write follows the dash set above, so the signal field ends up showing 0.
        signalStrengthText.setText(Integer.toString(0));
        wifiIcon.setImageResource(R.drawable.ic_wifi_off_white_24dp);
        statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaGray));

        infoBoxIcon.setVisibility(View.GONE);
        infoBox.setVisibility(View.GONE);
        infoBoxExt.setVisibility(View.GONE);
        // Resetting lastStatus makes the first status after a reconnect compare against
        // CONNECTIONLOST, so it is drawn even if it equals the status shown before the disconnect.
        lastStatus = DeviceProtocol.ResultCode.CONNECTIONLOST;

    }

    /**
     * Icons by level: 0 → 6, 1–19 → 5, 20–39 → 4, 40–59 → 3, 60–79 → 2, 80–100 → 1. For example 45
     * gives ic_battery_3. Levels below 0 or above 100 leave the current icon.
     */
    private void setBatteryLevel(int level) {
        batteryLevel = level;
        if (batteryLevel == 0) {
            batteryIcon.setImageResource(R.drawable.ic_battery_6);
        } else if (0 < batteryLevel && batteryLevel < 20) {
            batteryIcon.setImageResource(R.drawable.ic_battery_5);
        } else if (19 < batteryLevel && batteryLevel < 40) {
            batteryIcon.setImageResource(R.drawable.ic_battery_4);
        } else if (39 < batteryLevel && batteryLevel < 60) {
            batteryIcon.setImageResource(R.drawable.ic_battery_3);
        } else if (59 < batteryLevel && batteryLevel < 80) {
            batteryIcon.setImageResource(R.drawable.ic_battery_2);
        } else if (79 < batteryLevel && batteryLevel <= 100) {
            batteryIcon.setImageResource(R.drawable.ic_battery_1);
        }
    }

    /**
     * A null event or one with active false counts as disconnected; otherwise each field is
     * refreshed, though the status part may skip its redraw.
     */
    private void showToolData(DeviceProtocol deviceProtocol) {
        if (deviceProtocol == null || (!deviceProtocol.active)) {
            showDisconnected();
        } else {
            wifiText.setVisibility(View.VISIBLE);
            // update status
            updateStatus(deviceProtocol);
            // update other results
            setBatteryLevel(deviceProtocol.batteryLevel);

            // The signal field shows lastUpdate as a plain number.
            signalStrengthText.setText(Long.toString(deviceProtocol.lastUpdate));
            batteryTempText.setText(Integer.toString(deviceProtocol.batteryTemperature) + "°C");

            if (deviceProtocol.isDoubleScale()) {
                // Integer arithmetic, so the result truncates: a raw 200 gives 200 * 27 = 5400,
                // then 5400 / 100 = 54°C, while a raw 3 gives 81 / 100 = 0°C.
                cpuTempText.setText(Integer.toString(deviceProtocol.controllerTemperature * 27 / 100) + "°C");
            } else {
                cpuTempText.setText(Integer.toString(deviceProtocol.controllerTemperature) + "°C");
            }
            wifiIcon.setImageResource(R.drawable.ic_wifi_white_24dp);
            // While connected, the text is always the entry at index 5, so the wifiquality array
            // needs at least six entries.
            wifiText.setText(getResources().getStringArray(R.array.wifiquality)[5]);
            deviceIdText.setText(deviceProtocol.deviceName);

            int count = deviceProtocol.alerts.getAlertCount();
            if (count > 0) {
                infoBoxIcon.setVisibility(View.VISIBLE);
                infoBox.setVisibility(View.VISIBLE);
                // Only one alert text is shown, picked in this order: container fill, battery,
                // oil, old firmware. If the count is positive but none of these match, the box
                // keeps whatever text it had before.
                if (deviceProtocol.alerts.hasAlert(AlertManager.AlertType.CONTAINER_FILL)) {
                    infoBox.setText(getResources().getString(R.string.containerCounter_full) + ". " + getResources().getString(R.string.containerCounter_full_ext));
                } else if (deviceProtocol.alerts.hasAlert(AlertManager.AlertType.BATTERY)) {
                    infoBox.setText(getResources().getString(R.string.battery_low));
                } else if (deviceProtocol.alerts.hasAlert(AlertManager.AlertType.STATUS_OIL)) {
                    infoBox.setText(getResources().getString(R.string.device_statistic_oil));
                } else if (deviceProtocol.alerts.hasAlert(AlertManager.AlertType.OLD_FIRMWARE)) {
                    infoBox.setText(getResources().getString(R.string.update_your_firmware));
                }
                // The extra line counts the alerts not shown: a count of 3 gives "2 " followed by
                // the more_messages text.
                if (count > 1) {
                    infoBoxExt.setVisibility(View.VISIBLE);
                    infoBoxExt.setText(Integer.toString(count - 1) + " " + getResources().getString(R.string.more_messages));
                } else {
                    infoBoxExt.setVisibility(View.GONE);
                }
            } else {
                infoBoxIcon.setVisibility(View.GONE);
                infoBox.setVisibility(View.GONE);
                infoBoxExt.setVisibility(View.GONE);
            }
        }
        // Asks the view tree to redraw after the batch of changes.
        rootView.invalidate();
    }

    /**
     * Picks the icon, tint and text for the status, and shows the maintenance icon for the
     * statuses that need attention.
     */
    private void updateStatus(DeviceProtocol deviceProtocol) {
        DeviceProtocol.ResultCode currentStatus = deviceProtocol.status;

        // Returns before touching any view, so the maintenance icon also keeps its earlier state.
        if (lastStatus == currentStatus)
            return;

        // Hidden first; each branch that needs the icon shows it again.
        maintenanceIcon.setVisibility(View.GONE);
        if (currentStatus == DeviceProtocol.ResultCode.OK) {

            // A negative teachIndex means an OK result shown in gray with the "without" text; any
            // index of 0 or above uses the status_ok tint.
            if (deviceProtocol.teachIndex < 0) {
                statusIcon.setImageResource(R.drawable.ic_ok);
                statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
                statusText.setText(getResources().getString(R.string.settingprocess_ok_without));
            } else {
                statusIcon.setImageResource(R.drawable.ic_ok);
                statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_ok));
                statusText.setText(getResources().getString(R.string.settingprocess_ok));
            }
        } else if (currentStatus == DeviceProtocol.ResultCode.OK_CORRECTED) {

            statusIcon.setImageResource(R.drawable.ic_ok);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaYellow));
            statusText.setText(getResources().getString(R.string.settingprocess_ok));
        } else if (currentStatus == DeviceProtocol.ResultCode.NOT) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_nok128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_nok));
            statusText.setText(getResources().getString(R.string.settingprocess_nok));
        } else if (currentStatus == DeviceProtocol.ResultCode.NOLOAD) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_nok128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_nok));
            statusText.setText(getResources().getString(R.string.andonring_noload));
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACH_OK) {
            statusIcon.setImageResource(R.drawable.ic_ok);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.purple));
            statusText.setText(getResources().getString(R.string.ok));
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACH_NOT) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_nok128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.purple));
            statusText.setText(getResources().getString(R.string.nok));
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACH_NOLOAD) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_nok128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.purple));
            statusText.setText(getResources().getString(R.string.andonring_noload));
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACHING) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.purple));
            statusText.setText(getResources().getString(R.string.teach_summary));
            // Opens only on the change into TEACHING, because of the lastStatus check above, so a
            // stream of TEACHING events opens a single dialog per entry.
            new TeachingProgressDialog().show(getParentFragmentManager(), "");
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACHING_END_OK) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
            statusText.setText(getResources().getString(R.string.teach_statusfinish));
        } else if (currentStatus == DeviceProtocol.ResultCode.TEACHING_END_NOK) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
            statusText.setText(getResources().getString(R.string.teach_canceled));
        } else if (currentStatus == DeviceProtocol.ResultCode.BATTERYLOW) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_nok128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_nok));
            statusText.setText(getResources().getString(R.string.battery_low));
        } else if (currentStatus == DeviceProtocol.ResultCode.CONNECTIONLOST) {

            // Leaves the tint as it was, since no color filter is set here.
            statusIcon.setImageResource(R.drawable.ic_help_128);
            statusText.setText(getResources().getString(R.string.device_status_nconnected));

        } else if (currentStatus == DeviceProtocol.ResultCode.SERVICEWARNING) {
            // Only the tint and text change; the icon image stays whatever the previous status
            // set.
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_warning));
            statusText.setText(getResources().getString(R.string.containerCounter_full));

        } else if (currentStatus == DeviceProtocol.ResultCode.FIRMWAREUPLOAD) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaBlue));
            statusText.setText(getResources().getString(R.string.firmwareupdate));
        } else if (currentStatus == DeviceProtocol.ResultCode.BLOCKADE) {
            maintenanceIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.status_error));
            statusText.setText(getResources().getString(R.string.andonring_error));
        } else {
            // Any status not listed above, including ones added later to ResultCode, shows the
            // ready text.
            statusText.setText(getResources().getString(R.string.ready));
            statusIcon.setImageResource(R.drawable.ic_ibirdround128);
            statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.ixleniaGray));
        }
        // Recorded only after the views are drawn, so the next call compares against what is on
        // screen.
        lastStatus = currentStatus;
    }
}
