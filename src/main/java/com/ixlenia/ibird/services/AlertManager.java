/*
 * Keeps one boolean flag per AlertType, with the type's code as the list index, and raises flags
 * from a device state snapshot. evaluate reads public fields of a DeviceProtocol and sets a flag
 * when a threshold is crossed. notifyAlerts then turns the container, battery and firmware flags
 * into notifications. Flags are only set, never cleared, so a raised alert stays raised for the
 * life of this instance.
 */
package com.ixlenia.ibird.services;

import android.content.Context;

import com.ixlenia.ibird.ConnectionNotifier;
import com.ixlenia.ibird.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AlertManager {

    public static int DOUBLE_SCALE_ELECTRONICS_TYPE = 0x0103;
    public static int[] ALERT_IDS = {};

    /**
     * Holds one entry per AlertType. The codes 0 to 6 follow declaration order, so a list sized by
     * values().length covers every type.
     */
    final List<Boolean> alertFlags;

    public final String appName = "iBird";
    /**
     * Grows by one for each passing check on every evaluate call, even when that flag was already
     * set. The COUNTDOWN check does not increment it.
     */
    private int alertCount = 0;

    public enum AlertType {
        BATTERY(0), COUNTDOWN(1), CONTAINER_FILL(2), STATUS_OIL(3), STATUS_REPLACE(4), STATUS_INSPECTION(5), OLD_FIRMWARE(6);

        private final int code;

        AlertType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public AlertManager() {
        super();
        // Arrays.asList over a new Boolean array gives a fixed-size list of nulls, which is copied
        // into a resizable ArrayList. The fill on the next line replaces the nulls with false, so
        // hasAlert never returns null.
        alertFlags = new ArrayList<>(Arrays.asList(new Boolean[AlertType.values().length]));
        Collections.fill(alertFlags, false);
    }

    public boolean evaluate(DeviceProtocol  state) {

        if (state.batteryLevel < 10)
            {setAlert(AlertType.BATTERY);alertCount++;}

        if (state.containerCount <= 1)
            {setAlert(AlertType.CONTAINER_FILL);alertCount++;}

        // Example: countdownStart 100 and remainingCount 20 gives 20 percent, which raises the
        // alert. Any remainingCount below 2 raises it whatever the ratio. The countdownStart > 0
        // guard skips the ratio when no countdown has been started.
        if ( (state.countdownStart > 0) && ((((float)state.remainingCount /(float)state.countdownStart)*100f <= 20) || (state.remainingCount < 2)) )
            setAlert(AlertType.COUNTDOWN);

        // Integer percentage of the interval still left. For example, oilInterval 1000, totalCount
        // 950 and oilTotal 1000 gives 50*100/1000 = 5, which is below 10. The oilTotal > 0 guard
        // keeps the integer division from throwing ArithmeticException.
        if ((state.oilInterval > 0) &&
                (state.oilTotal > 0) &&
                ((state.oilInterval - state.totalCount)*100/state.oilTotal < 10)
                )
            {setAlert(AlertType.STATUS_OIL); alertCount++;} // Oil

        if ((state.replaceInterval > 0) &&
                (state.replaceTotal > 0) &&
                ((state.replaceInterval - state.totalCount)*100/state.replaceTotal < 10)
                )
            {setAlert(AlertType.STATUS_REPLACE); alertCount++;} // Replacements

        // A version of 0 is treated as not yet reported. Otherwise the device version is compared
        // with the minor part returned by getFirmwareMinor.
        if ((state.firmwareVersion < state.getFirmwareMinor()) && (state.firmwareVersion > 0) )
            {setAlert(AlertType.OLD_FIRMWARE); alertCount++;} // Old Firmware


        return true;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public Boolean hasAlert(AlertType alertType) {
        int code = alertType.getCode();
        // Codes outside the list read as false instead of throwing.
        if (code < alertFlags.size())
            return alertFlags.get(code);
        else
            return false;
    }

    public void setAlert(AlertType type) {

        int code = type.getCode();
        if (code < alertFlags.size())
            alertFlags.set(code, true);
    }

    /**
     * Checks container, battery and firmware in that order. Each raised flag builds its own
     * notifier, with notification id 1337, and takes its title and text from string resources.
     */
    public void notifyAlerts(Context context) {
        if (hasAlert(AlertType.CONTAINER_FILL)) {
            ConnectionNotifier notifier = new ConnectionNotifier();
            notifier.showNotification(context,appName,1337,context.getResources().getString(R.string.containerCounter_full),context.getResources().getString(R.string.containerCounter_full_ext));
        }
        if (hasAlert(AlertType.BATTERY)) {
            ConnectionNotifier notifier = new ConnectionNotifier();
            notifier.showNotification(context,appName,1337,context.getResources().getString(R.string.battery_low),context.getResources().getString(R.string.battery_low));
        }
        if (hasAlert(AlertType.OLD_FIRMWARE)) {
            ConnectionNotifier notifier = new ConnectionNotifier();
            notifier.showNotification(context,appName,1337,context.getResources().getString(R.string.update_your_firmware),"");
        }
    }
}
