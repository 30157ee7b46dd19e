package com.ixlenia.ibird.connectionwizard;

import static com.ixlenia.ibird.PhoneHost.waitFor;
import static com.ixlenia.ibird.connectionwizard.JoiningTest.bleAdvertisement;
import static com.ixlenia.ibird.connectionwizard.JoiningTest.lastJoin;
import static com.ixlenia.ibird.connectionwizard.JoiningTest.wifiScanFinds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.CommunicationServiceBLE;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tool.ToolAdvertisement;
import tool.ToolStandIn;

/** The rules joining rests on: the QR text, the BLE advertisement's fields. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JoiningTest.JoinRequests.class)
public class JoiningRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound on the first read and kept for the rest of the test, so later reads keep the name and
     * PIN it was bound with; it stays null when a test never reads.
     */
    private ServiceController<CommunicationServiceBLE> ble;

    @Before
    public void setUp() {
        JoiningTest.JoinRequests.requests.clear();
        // EventBus.getDefault is one instance for the whole run, so a DeviceProtocol left sticky
        // by an earlier test would otherwise be returned by read.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (ble != null) ble.destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void qrTextJoinsAToolInTheScanOnly() {
        // Only this name is in the scan; every other SSID below is absent from it.
        wifiScanFinds("iBird-4711");
        WifiConnector connector = new WifiConnector(app, null, true, false);

        assertEquals(WifiConnector.ConnectResult.WAITING, connector.connect("WIFI:T:WPA;S:iBird-4711\t;P:secret;;"));
        // The tab after the SSID in the QR text does not reach the request, and the passphrase
        // comes back wrapped in quotes.
        assertEquals("iBird-4711 \"secret\"", lastJoin());
        assertEquals(WifiConnector.ConnectResult.WRONGQR, connector.connect("https://www.example.com/"));   // no Wi-Fi code

        // Neither this SSID nor iBird-0815 below is in the scan, yet the two give different
        // results and different toasts.
        assertEquals(WifiConnector.ConnectResult.WRONGQR, connector.connect("WIFI:T:WPA;S:Old-iBird;P:other;;"));
        assertEquals(app.getString(R.string.qr_wrong), ShadowToast.getTextOfLatestToast());

        assertEquals(WifiConnector.ConnectResult.CANNOTCONNECT, connector.connect("WIFI:T:WPA;S:iBird-0815;P:other;;"));
        assertEquals(app.getString(R.string.qr_notonline), ShadowToast.getTextOfLatestToast());
        // Only the first connect produced a join request; the wrong and not-online codes asked for
        // nothing.
        assertEquals(1, JoiningTest.JoinRequests.requests.size());
    }

    @Test
    public void bleServiceStartedButNeverBoundStops() {
        // Starts and destroys the service without binding it; the test passes as long as none of
        // these lifecycle calls throws.
        Robolectric.buildService(CommunicationServiceBLE.class).create().startCommand(0, 1).destroy();
    }

    /** CommunicationServiceBLE, bound for this device and PIN, reads the advertisement and posts what it decrypts. */
    private DeviceProtocol read(ToolStandIn tool, String address) {
        if (ble == null) {
            Intent intent = new Intent(app, CommunicationServiceBLE.class)
                    .putExtra("DEVICE_NAME", tool.ssid + " " + JoiningTest.TOOL_ADDRESS).putExtra("DEVICE_PIN", tool.blePin);
            ble = Robolectric.buildService(CommunicationServiceBLE.class, intent).create().bind();
            // bleAdvertisement delivers only to LE scan callbacks already registered, so a record
            // sent before the service starts scanning would reach nobody.
            waitFor("the BLE scan", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        }
        // Clearing first means a null result shows that this advertisement posted nothing, rather
        // than handing back the previous read's event.
        EventBus.getDefault().removeAllStickyEvents();
        bleAdvertisement(tool.ssid, address, ToolAdvertisement.record(tool));
        return EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
    }

    @Test
    public void advertisementFieldsAfterDecryption() throws Exception {
        ToolStandIn tool = ToolStandIn.load(PhoneHost.DATA, "count.cycle=123456", "count.trip=3000", "countdown.start=1000",
                "countdown.left=700", "countdown.on=1", "tilt=2", "andon.user=1", "autoShutoff=1",
                "controller.temp=55", "battery.temp=33", "battery=15", "container.left=100", "firmware.version=7",
                "oil.interval=10000");
        tool.unlockSpa(30);
        tool.set("rivet.selected", "2");
        tool.rivet(500, 400, 5000);   // not OK: a peak above the limit
        DeviceProtocol d = read(tool, JoiningTest.TOOL_ADDRESS);
        assertEquals("iBird-4711", d.deviceName);
        // Each count is one rivet on from its loaded value: 123456 cycles become 123457, the 3000
        // trip becomes 3001, 700 left becomes 699, and the container's 100 left becomes 99.
        assertEquals(123457, d.cycleCount);
        assertEquals(3001, d.tripCount);
        assertEquals(699, d.remainingCount);
        assertEquals(1000, d.countdownStart);
        assertEquals("1 1 true true", d.tiltMode + " " + d.andonringUser + " " + d.autoShutoff + " " + d.countdownEnabled);
        // With a rivet configuration selected, teachIndex carries it and selectedIndex is -1; the
        // second tool selects job 0, and the two swap.
        assertEquals(-1, d.selectedIndex);
        assertEquals(2, d.teachIndex);
        assertEquals(55, d.controllerTemperature);
        assertEquals(33, d.batteryTemperature);
        assertEquals(15, d.batteryLevel);
        assertEquals(DeviceProtocol.ResultCode.NOT, d.status);
        assertEquals("1 0 1", d.oilInterval + " " + d.replaceInterval + " " + d.oilWarnPercent);
        assertEquals(99, d.containerCount);
        assertEquals(7, d.firmwareVersion);

        tool = ToolStandIn.load(PhoneHost.DATA, "tilt=0", "andon.user=0", "autoShutoff=0", "countdown.on=0");
        tool.unlockSpa(30);
        tool.set("job.selected", "0");
        d = read(tool, JoiningTest.TOOL_ADDRESS);
        assertEquals("0 0 false false", d.tiltMode + " " + d.andonringUser + " " + d.autoShutoff + " " + d.countdownEnabled);
        assertEquals(0, d.selectedIndex);
        assertEquals(-1, d.teachIndex);
        assertEquals(30, d.countdownStart);
        assertEquals(DeviceProtocol.ResultCode.OK, d.status);

        assertNull(read(tool, "02:00:00:00:08:15"));   // the same name at another address is another device
    }
}
