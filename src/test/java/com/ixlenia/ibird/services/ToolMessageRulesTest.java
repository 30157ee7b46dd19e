/*
 * Tests of how CommunicationService handles tool messages. setUp connects a PhoneHost and waits
 * for the first status, and only then registers this class on EventBus. From then on, onPosted
 * records a snapshot of every DeviceProtocol posted, so tests can prove what was and was not
 * posted. Current values are read from the sticky DeviceProtocol. One test reaches the
 * connection's listener by reflection to feed a frame directly.
 */
package com.ixlenia.ibird.services;

import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixlenia.ibird.PhoneHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.ToolStandIn;

/** The rules of CommunicationService.handleMessage that jobs 5 and 21 rest on, against the tool stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToolMessageRulesTest {
    private PhoneHost host;
    /** Each posted state's list sizes, taken when it is posted: rivets, results, history; and its battery. */
    private final List<int[]> posted = new ArrayList<>();

    @Subscribe
    public void onPosted(DeviceProtocol state) {
        synchronized (posted) {
            // Sizes are copied at post time, because the same state object may be changed after it
            // is posted.
            posted.add(new int[]{state.rivets.size(), state.measurements.size(), state.historyEntries.size(), state.batteryLevel});
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        host.connect();
        // Registering only after the status has arrived keeps the connection's own posts out of
        // the record.
        waitFor("the tool's status", () -> state() != null && state().batteryLevel == host.tool.battery);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first stops the disconnect from being recorded, and keeps this instance
        // from receiving later tests' posts on the shared default bus.
        EventBus.getDefault().unregister(this);
        host.close();
    }

    private static DeviceProtocol state() {
        return EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
    }

    /** The app's DeviceConnection listener. */
    private DeviceConnection.ConnectionListener listener() throws Exception {
        // Follows MonitoringService's wifiService to its CommunicationService, then its connection
        // and that connection's listener.
        Field service = MonitoringService.class.getDeclaredField("wifiService");
        Object communication = service.get(host.monitoringService());
        Field connection = CommunicationService.class.getDeclaredField("connection");
        connection.setAccessible(true);
        Field listener = DeviceConnection.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (DeviceConnection.ConnectionListener) listener.get(connection.get(communication));
    }

    @Test
    public void shortFrameIsDroppedButWhatItReadStays() throws Exception {
        byte[] status = host.tool.status('S', '0');
        // Byte 22 of a status frame is the battery level.
        status[22] = 33;                                   // battery
        // Thirty bytes is short of the 40 that an 'S' frame is read up to.
        host.tool.send(Arrays.copyOf(status, 30));         // 'S' reads up to byte 40
        // The pause makes the short frame arrive in a read of its own, not joined to the next
        // frame.
        Thread.sleep(500);                                 // read on its own, not with the next frame
        byte[] tilt = ToolStandIn.frame('X', 'I');
        // Byte 4 of the 'XI' frame is the tilt mode; seeing it applied proves reading went on
        // after the short frame.
        tilt[4] = 2;
        host.tool.send(tilt);
        waitFor("the next frame", () -> state().tiltMode == 2);
        // The battery value read before the frame ran out stays in the state.
        assertEquals(33, state().batteryLevel);
        synchronized (posted) {
            // Only the tilt frame's post shows battery 33, so the short frame posted nothing
            // itself.
            assertEquals(1, posted.stream().filter(p -> p[3] == 33).count());   // the short frame posted nothing
        }
    }

    @Test
    public void commandsReachTheToolAsFiftyByteFramesWithTheirArgument() {
        state().sendCountdown(42, false);   // countdown: the count and the switch
        state().sendMaintenanceOilInterval(30000);              // oil interval
        state().sendMaintenanceReplaceInterval(60000);              // replacement interval
        state().sendTripCounterReset();               // trip reset, a text command
        // Each command is awaited through the tool's answer showing up in the state.
        waitFor("the tool's answers", () -> state().remainingCount == 42 && state().oilTotal == 30000
                && state().replaceTotal == 60000 && state().tripCount == 0);
        assertFalse(state().countdownEnabled);
        assertEquals(4, host.tool.received().size());
        // Four commands of 50 bytes each make 200 bytes.
        assertEquals(200, host.tool.bytesReceived());
    }

    @Test
    public void resultsKeepTheFourNewest() {
        // Rivet i has level 100·i and value 50·i, giving levels 100 to 500.
        for (int i = 1; i <= 5; i++) host.tool.rivet(100 * i, 50 * i, 1000);
        waitFor("five results", () -> state().measurements.size() == 4
                && state().measurements.get(3).level == 500);
        List<StatusEntry> results = state().measurements;
        for (int i = 0; i < 4; i++) {
            // Only the four newest are kept, so index 0 is the second rivet: level 200, value 100.
            assertEquals(100 * (i + 2), results.get(i).level);
            assertEquals(50 * (i + 2), results.get(i).value);
            assertEquals(DeviceProtocol.ResultCode.OK, results.get(i).result);
        }
    }

    @Test
    public void spaListingPostsOnceCompleteAfterTheUnlock() {
        // Before the unlock there is no licence, no teach mode and no listed configurations.
        assertEquals(-1, state().teachingLimit);           // expired: no configurations listed
        assertEquals(0, state().teachMode);
        assertEquals(0, state().rivets.size());
        host.tool.unlockSpa(12);
        waitFor("the listing", () -> state().rivets.size() == 3);
        synchronized (posted) {
            // Every recorded post has 0 or 3 rivets, never a partly read listing.
            for (int[] p : posted) assertTrue("posted with " + p[0] + " of 3", p[0] == 0 || p[0] == 3);
        }
        assertEquals(12, state().teachingLimit);
        assertEquals(3, state().teachMode);
        // The name is compared trimmed because it arrives padded.
        assertEquals("Alu 4.8x12", state().rivets.get(0).name.trim());
        assertEquals(600, state().rivets.get(0).positionX);
        assertEquals(60, state().rivets.get(0).tolerance);
        assertTrue(state().rivets.get(2).name.endsWith(" 3"));   // no name: labelled by position
    }

    @Test
    public void ringBlocksFillTheAndonRingColours() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Waits for the last ring key written by the greeting's two blocks.
        waitFor("the greeting's ring blocks", () -> prefs.getInt("andonring_service", 0) != 0);
        assertEquals(0xFFFF0000, prefs.getInt("andonring_nio", 0));       // block 1
        assertEquals(0xFF0000FF, prefs.getInt("andonring_iospa", 0));
        assertEquals(0xFF800080, prefs.getInt("andonring_teaching", 0));  // block 2
        assertEquals(0xFFFFFF00, prefs.getInt("andonring_service", 0));
        host.tool.change("ring.error", "#123456,1000,0,1");
        // The colour "#123456" is stored with full alpha as 0xFF123456.
        waitFor("the new colour", () -> prefs.getInt("andonring_error", 0) == 0xFF123456);
    }

    @Test
    public void disconnectResetsTheState() throws Exception {
        host.tool.rivet(300, 200, 1000);
        // A single rivet gives one result, and the history then holds three entries.
        waitFor("a result", () -> state().measurements.size() == 1 && state().historyEntries.size() == 3);
        host.tool.disconnect();
        waitFor("the disconnect", () -> !state().active);
        assertFalse(EventBus.getDefault().getStickyEvent(ToggleEvent.class).connected);
        // After the disconnect the state is inactive, the toggle reports not connected, and the
        // battery is 0.
        assertEquals(0, state().batteryLevel);
        // Feeding an empty 'XI' frame straight to the listener makes the state active again. The
        // empty lists, total and name then show that the disconnect cleared the state instead of
        // only marking it inactive.
        listener().onData(ToolStandIn.frame('X', 'I'));   // the next message starts from nothing
        assertTrue(state().active);
        assertEquals(0, state().measurements.size());
        assertEquals(0, state().historyEntries.size());
        assertEquals(0, state().totalCount);
        assertEquals("", state().deviceName);
    }
}
