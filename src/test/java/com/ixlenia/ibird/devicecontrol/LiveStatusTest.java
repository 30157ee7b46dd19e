/*
 * Checks that device control mirrors what the connected tool reports: status text and icon,
 * battery and temperatures, counters and device id, the loss and return of the connection, the
 * large-screen tab layout, and toasts for tool events. connectAndOpen builds a PhoneHost from
 * key=value tool settings, connects, opens device control and waits until the tool's device id is
 * shown. Every test therefore starts after the tool's first report has reached the screen. The
 * tests then drive host.tool and wait for the expected view state, because updates arrive
 * asynchronously.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.drawableName;
import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.DeviceControlMainFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.SpaFragment;
import com.ixlenia.ibird.devicecontrol.statistics.StatisticsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 21: device control shows the tool's live status, and the tool's messages show their toasts. */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {
    private PhoneHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    /**
     * Each string is a key=value setting given to PhoneHost for the tool.
     */
    private Activity connectAndOpen(String... tool) throws Exception {
        host = new PhoneHost(0, tool);
        host.connect();
        Activity control = host.openDeviceControl();
        waitFor("the tool's device id", () -> host.tool.deviceId.equals(texts(control.findViewById(R.id.device_id))));
        return control;
    }

    @Test
    public void statusAndCountersFollowTheTool() throws Exception {
        Activity control = connectAndOpen("status.ms=0", "battery=45", "battery.temp=31", "controller.temp=42",
                "count.total=12344", "count.cycle=344", "count.trip=44", "distance.mm=2480", "stroke.mm=20",
                "container.left=2");
        // One rivet moves every counter by one: total 12344 to 12345, cycle 344 to 345, trip 44 to
        // 45. The distance grows by one 20 mm stroke, 2480 to 2500 mm, shown as 2.50 m.
        host.tool.rivet(500, 400, 5000);   // a peak above the limit: not OK
        waitFor("the not-OK result", () -> texts(control.findViewById(R.id.txt_device_status))
                .equals(control.getString(R.string.settingprocess_nok)));
        assertEquals("ic_nok128", drawableName(control.findViewById(R.id.img_device_control_status)));
        // With battery=45 the app shows ic_battery_3.
        assertEquals("ic_battery_3", drawableName(control.findViewById(R.id.img_device_control_battery)));
        assertEquals("31°C", texts(control.findViewById(R.id.device_battery_temp)));
        assertEquals("42°C", texts(control.findViewById(R.id.device_cpu_temp)));
        assertEquals("0004711023", texts(control.findViewById(R.id.device_id)));
        assertTrue(texts(control.findViewById(R.id.device_entireCounter)).endsWith("12345"));
        assertTrue(texts(control.findViewById(R.id.device_cycleCounter)).endsWith("345"));
        assertTrue(texts(control.findViewById(R.id.device_tripCounter)).endsWith("45"));
        assertTrue(texts(control.findViewById(R.id.device_distanceCounter)).endsWith("2.50 m"));
        assertEquals(control.getString(R.string.containerCounter_full) + ". " + control.getString(R.string.containerCounter_full_ext),
                texts(control.findViewById(R.id.infobox)));   // one rivet left before the container is full

        // A fresh status message replaces the not-OK result with ready.
        host.tool.sendStatus();
        waitFor("ready", () -> texts(control.findViewById(R.id.txt_device_status)).equals(control.getString(R.string.ready)));
        // After the tool stops, the app shows not connected, ic_battery_6, "-" for the temperature
        // and an empty id.
        host.tool.stop();
        waitFor("not connected", () -> texts(control.findViewById(R.id.txt_device_status))
                .equals(control.getString(R.string.device_status_nconnected)));
        assertEquals("ic_battery_6", drawableName(control.findViewById(R.id.img_device_control_battery)));
        assertEquals("-", texts(control.findViewById(R.id.device_cpu_temp)));
        assertEquals("", texts(control.findViewById(R.id.device_id)));

        // The battery is set before the restart so the first status after reconnecting already
        // carries 100, shown as ic_battery_1.
        host.tool.set("battery", "100");   // the tool comes back, charged
        host.tool.start(host.port);
        // The status icon reads ic_help_128 until a status arrives, so waiting for it to change
        // waits for the reconnect.
        waitFor("the status again", () -> !"ic_help_128".equals(drawableName(control.findViewById(R.id.img_device_control_status))));
        assertEquals(control.getString(R.string.ready), texts(control.findViewById(R.id.txt_device_status)));
        assertEquals("ic_battery_1", drawableName(control.findViewById(R.id.img_device_control_battery)));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenHasTwoTabsWithSpaAndJobList() throws Exception {
        // No tool settings are needed; the large qualifier puts the pages into two tabs.
        FragmentActivity control = (FragmentActivity) connectAndOpen();
        assertEquals(2, ((ViewPager) control.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) control.findViewById(R.id.materialTabHost)).getChildCount());
        // The two page fragments are found by type; SPA and the job list then live in their child
        // fragment managers under the tags "SPA" and "Joblist" rather than in tabs of their own.
        Fragment main = null, statistics = null;
        for (Fragment f : control.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceControlMainFragment) main = f;
            if (f instanceof StatisticsFragment) statistics = f;
        }
        assertTrue(main.getChildFragmentManager().findFragmentByTag("SPA") instanceof SpaFragment);
        assertTrue(statistics.getChildFragmentManager().findFragmentByTag("Joblist") instanceof JoblistFragment);
    }

    @Test
    public void toolMessagesShowTheirToasts() throws Exception {
        // Each starting value differs from the one changed below, so each change is a real
        // transition.
        Activity control = connectAndOpen("status.ms=0", "tilt=1", "autoShutoff=1", "ble=2", "wifi.band=0", "wifi.channel=6");
        // error(0) puts the tool into the state shown as andonring_error, and it brings the
        // error_occured toast awaited below.
        host.tool.error(0);
        waitFor("the blockade", () -> texts(control.findViewById(R.id.txt_device_status))
                .equals(control.getString(R.string.andonring_error)));
        host.tool.change("tilt", "0");
        host.tool.change("autoShutoff", "0");
        host.tool.change("ble", "0");
        host.tool.change("wifi.channel", "11");
        String[] toasts = {control.getString(R.string.error_occured), control.getString(R.string.tiltsensor_off),
                control.getString(R.string.autoshutoff_off), control.getString(R.string.ble_deactivated),
                control.getString(R.string.wifi_channel_change) + " 11"};
        // showedToast checks every toast shown so far, so the order does not matter; qr_connected
        // was already shown when the connection was made.
        for (String toast : toasts) waitFor("the toast " + toast, () -> ShadowToast.showedToast(toast));
        assertTrue(ShadowToast.showedToast(control.getString(R.string.qr_connected)));
    }
}
