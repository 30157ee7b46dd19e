/*
 * Checks the job list frame and the step rules against a connected tool whose SPA is fully
 * unlocked. setUp waits until state() reports teach mode 3, so the step dialog has rivet
 * configurations to offer. A test opens JoblistAdd and adds steps through JoblistTest's ok(dialog,
 * configuration, count) helper. save then picks a slot, saves, and returns the 46 bytes after the
 * jn00 header of the frame the tool received, and these are compared byte for byte.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.waitFor;
import static com.ixlenia.ibird.devicecontrol.JoblistTest.args;
import static com.ixlenia.ibird.devicecontrol.JoblistTest.ok;
import static com.ixlenia.ibird.devicecontrol.JoblistTest.openDialog;
import static com.ixlenia.ibird.devicecontrol.JoblistTest.state;
import static com.ixlenia.ibird.devicecontrol.JoblistTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistAdd;

import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules job 10 rests on: the save frame's layout, a step's count 1..255 with a configuration chosen, ten steps at most. */
@RunWith(RobolectricTestRunner.class)
public class JoblistRulesTest {
    private PhoneHost host;

    @Before
    public void setUp() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        host.connect();
        host.tool.unlockSpaFull();
        waitFor("the rivet configurations", () -> state() != null && state().teachMode == 3);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private JoblistAdd openAdd() {
        return host.start(new Intent(host.main, JoblistAdd.class));
    }

    /** Chooses the slot, saves and returns the frame's 46 bytes after its header as the tool received them. */
    private byte[] save(JoblistAdd add, int slot) {
        // Taking the count before saving lets the wait notice exactly this save, even after
        // earlier saves in the test.
        int before = host.tool.count("jn00");
        ((RadioRealButtonGroup) add.findViewById(R.id.group)).getChildAt(slot).performClick();
        add.findViewById(R.id.navigation_save).performClick();
        // Save closes the screen at once, before the tool has the frame.
        assertTrue(add.isFinishing());
        waitFor("the saved job", () -> host.tool.count("jn00") == before + 1);
        return args(host.tool.last("jn00"), 46);
    }

    private static String totals(JoblistAdd add) {
        View screen = add.getWindow().getDecorView();
        return text(screen, R.id.steps) + " " + text(screen, R.id.rivets);
    }

    @Test
    public void frameHoldsEachStepAndAnEleventhIsRefused() {
        JoblistAdd add = openAdd();
        ok(openDialog(add, R.id.icon_add), 0, "255");
        ok(openDialog(add, R.id.navigation_new), 2, "1");
        ok(openDialog(add, R.id.navigation_new), 1, "100");
        byte[] expected = new byte[46];   // slot, steps, total (high byte first), configuration and count each step, zeros
        // 255 + 1 + 100 = 356 = 0x0164, so the total is 0x01 then 0x64; after it come the
        // configuration and count of each step in the order added.
        System.arraycopy(new byte[]{1, 3, 0x01, 0x64, 0, (byte) 255, 2, 1, 1, 100}, 0, expected, 0, 10);
        assertArrayEquals(expected, save(add, 1));

        add = openAdd();
        for (int i = 0; i < 10; i++)
            ok(openDialog(add, i == 0 ? R.id.icon_add : R.id.navigation_new), i % 3, Integer.toString(100 + 10 * i));
        assertNull(openDialog(add, R.id.navigation_new));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.joblist_full)));
        // 100 + 110 + ... + 190 = 1450 rivets over 10 steps.
        assertEquals("10 1450", totals(add));
        expected = new byte[46];
        expected[1] = 10;
        // 1450 = 0x05AA, written high byte first.
        expected[2] = 0x05;
        expected[3] = (byte) 0xAA;
        for (int i = 0; i < 10; i++) {
            expected[4 + 2 * i] = (byte) (i % 3);
            // Counts above 127 wrap as signed bytes, which keeps the comparison bit for bit.
            expected[5 + 2 * i] = (byte) (100 + 10 * i);
        }
        assertArrayEquals(expected, save(add, 0));
    }

    @Test
    public void stepNeedsACountFrom1To255AndAConfiguration() {
        JoblistAdd add = openAdd();
        // Each of these three is refused: count 0, count 256, and no configuration chosen (-1).
        ok(openDialog(add, R.id.icon_add), 0, "0");
        ok(openDialog(add, R.id.icon_add), 0, "256");
        ok(openDialog(add, R.id.icon_add), -1, "12");
        AlertDialog dialog = openDialog(add, R.id.icon_add);
        dialog.findViewById(R.id.group).findViewById(0).performClick();
        // Choosing a configuration and then cancelling adds nothing either.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // With no steps, both totals show "-" and the add icon stays in view.
        assertEquals("- -", totals(add));
        assertEquals(View.VISIBLE, add.findViewById(R.id.icon_add).getVisibility());

        openDialog(add, R.id.icon_add);
        add = host.recreate(add);   // turned with the dialog open: it offers the configurations again
        ok((AlertDialog) ShadowDialog.getLatestDialog(), 0, "1");
        ok(openDialog(add, R.id.navigation_new), 1, "255");
        assertEquals("2 256", totals(add));
        // 1 + 255 = 256 = 0x0100, so the total bytes are 1 and 0; the ninth byte, 0, is where a
        // third step would start.
        assertEquals(Arrays.toString(new byte[]{0, 2, 1, 0, 0, 1, 1, (byte) 255, 0}), Arrays.toString(Arrays.copyOf(save(add, 0), 9)));
    }
}
