/*
 * Unit tests of the alert rules in DeviceProtocol, run on states built by hand. state() returns a
 * state where no rule fires, and each test moves one field across a boundary. alerts() calls
 * refreshAlerts, then reads checkAlert for every AlertType, and prints "[names] count". The count
 * is the status box's alert count, which COUNTDOWN never raises.
 */
package com.ixlenia.ibird.services;

import static org.junit.Assert.assertEquals;

import com.ixlenia.ibird.services.AlertManager.AlertType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The conditions of AlertManager.evaluate that job 18 rests on, on states as CommunicationService builds them. */
@RunWith(RobolectricTestRunner.class)
public class AlertRulesTest {

    /** A connected tool's state with nothing to report: container not full, countdown, intervals and firmware fine. */
    private static DeviceProtocol state() {
        DeviceProtocol s = new DeviceProtocol();
        s.containerCount = 120;
        s.batteryLevel = 50;
        // 60 of a countdown of 100 is 60 % left, well above the 20 % limit.
        s.countdownStart = 100;
        s.remainingCount = 60;
        s.totalCount = 12345;           // the total count, against which both intervals are due
        s.oilInterval = 50000;       // due at
        s.oilTotal = 50000;          // every
        // The replacement is due at 100000 every 100000, so at 12345 about 88 % is left.
        s.replaceInterval = 100000;
        s.replaceTotal = 100000;
        s.firmwareVersion = 7;       // the app's firmware is 1.7.0
        return s;
    }

    /** The alerts that evaluation sets, and the count the status box shows. */
    private static String alerts(DeviceProtocol s) {
        // The fields are set directly, so evaluation must be run before any checkAlert.
        s.refreshAlerts();
        List<String> set = new ArrayList<>();
        for (AlertType t : AlertType.values()) if (s.checkAlert(t)) set.add(t.name());
        // The list prints as "[A, B]", so the result reads like "[STATUS_OIL] 1".
        return set + " " + s.alerts.getAlertCount();
    }

    @Test
    public void containerIsFullWithOneRivetLeft() {
        assertEquals("[] 0", alerts(state()));
        DeviceProtocol s = state();
        s.containerCount = 2;
        // Two rivets of room left is not full; one left is.
        assertEquals("[] 0", alerts(s));
        s = state();
        s.containerCount = 1;
        assertEquals("[CONTAINER_FILL] 1", alerts(s));
    }

    @Test
    public void batteryBelowTenPercentIsLow() {
        DeviceProtocol s = state();
        // 10 % is not low and 9 % is: the limit is below ten.
        s.batteryLevel = 10;
        assertEquals("[] 0", alerts(s));
        s = state();
        s.batteryLevel = 9;
        assertEquals("[BATTERY] 1", alerts(s));
    }

    @Test
    public void countdownAtTwentyPercentOrBelowTwoIsMarkedButNotCounted() {
        DeviceProtocol s = state();
        s.remainingCount = 21;
        assertEquals("[] 0", alerts(s));
        s = state();
        s.remainingCount = 20;
        // 20 of 100 is exactly 20 %, which marks COUNTDOWN while the count stays 0.
        assertEquals("[COUNTDOWN] 0", alerts(s));
        s = state();
        s.countdownStart = 1;
        s.remainingCount = 1;      // all of the count left, but the last rivet
        // Remaining 1 of 1 is 100 % left, yet a remaining count below two still marks it.
        assertEquals("[COUNTDOWN] 0", alerts(s));
        s = state();
        // A countdown start of 0 switches the rule off even with nothing remaining.
        s.countdownStart = 0;            // no countdown
        s.remainingCount = 0;
        assertEquals("[] 0", alerts(s));
    }

    @Test
    public void oilAndReplacementBelowTenPercentOfTheirIntervalLeft() {
        DeviceProtocol s = state();
        // (50000 − 45000) / 50000 is exactly 10 %, which does not fire; at 45001, 4999 left is
        // just under.
        s.totalCount = 45000;         // 10 % of the oil interval left
        assertEquals("[] 0", alerts(s));
        s = state();
        s.totalCount = 45001;
        assertEquals("[STATUS_OIL] 1", alerts(s));
        s = state();
        // At 90001 oil is past due, and the replacement has 9999 of 100000 left, just under 10 %.
        s.totalCount = 90001;         // oil past due, replacement 9 % left
        assertEquals("[STATUS_OIL, STATUS_REPLACE] 2", alerts(s));
        s = state();
        s.totalCount = 200000;
        // Zero in oil's every-value and zero in the replacement's due-at value each disable their
        // rule, even far past due.
        s.oilTotal = 0;            // an interval of 0 is no interval
        s.replaceInterval = 0;
        assertEquals("[] 0", alerts(s));
    }

    @Test
    public void firmwareOlderThanTheAppsIsOld() {
        DeviceProtocol s = state();
        // Version 6 is below the app's 7 and fires; 0 means not yet known and does not.
        s.firmwareVersion = 6;
        assertEquals("[OLD_FIRMWARE] 1", alerts(s));
        s = state();
        s.firmwareVersion = 0;     // not known yet
        assertEquals("[] 0", alerts(s));
    }
}
