/*
 * Drives device control's job-list tab and the JoblistAdd screen through PhoneHost, checking both
 * what the screens show and which commands the tool received, looked up by name such as "jr00" and
 * "jn00". Each test builds its own PhoneHost, connects, opens device control and switches to the
 * job-list tab, and tearDown closes the host. Static helpers read the sticky DeviceProtocol event
 * for the app's view of the tool and advance the paused main looper. Other helpers flatten rows
 * and marks into short strings, so one assertEquals checks a whole list. The tool starts with an
 * expired SPA licence and two jobs, and each test unlocks it before anything can be chosen.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistAdd;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistFragment;
import com.ixlenia.ibird.services.DeviceProtocol;
import com.triggertrap.seekarc.SeekArc;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 9 and 10: the job list selects the tool's jobs; a new job list is built and stored by the tool. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")   // a phone tall enough to show every row
public class JoblistTest {
    /**
     * Created by each test with its own tool settings.
     */
    private PhoneHost host;
    /**
     * The device-control activity opened by openJobList; tests use it for strings, toasts and its
     * started activities.
     */
    private FragmentActivity control;

    @After
    public void tearDown() {
        // Skipped when the constructor threw, so that failure is reported instead of a
        // NullPointerException.
        if (host != null) host.close();
    }

    static DeviceProtocol state() {
        // The latest DeviceProtocol posted as a sticky event on the default bus; it is null until
        // the app has posted one, so the waits check for null first.
        return EventBus.getDefault().getStickyEvent(DeviceProtocol.class);
    }

    /** Lets the main looper run layout and animations. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(View root, int id) {
        // Strips NUL characters from the view's text so the comparisons can use plain strings.
        return texts(root.findViewById(id)).replace("\0", "");
    }

    /** The command's argument bytes (after the four header bytes). */
    static byte[] args(byte[] command, int length) {
        // For the job-select command, args(cmd, 4) gives the four job bytes, e.g. {0,0,0,1} when
        // job 2 is chosen.
        return Arrays.copyOfRange(command, 4, 4 + length);
    }

    /** Device control opened from MainActivity, its job list tab selected; returns the page. */
    private View openJobList() {
        host.connect();
        control = host.openDeviceControl();
        // Waits until the app reports the tool active with both of its jobs before the tab is
        // opened.
        waitFor("the tool's jobs", () -> state() != null && state().active && state().jobs.size() == 2);
        ((ViewGroup) control.findViewById(R.id.materialTabHost)).getChildAt(3).performClick();
        settle();
        // The pager can hold several fragments; only the resumed JoblistFragment is the one on
        // screen.
        for (Fragment f : control.getSupportFragmentManager().getFragments())
            if (f instanceof JoblistFragment && f.isResumed()) return f.getView();
        throw new AssertionError("JoblistFragment not shown");
    }

    /** Opens the quantity dialog from a view of JoblistAdd. */
    static AlertDialog openDialog(JoblistAdd add, int viewId) {
        add.findViewById(viewId).performClick();
        settle();
        // Returns the dialog of the first DialogFragment found, or null when none has been added.
        for (Fragment f : add.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) return (AlertDialog) ((DialogFragment) f).getDialog();
        return null;
    }

    /** Chooses a configuration's radio button (-1: none), types the count and presses OK. */
    static void ok(AlertDialog dialog, int configuration, String count) {
        // A negative configuration clicks no radio button, which the expired case needs because
        // the group is then empty.
        if (configuration >= 0) ((RadioGroup) dialog.findViewById(R.id.group)).getChildAt(configuration).performClick();
        ((EditText) dialog.findViewById(R.id.counter)).setText(count);
        // Pressing the positive button is what adds the step; settle then lets the list and totals
        // update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The rivet configuration's name and the count of each row shown. */
    private static String rows(ViewGroup list) {
        // Builds "title count;" for each laid-out row, e.g. "Alu 4.8x12 20;Steel 4.0x10 10;"; the
        // tall test screen keeps every row laid out.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            sb.append(text(list.getChildAt(i), R.id.title)).append(' ').append(text(list.getChildAt(i), R.id.count)).append(';');
        return sb.toString();
    }

    /** Which rows of the job list carry the current-step mark. */
    private static String marked(ListView list) {
        // One character per laid-out row: 'x' when its icon is visible, '-' otherwise, so "x-"
        // means the first step is current.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            sb.append(list.getChildAt(i).findViewById(R.id.icon).getVisibility() == View.VISIBLE ? 'x' : '-');
        return sb.toString();
    }

    /** A finger drags the row across the list to the left. */
    private static void swipeLeft(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        // The gesture starts at the row's vertical centre, at 90% of the list width near the right
        // edge.
        float y = item.getTop() + item.getHeight() / 2f, x = list.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of x/8 each, 10 ms apart, carry the finger from x to 0 while y stays fixed.
        for (int i = 1; i <= 8; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * x / 8, y, 0));
        // Lifting at 90 ms ends the gesture at the left edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 0, y, 0));
        // Two settles, one second in all, give the row time to slide out and the totals time to
        // update before the caller reads them.
        settle();
        settle();
    }

    @Test
    public void switchAndJobButtonsSelectTheToolsJobs() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        View page = openJobList();
        Switch enable = page.findViewById(R.id.switch1);
        ListView steps = page.findViewById(R.id.listView);
        SeekArc arc = page.findViewById(R.id.seekArc);

        // the tool's SPA licence has expired: the switch only says so
        enable.performClick();
        settle();
        assertTrue(ShadowToast.showedToast(control.getString(R.string.spa_expired2)));
        // No job-select command reached the tool while the licence was expired.
        assertEquals(0, host.tool.count("jr00"));

        host.tool.unlockSpaFull();
        // Waits until the app's state reflects the unlock before the switch is used again.
        waitFor("the rivet configurations", () -> state().teachMode == 3);
        enable.performClick();   // the switch stayed on: off, then on again
        settle();
        enable.performClick();
        waitFor("job 1", () -> text(page, R.id.joblistnr).equals("1"));
        settle();
        // Job 1 is sent as four zero bytes, and the tool records it as job 0.
        assertArrayEquals(new byte[]{0, 0, 0, 0}, args(host.tool.last("jr00"), 4));
        assertEquals(0, host.tool.job);
        assertTrue(((RadioRealButton) page.findViewById(R.id.job_1)).isChecked());
        // Creation date, total rivets, number of rivet types and rivets left in one string: job 1
        // has 30 rivets of 2 types, none set yet.
        assertEquals("01.06.2024 30 2 30", text(page, R.id.joblistcreationtime) + " " + text(page, R.id.joblisttotalcounter)
                + " " + text(page, R.id.joblisttypes) + " " + text(page, R.id.joblistcounter));
        // The arc counts down: its maximum is the job total and its progress is the number of
        // rivets left.
        assertEquals(30, arc.getMax());
        assertEquals(30, arc.getProgress());
        assertEquals("Alu 4.8x12 20;Steel 4.0x10 10;", rows(steps));
        assertEquals("x-", marked(steps));

        // 21 rivets: 20 finish the Alu step and 1 starts the Steel step, so 30 - 21 = 9 remain.
        for (int i = 0; i < 21; i++) host.tool.rivet(600, 450, 1000);   // the first step done, one of the second
        waitFor("nine left", () -> text(page, R.id.joblistcounter).equals("9"));
        settle();
        // The current-step mark has moved to the second row.
        assertEquals("-x", marked(steps));
        assertEquals(9, arc.getProgress());

        page.findViewById(R.id.job_2).performClick();
        waitFor("job 2", () -> text(page, R.id.joblistnr).equals("2"));
        settle();
        // Job 2 is sent with a last byte of 1.
        assertArrayEquals(new byte[]{0, 0, 0, 1}, args(host.tool.last("jr00"), 4));
        assertTrue(((RadioRealButton) page.findViewById(R.id.job_2)).isChecked());
        assertEquals("02.06.2024 5 1 5", text(page, R.id.joblistcreationtime) + " " + text(page, R.id.joblisttotalcounter)
                + " " + text(page, R.id.joblisttypes) + " " + text(page, R.id.joblistcounter));
        // Job 2 holds a single step of 5 rivets of the third configuration, titled with the
        // teach_config string and its number.
        assertEquals(control.getString(R.string.teach_config) + " 3 5;", rows(steps));

        enable.performClick();   // job mode off
        // The content fades to 0.1 alpha once no job is selected; waiting on that waits for the
        // tool's answer.
        waitFor("no job", () -> page.findViewById(R.id.content_frame).getAlpha() == 0.1f);
        // Switching off sends all 0xFF bytes, and the tool's job becomes -1.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, args(host.tool.last("jr00"), 4));
        assertEquals(-1, host.tool.job);
        assertEquals(0, steps.getAdapter().getCount());
        assertFalse(page.findViewById(R.id.group).isEnabled());

        // With the tool gone, the page falls back to its blank state and the switch is reset.
        host.tool.stop();
        waitFor("the blank view", () -> text(page, R.id.joblistcounter).equals("-"));
        assertEquals("", text(page, R.id.joblistnr) + text(page, R.id.joblistcreationtime));
        assertFalse(enable.isChecked());
    }

    @Test
    public void newJobIsBuiltAndStoredByTheTool() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        View page = openJobList();
        // The add button starts JoblistAdd; host.start brings up the started intent as an activity
        // the test can drive.
        page.findViewById(R.id.job_add).performClick();
        JoblistAdd add = host.start(shadowOf(control).getNextStartedActivity());
        RecyclerView list = add.findViewById(R.id.my_recycler_view);

        // the tool's SPA licence has expired: no rivet configuration to choose, so no step is added
        AlertDialog dialog = openDialog(add, R.id.icon_add);
        // With the licence expired no configuration is listed, so the dialog's radio group is
        // empty.
        assertEquals(0, ((RadioGroup) dialog.findViewById(R.id.group)).getChildCount());
        // OK without a chosen configuration adds nothing: steps and rivets still read "-" and the
        // large add icon stays.
        ok(dialog, -1, "5");
        assertEquals("- -", text(add.getWindow().getDecorView(), R.id.steps) + " " + text(add.getWindow().getDecorView(), R.id.rivets));
        assertEquals(View.VISIBLE, add.findViewById(R.id.icon_add).getVisibility());

        host.tool.unlockSpaFull();
        waitFor("the rivet configurations", () -> state().teachMode == 3);
        dialog = openDialog(add, R.id.icon_add);
        RadioGroup configurations = dialog.findViewById(R.id.group);
        // The three configurations in order; positions 0, 1 and 2 are the indices later passed to
        // ok().
        assertEquals("Alu 4.8x12 Steel 4.0x10 " + add.getString(R.string.teach_config) + " 3",
                texts(configurations).replace("\0", ""));
        // The first step comes from the centre add icon; the later ones come from the bottom
        // navigation's new item.
        ok(dialog, 1, "12");
        ok(openDialog(add, R.id.navigation_new), 0, "20");
        ok(openDialog(add, R.id.navigation_new), 2, "7");
        View screen = add.getWindow().getDecorView();
        // 3 steps and 12 + 20 + 7 = 39 rivets; once a step exists the add icon is hidden.
        assertEquals("3 39", text(screen, R.id.steps) + " " + text(screen, R.id.rivets));
        assertEquals(View.GONE, add.findViewById(R.id.icon_add).getVisibility());
        assertEquals("Steel 4.0x10 12;Alu 4.8x12 20;" + add.getString(R.string.teach_config) + " 3 7;", rows(list));

        // Row 1 is the Alu step of 20, so swiping it away leaves 2 steps and 39 - 20 = 19 rivets.
        swipeLeft(list, 1);
        assertEquals("2 19", text(screen, R.id.steps) + " " + text(screen, R.id.rivets));
        assertEquals("Steel 4.0x10 12;" + add.getString(R.string.teach_config) + " 3 7;", rows(list));

        ((RadioRealButtonGroup) add.findViewById(R.id.group)).getChildAt(2).performClick();   // slot 3
        // Saving finishes the screen at once; the tool's reply comes later, so the job count and
        // the toast are awaited.
        add.findViewById(R.id.navigation_save).performClick();
        assertTrue(add.isFinishing());
        // The job count reaching 3 shows the app has learned of the stored job.
        waitFor("the tool's new job", () -> state().jobs.size() == 3);
        assertArrayEquals(new byte[]{2, 2, 0, 19, 1, 12, 2, 7, 0}, args(host.tool.last("jn00"), 9));
        waitFor("the tool's answer", () -> ShadowToast.showedToast(add.getString(R.string.joblistchanged_tonew)));

        // the job list offers it: job mode on, then job 3
        page.findViewById(R.id.switch1).performClick();
        // Turning job mode on selects job 1 first, as in the other test, before job 3 is picked.
        waitFor("job 1", () -> text(page, R.id.joblistnr).equals("1"));
        page.findViewById(R.id.job_3).performClick();
        waitFor("job 3", () -> text(page, R.id.joblistnr).equals("3"));
        settle();
        // The stored job as read back: 19 rivets of 2 types, as the add screen showed before
        // saving.
        assertEquals("19 2", text(page, R.id.joblisttotalcounter) + " " + text(page, R.id.joblisttypes));
        // The rows match the add screen's rows after the swipe, in the same order.
        assertEquals("Steel 4.0x10 12;" + add.getString(R.string.teach_config) + " 3 7;", rows(page.findViewById(R.id.listView)));
    }
}
