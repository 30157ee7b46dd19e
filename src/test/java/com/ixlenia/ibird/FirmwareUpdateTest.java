/*
 * Tests the firmware update three ways: end to end against PhoneHost's tool, the version
 * comparison alone by posting sticky DeviceProtocol events to the screen, and HexFileSender's
 * block packing by catching the PacketEvents it posts. The checks made right after each post rely
 * on EventBus delivering on the posting thread. Sticky events are cleared after each test because
 * the default EventBus is shared by the whole process.
 */
package com.ixlenia.ibird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixlenia.ibird.PhoneHost.waitFor;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlenia.ibird.maintenanceinstructions.FirmwareUpdateActivity;
import com.ixlenia.ibird.maintenanceinstructions.MaintenanceInstructionActivity;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.ixlenia.ibird.services.HexFileSender;
import com.ixlenia.ibird.services.PacketEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job 17: the firmware update, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /** Collects the blocks HexFileSender hands to the connection. */
    public static class Blocks {
        /**
         * The list fills during each post, so it is complete once the sends return.
         */
        final List<byte[]> sent = new ArrayList<>();

        @Subscribe
        public void onPacket(PacketEvent event) throws Exception {
            // The packet bytes are read through reflection from PacketEvent's data field.
            Field data = PacketEvent.class.getDeclaredField("data");
            data.setAccessible(true);
            sent.add((byte[]) data.get(event));
        }
    }

    private PhoneHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        // The version test leaves a sticky DeviceProtocol behind, which would otherwise reach
        // subscribers that register in the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void updatesAnOlderToolWithTheBundledHex() throws Exception {
        // The tool reports firmware 6 first and 7 after the update, as the assertions below check.
        host = new PhoneHost(0, "status.ms=0", "firmware.version=6", "firmware.next=7");
        MaintenanceInstructionActivity menu = host.open(host.connect(), R.id.main_maintenance);
        FirmwareUpdateActivity screen = host.open(menu, R.id.btn_5);
        TextView version = screen.findViewById(R.id.firmware_version_number);
        TextView verdict = screen.findViewById(R.id.firmware_version_number_ext);
        waitFor("the tool's firmware", () -> verdict.getText().toString()
                .equals(screen.getString(R.string.firmwareupdate_required)));
        assertEquals(screen.getString(R.string.version) + " 6.0", version.getText().toString());

        screen.findViewById(R.id.button2).performClick();
        waitFor("the update to finish", () -> ShadowToast.showedToast(screen.getString(R.string.firmwareupdate_finished)));
        // one block per short line, two per 43-character line, each checked by the tool
        assertEquals(1, host.tool.count("fi00"));
        // 66 blocks over 34 lines means 32 lines went out in two chunks and 2 went whole.
        assertEquals(66, host.tool.count("fu00"));
        ProgressBar progress = screen.findViewById(R.id.progressBar);
        assertEquals(34, progress.getMax());
        // 33 of 34 shows as 97 %, since 3300 / 34 = 97.05, cut down to 97.
        assertEquals(33, progress.getProgress());
        assertEquals("97 %", ((TextView) screen.findViewById(R.id.count)).getText().toString());
        // the tool now runs the app's firmware
        waitFor("the new version", () -> verdict.getText().toString()
                .equals(screen.getString(R.string.firmwareupdate_noneed)));
        assertEquals(screen.getString(R.string.version) + " 7.0", version.getText().toString());
    }

    /**
     * A minimal status in which only active and the firmware version are set.
     */
    private static DeviceProtocol tool(int firmware) {
        DeviceProtocol state = new DeviceProtocol();
        state.active = true;
        state.firmwareVersion = firmware;
        return state;
    }

    private static byte[] block(int line, int chunks, int chunk, String data) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write("fu00".getBytes(StandardCharsets.US_ASCII));
        b.write(new byte[]{0, 34, (byte) (line >> 8), (byte) line, (byte) chunks, (byte) chunk, (byte) data.length()});
        b.write(data.getBytes(StandardCharsets.US_ASCII));
        return b.toByteArray();
    }

    @Test
    public void comparesToolFirmwareWithTheBundledHex() {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // posts.
        ActivityController<FirmwareUpdateActivity> controller = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup();
        FirmwareUpdateActivity screen = controller.get();
        TextView verdict = screen.findViewById(R.id.firmware_version_number_ext);
        View button = screen.findViewById(R.id.button2);

        EventBus.getDefault().postSticky(tool(6));
        // 6 is older than the bundled 7, so an update is offered.
        assertEquals(screen.getString(R.string.firmwareupdate_required), verdict.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(View.VISIBLE, button.getVisibility());

        EventBus.getDefault().postSticky(tool(7));
        assertEquals(screen.getString(R.string.firmwareupdate_noneed), verdict.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.INVISIBLE, button.getVisibility());

        EventBus.getDefault().postSticky(tool(8));
        // A tool newer than the app gets its own verdict but, like an equal one, no update.
        assertEquals(screen.getString(R.string.firmwareupdate_appolder), verdict.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.INVISIBLE, button.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void hexLinesGoOutInChunksOf39Characters() throws Exception {
        Blocks blocks = new Blocks();
        EventBus.getDefault().register(blocks);
        try {
            HexFileSender sender = new HexFileSender(RuntimeEnvironment.getApplication());
            sender.countLines();
            sender.sendBlock(0, 0);
            sender.sendBlock(1, 0);
            sender.sendBlock(1, 1);
            sender.sendBlock(2, 0);
        } finally {
            EventBus.getDefault().unregister(blocks);
        }
        assertEquals(4, blocks.sent.size());
        // 34 lines; a short line goes whole, a 43-character line as 39 characters and the 4 left over
        assertArrayEquals(block(0, 0, 0, ":020000040000FA"), blocks.sent.get(0));
        assertArrayEquals(block(1, 1, 0, ":1000000021BA05F0A221CEA6E5CFAFC12D5CC7"), blocks.sent.get(1));
        assertArrayEquals(block(1, 1, 1, "4B2A"), blocks.sent.get(2));
        assertArrayEquals(block(2, 1, 0, ":100010001C1260B5044A2496ED87FE24664FD1"), blocks.sent.get(3));
    }
}
