/*
 * Checks that device control's counter dialogs and the find-me menu item send their commands to a
 * tool connected through PhoneHost. Each test connects with its own tool settings and opens device
 * control. It then waits until the trip counter is enabled and shows the tool's trip, so the
 * dialogs open on the tool's numbers. In a dialog, the neutral button changes the number in place
 * and the positive button sends it. The tests then wait until the tool has received a given
 * command header a set number of times, and until the counter shows the new value.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.idle;
import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.triggertrap.seekarc.SeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7, 8 and 20: the counter dialogs of device control and the find-me menu item reach the tool. */
@RunWith(RobolectricTestRunner.class)
public class CounterDialogsTest {
    private PhoneHost host;
    private Activity control;

    @After
    public void tearDown() {
        // host stays null if a test ends before connectAndOpen assigns it.
        if (host != null) host.close();
    }

    private void connectAndOpen(String... tool) throws Exception {
        host = new PhoneHost(0, tool);
        host.connect();
        control = host.openDeviceControl();
        // Waiting for the trip value as well as enabled means every dialog below opens on values
        // read from the tool.
        waitFor("the tool's counters", () -> control.findViewById(R.id.device_tripCounter).isEnabled()
                && texts(control.findViewById(R.id.device_tripCounter)).endsWith(" " + host.tool.trip));
    }

    /** Taps a counter of DeviceCountFragment and returns the dialog it opens. */
    private AlertDialog open(int counter) {
        control.findViewById(counter).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails at once if the tap opened no dialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String number(AlertDialog dialog) {
        return texts(dialog.findViewById(R.id.device_setting_number));
    }

    private void waitForCommand(String header, int times) {
        // The count is cumulative over the whole test, so the second countdown send waits for 2.
        waitFor(times + " " + header, () -> host.tool.count(header) == times);
    }

    @Test
    public void tripCounterResetClearsTheToolsCount() throws Exception {
        connectAndOpen("status.ms=0", "count.trip=345");
        AlertDialog dialog = open(R.id.device_tripCounter);
        assertEquals("345", number(dialog));
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        // The neutral button only zeroes the number and leaves the dialog open; nothing is sent
        // until the positive button is pressed.
        assertTrue(dialog.isShowing());
        assertEquals("0", number(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForCommand("ca00", 1);
        waitFor("the counter at 0", () -> texts(control.findViewById(R.id.device_tripCounter)).endsWith(" 0"));
        assertEquals(0, host.tool.trip);
        // showedToast looks at every toast shown, not only the latest, so later toasts cannot hide
        // this one.
        assertTrue(ShadowToast.showedToast(control.getString(R.string.tripCounter_set)));
    }

    @Test
    public void countdownFromTheArcAndTypedReachesTheTool() throws Exception {
        connectAndOpen("status.ms=0", "countdown.start=100", "countdown.left=60", "countdown.on=1");
        AlertDialog dialog = open(R.id.device_countdownCounter);
        Switch on = dialog.findViewById(R.id.switch1);
        assertEquals("60", number(dialog));
        assertTrue(on.isChecked());
        // a touch on the arc's right, a quarter round from the top: 25 of 100
        SeekArc arc = dialog.findViewById(R.id.seekArc);
        touch(arc, MotionEvent.ACTION_DOWN);
        touch(arc, MotionEvent.ACTION_UP);
        assertEquals("25", number(dialog));
        // Turns the switch off along with the new value, so the tool ends with 25 left and the
        // countdown off.
        on.performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForCommand("cc00", 1);
        View counter = control.findViewById(R.id.device_countdownCounter);
        waitFor("the countdown at 25", () -> texts(counter).startsWith("25 25 "));
        assertEquals(25, host.tool.countdownLeft);
        assertFalse(host.tool.countdownOn);
        assertTrue(ShadowToast.showedToast(control.getString(R.string.countdownCounter_set)));

        dialog = open(R.id.device_countdownCounter);
        // The dialog reopens with the switch as the tool now has it: off.
        assertFalse(((Switch) dialog.findViewById(R.id.switch1)).isChecked());
        ((EditText) dialog.findViewById(R.id.device_setting_number)).setText("40");
        ((Switch) dialog.findViewById(R.id.switch1)).performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForCommand("cc00", 2);
        waitFor("the countdown at 40", () -> texts(counter).startsWith("40 40 "));
        assertEquals(40, host.tool.countdownLeft);
        assertTrue(host.tool.countdownOn);
    }

    private static void touch(SeekArc arc, int action) {
        // x is the arc's width and y half its height: the right edge at mid height, with down time
        // and event time 0 and no meta state.
        MotionEvent e = MotionEvent.obtain(0, 0, action, arc.getWidth(), arc.getHeight() / 2f, 0);
        arc.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void containerEmptiedReachesTheTool() throws Exception {
        connectAndOpen("status.ms=0", "container.interval=150", "container.left=30");
        View container = control.findViewById(R.id.device_container);
        assertTrue(texts(container).startsWith("80 "));
        AlertDialog dialog = open(R.id.device_container);
        assertEquals("80", number(dialog));   // 120 of 150 rivets in: 80 %
        assertEquals(80, ((SeekArc) dialog.findViewById(R.id.seekArc)).getProgress());
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("0", number(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForCommand("cd00", 1);
        waitFor("the container emptied", () -> texts(container).startsWith("0 "));
        // Emptying resets the tool's left count to the whole interval of 150, while the screen
        // shows 0 %.
        assertEquals(150, host.tool.containerLeft);
        assertTrue(ShadowToast.showedToast(control.getString(R.string.containerCounter_emptied)));

        open(R.id.device_container);   // turned while open: the same share, not the 150 rivets that fit
        host.recreate(control);
        assertEquals("0", number((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void findMeReachesTheTool() throws Exception {
        connectAndOpen("status.ms=0");
        shadowOf(control).clickMenuItem(R.id.menu_findme);
        idle();
        waitFor("the find-me command", () -> host.tool.findMe == 1);
        // Exactly one find-me command arrived, not a repeated one.
        assertEquals(1, host.tool.count("fm00"));
    }

    @Test
    public void tripOkWithACountShowingSendsNothing() throws Exception {
        connectAndOpen("status.ms=0", "count.trip=345");
        // Presses OK with the number left unchanged.
        press(open(R.id.device_tripCounter), AlertDialog.BUTTON_POSITIVE);
        shadowOf(control).clickMenuItem(R.id.menu_findme);   // queued behind anything OK sent
        waitFor("the find-me command", () -> host.tool.findMe == 1);
        // Because find-me is queued behind anything OK sent, a trip reset would already be counted
        // by the time find-me arrives; zero shows none was sent.
        assertEquals(0, host.tool.count("ca00"));
        assertEquals(345, host.tool.trip);
    }
}
