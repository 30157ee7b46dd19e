/*
 * Exercises the setting process assistant tab and the teach flow against host.tool. openSpa
 * connects, opens device control, waits for the tool's device id and switches to the second tab.
 * The chart helpers read the tolerance area from the first line data set and the readings from the
 * first scatter data set, turning them into "x,y" and colour-name strings for single assertions.
 * The teach tests open SPAAdd through the teach button, fill in group, quantity and name, and
 * press a bottom-navigation item. progress() finds the TeachingProgressDialog, and null means it
 * is closed. Tool commands are checked by name and count: te00 on switching on, to00 off, ts00 to
 * teach.
 */
package com.ixlenia.ibird.devicecontrol;

import static com.ixlenia.ibird.PhoneHost.idle;
import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.DeviceControlMainFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.NosepieceDialogFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.SPAAdd;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.SpaFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.TeachingProgressDialog;
import com.triggertrap.seekarc.SeekArc;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11 and 12: the setting process assistant (SpaFragment, the phone's second device-control
 * tab) and teaching a rivet (SPAAdd, TeachingProgressDialog), against the tool stand-in, whose SPA
 * starts expired; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaTest {
    private PhoneHost host;
    /**
     * Set by openSpa; the helpers use it for strings, colours, toasts and fragments.
     */
    private FragmentActivity control;

    @After
    public void tearDown() {
        if (host != null) host.close();
    }

    /** Device control on a phone, its SPA tab opened after the tool's greeting was shown. */
    private View openSpa(String... tool) throws Exception {
        host = new PhoneHost(0, tool);
        host.connect();
        control = host.openDeviceControl();
        waitFor("the tool's device id", () -> host.tool.deviceId.equals(texts(control.findViewById(R.id.device_id))));
        ((ViewGroup) control.findViewById(R.id.materialTabHost)).getChildAt(1).performClick();
        idle();
        for (Fragment f : control.getSupportFragmentManager().getFragments())
            if (f instanceof SpaFragment) return f.getView();
        throw new AssertionError("no SpaFragment");
    }

    private String text(View root, int id) {
        return texts(root.findViewById(id));
    }

    private void waitForToast(int text) {
        // showedToast searches the whole toast history, so a toast shown before this call also
        // satisfies the wait.
        waitFor("the toast " + control.getString(text), () -> ShadowToast.showedToast(control.getString(text)));
    }

    private static CombinedChart chart(View spa) {
        return spa.findViewById(R.id.chart);
    }

    /** The corners of the tolerance area, each as "x,y". */
    private static String area(View spa) {
        // The four corners run from (min x, min y) through (max x, min y) and (max x, max y) to
        // (min x, max y).
        return points(chart(spa).getData().getLineData().getDataSets().get(0));
    }

    private static DataSet<?> readings(View spa) {
        // Scatter data set 0 holds the readings, sorted by x.
        return chart(spa).getData().getScatterData().getDataSets().get(0);
    }

    private static String points(DataSet<?> set) {
        StringBuilder sb = new StringBuilder();
        // Coordinates are cast to int, so fractions are dropped before printing.
        for (Entry e : set.getEntries()) sb.append(sb.length() == 0 ? "" : " ").append((int) e.getX()).append(',').append((int) e.getY());
        return sb.toString();
    }

    private String colors(DataSet<?> set) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Each entry's colour is compared by value with these seven resources and named by its
            // resource entry name; an entry matching none adds nothing.
            for (int id : new int[]{R.color.ixleniaBlue, R.color.ixleniaBlueAlpha, R.color.ixleniaBlueAlpha2, R.color.ixleniaBlueAlpha3,
                    R.color.red, R.color.red_alpha, R.color.red_alpha2})
                if (control.getColor(id) == set.getColor(i)) sb.append(sb.length() == 0 ? "" : " ").append(control.getResources().getResourceEntryName(id));
        }
        return sb.toString();
    }

    /** Touches the arc a quarter turn from the top (a quarter of its maximum), or lifts the finger. */
    private static void touch(SeekArc arc, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            // Each action lands at the same point, 10 px right of the centre at the centre's
            // height.
            MotionEvent e = MotionEvent.obtain(t, t, action, arc.getWidth() / 2f + 10, arc.getHeight() / 2f, 0);
            arc.dispatchTouchEvent(e);
            // Each event is recycled once dispatched, returning it to MotionEvent's pool.
            e.recycle();
        }
        idle();
    }

    /** Switches the assistant on; the tool selects its first configuration. */
    private void switchOn(View spa) {
        spa.findViewById(R.id.switch1).performClick();
        // The name field starting with the first configuration's name shows the tool answered the
        // switch.
        waitFor("the first configuration", () -> text(spa, R.id.riv_name).startsWith("Alu 4.8x12"));
    }

    @Test
    public void assistantShowsReadingsSelectsSetsToleranceSwitchesAndCorrects() throws Exception {
        // Turns on the preference that shows the corrector button; without it the button is gone,
        // as the last test checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("spa_corrector", true).commit();
        View spa = openSpa("status.ms=0");

        // expired: nothing listed, the controls dim, the switch only says so
        assertEquals(0.1f, chart(spa).getAlpha(), 0.001);
        assertFalse(spa.findViewById(R.id.riv_1).isEnabled());
        spa.findViewById(R.id.switch1).performClick();
        waitForToast(R.string.spa_expired2);
        // No te00 command was sent while the licence was expired.
        assertEquals(0, host.tool.count("te00"));

        // After the unlock the group labels read 1 to 3 for the tool's three configurations and
        // "-" for the two empty slots.
        host.tool.unlockSpa(20);
        waitFor("the listed configurations", () -> spa.findViewById(R.id.riv_3).isEnabled());
        assertTrue(ShadowToast.showedToast(control.getString(R.string.spa_unlocked_test)));
        assertEquals("1 2 3 - -", text(spa, R.id.group));
        assertEquals(0.1f, chart(spa).getAlpha(), 0.001);   // none selected yet

        // on: the tool selects the first configuration
        switchOn(spa);
        // One te00 is sent per switch-on.
        assertEquals(1, host.tool.count("te00"));
        assertTrue(((Checkable) spa.findViewById(R.id.switch1)).isChecked());
        assertEquals(1f, chart(spa).getAlpha(), 0.001);
        // The first configuration's area is 600 ± 60 in x and 450 ± 60 in y.
        assertEquals("540,390 660,390 660,510 540,510", area(spa));

        // the second configuration: its name, material, date, and its area around (820, 700) ± 80
        spa.findViewById(R.id.riv_2).performClick();
        waitFor("the second configuration", () -> text(spa, R.id.riv_name).startsWith("Steel 4.0x10"));
        waitForToast(R.string.rivetconfigchanged);
        // rivetSelected counts from 0, so riv_2 gives 1.
        assertEquals(1, host.tool.rivetSelected);
        assertEquals(control.getString(R.string.teach_no_material), text(spa, R.id.riv_material));
        assertEquals("12.04.2024", text(spa, R.id.riv_creationtime));
        assertEquals("4.0 10", text(spa, R.id.riv_sized) + " " + text(spa, R.id.riv_sizel));
        assertEquals("1", text(spa, R.id.riv_nosepiece));
        assertEquals("740,620 900,620 900,780 740,780", area(spa));

        // the tolerance arc: moving it redraws the area, the release sends the tolerance
        SeekArc arc = spa.findViewById(R.id.toleranceArc);
        // DOWN then MOVE at a quarter turn sets progress 25 and redraws at once: 820 ± 25 gives
        // 795..845 and 700 ± 25 gives 675..725.
        touch(arc, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        assertEquals(25, arc.getProgress());
        assertEquals("795,675 845,675 845,725 795,725", area(spa));
        // Only the release sends the new tolerance, which the tool then stores for configuration
        // index 1.
        touch(arc, MotionEvent.ACTION_UP);
        waitForToast(R.string.tolerancechanged);
        assertEquals(25, host.tool.rivets.get(1).tolerance);
        // The area keeps its new size after the tool's answer.
        assertEquals("795,675 845,675 845,725 795,725", area(spa));

        // readings of the latest results, sorted by x; the newest OK one blue, the line ends there
        host.tool.rivet(600, 450, 3000);
        host.tool.rivet(830, 710, 3000);
        waitFor("two readings", () -> readings(spa).getEntryCount() == 2);
        assertEquals("600,450 830,710", points(readings(spa)));
        assertEquals("red_alpha ixleniaBlue", colors(readings(spa)));
        // Line data set 1 runs from the origin to the newest OK reading.
        assertEquals("0,0 830,710", points(chart(spa).getData().getLineData().getDataSets().get(1)));

        // the corrector: the last rivet lies in the tolerance
        spa.findViewById(R.id.setting_process_corrector).performClick();
        waitForToast(R.string.setting_process_correct);
        // The correction sends a single rk00.
        assertEquals(1, host.tool.count("rk00"));

        // the third configuration has no nosepiece: the info text opens the nosepiece dialog
        spa.findViewById(R.id.riv_3).performClick();
        waitFor("the third configuration", () -> text(spa, R.id.riv_name).startsWith(control.getString(R.string.teach_config) + " 3"));
        // Without a nosepiece the field shows the info string, and its layout opens the nosepiece
        // dialog.
        assertEquals(control.getString(R.string.info), text(spa, R.id.riv_nosepiece));
        spa.findViewById(R.id.riv_nosepiece_layout).performClick();
        idle();
        boolean shown = false;
        // Any NosepieceDialogFragment among the activity's fragments counts as shown.
        for (Fragment f : control.getSupportFragmentManager().getFragments()) shown |= f instanceof NosepieceDialogFragment;
        assertTrue(shown);

        // off: nothing selected, the controls dim
        spa.findViewById(R.id.switch1).performClick();
        waitForToast(R.string.settingprocessassistant_off);
        // Dimming follows the tool's answer, so it is awaited; alpha below 0.5 is enough to tell
        // it from full.
        waitFor("the controls dimmed", () -> chart(spa).getAlpha() < 0.5f);
        assertEquals(1, host.tool.count("to00"));
        assertFalse(((Checkable) spa.findViewById(R.id.switch1)).isChecked());
    }

    /** The teach screen as the SPA's teach button opens it, with a group (-1: none), quantity and name. */
    private SPAAdd teachScreen(View spa, int group, String quantity, String name) {
        spa.findViewById(R.id.btn_teach).performClick();
        idle();
        SPAAdd add = host.start(shadowOf(control).getNextStartedActivity());
        // A negative group leaves every group button unchecked.
        if (group >= 0) ((RadioRealButtonGroup) add.findViewById(R.id.group)).getButtons().get(group).performClick();
        ((EditText) add.findViewById(R.id.quantity)).setText(quantity);
        ((EditText) add.findViewById(R.id.rivet_name)).setText(name);
        return add;
    }

    private static SPAAdd click(SPAAdd add, int item) {
        // The item is clicked inside the bottom navigation view, then idle lets the screen react.
        add.findViewById(R.id.bottom_navigation).findViewById(item).performClick();
        idle();
        return add;
    }

    /** The TeachingProgressDialog on screen, or null. */
    private AlertDialog progress() {
        // The dialog is a child of DeviceControlMainFragment, not of the activity, so both levels
        // are searched; a dialog that exists but is not showing counts as closed.
        for (Fragment f : control.getSupportFragmentManager().getFragments())
            if (f instanceof DeviceControlMainFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof TeachingProgressDialog && ((TeachingProgressDialog) c).getDialog() != null
                            && ((TeachingProgressDialog) c).getDialog().isShowing())
                        return (AlertDialog) ((TeachingProgressDialog) c).getDialog();
        return null;
    }

    private String count() {
        // Reads the rivets left as shown; progress() must be non-null, so callers wait for the
        // dialog first.
        return ((TextView) progress().findViewById(R.id.counter)).getText().toString();
    }

    private String status(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.teach_status)).getText().toString();
    }

    @Test
    public void teachingShowsProgressIgnoresAbbreviatesCancelsAndResets() throws Exception {
        View spa = openSpa("status.ms=0");

        // expired: the tool refuses to teach
        click(teachScreen(spa, 3, "3", "Cu 3x6"), R.id.navigation_teach);
        waitForToast(R.string.error_occured);
        assertEquals(1, host.tool.count("ts00"));
        assertNull(progress());

        host.tool.unlockSpa(20);
        waitFor("the listed configurations", () -> spa.findViewById(R.id.riv_3).isEnabled());

        // group 4, three rivets: progress, the last rivet ignored, the tool ends it
        SPAAdd add = click(teachScreen(spa, 3, "3", "Cu 3x6"), R.id.navigation_teach);
        // The teach screen finishes as soon as the command is sent.
        assertTrue(add.isFinishing());
        byte[] ts = host.tool.last("ts00");
        // Byte 4 is the group index, byte 5 the quantity, and the six bytes from 6 hold the name.
        assertEquals("3 3 Cu 3x6", ts[4] + " " + ts[5] + " " + new String(ts, 6, 6));
        waitFor("the progress dialog", () -> progress() != null && count().equals("3"));
        // While teaching, the status line shows teach_summary.
        assertEquals(control.getString(R.string.teach_summary), text(control.getWindow().getDecorView(), R.id.txt_device_status));
        host.tool.rivet(700, 500, 3000);
        waitFor("two left", () -> count().equals("2"));
        SeekArc arc = progress().findViewById(R.id.seekArc);
        // The arc counts down too: progress 2 of max 3 after one rivet.
        assertEquals("2 of 3", arc.getProgress() + " of " + arc.getMax());
        // Ignoring drops the last rivet, so the count goes back from 2 to 3.
        progress().findViewById(R.id.teach_ignore).performClick();
        waitForToast(R.string.teach_forgetlastrivet);
        waitFor("three left again", () -> count().equals("3"));
        // Three rivets with x 700..702 complete the group; the tool ends teaching, and the dialog
        // closes without any button.
        for (int i = 0; i < 3; i++) host.tool.rivet(700 + i, 500, 3000);
        waitFor("the dialog closed by the tool", () -> progress() == null);
        waitFor("the taught configuration", () -> spa.findViewById(R.id.riv_4).isEnabled());
        // The taught configuration is stored at index 3, the fourth group.
        assertEquals("Cu 3x6", host.tool.rivets.get(3).name);

        // abbreviate
        click(teachScreen(spa, 4, "5", "Fe 4x8"), R.id.navigation_teach);
        waitFor("the progress dialog", () -> progress() != null);
        host.tool.rivet(650, 480, 3000);
        waitFor("four left", () -> count().equals("4"));
        AlertDialog dialog = progress();
        // The neutral button abbreviates: its status text appears at once, td00 goes out, and the
        // partial configuration is listed as riv_5.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(control.getString(R.string.teach_statusabbreviate), status(dialog));
        waitFor("the dialog closed", () -> progress() == null);
        assertEquals(1, host.tool.count("td00"));
        waitFor("the abbreviated configuration", () -> spa.findViewById(R.id.riv_5).isEnabled());

        // cancel
        click(teachScreen(spa, 4, "5", "Fe 4x8"), R.id.navigation_teach);
        waitFor("the progress dialog", () -> progress() != null);
        dialog = progress();
        // The negative button cancels: its status text appears at once, ta00 goes out, and the
        // toast repeats the same string.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(control.getString(R.string.teach_statuscancel), status(dialog));
        waitFor("the dialog closed", () -> progress() == null);
        waitForToast(R.string.teach_statuscancel);
        assertEquals(1, host.tool.count("ta00"));

        // reset group 4: the tool deletes it
        click(teachScreen(spa, 3, "", ""), R.id.navigation_reset);
        assertEquals(3, host.tool.last("tb00")[4]);
        // The list shrinks by one, so the fifth button goes disabled and the tool keeps four
        // configurations.
        waitFor("one configuration fewer", () -> !spa.findViewById(R.id.riv_5).isEnabled());
        assertTrue(ShadowToast.showedToast(control.getString(R.string.rivetconfigdeleted)));
        assertEquals(4, host.tool.rivets.size());
    }

    @Test
    public void readingColoursFollowAgeAndResultInXOrder() throws Exception {
        View spa = openSpa("status.ms=0");   // readings show with the SPA expired too
        host.tool.rivet(610, 400, 5000);   // peak too high: not OK
        host.tool.rivet(620, 410, 3000);
        host.tool.rivet(630, 420, 0);      // no load
        host.tool.rivet(640, 430, 3000);
        // Colours by age and result, in x order: 610 (not OK, oldest) red_alpha2, 620 (OK)
        // ixleniaBlueAlpha2, 630 (no load) red_alpha, 640 (OK, newest) ixleniaBlue.
        waitFor("four readings", () -> readings(spa).getEntryCount() == 4);
        assertEquals("red_alpha2 ixleniaBlueAlpha2 red_alpha ixleniaBlue", colors(readings(spa)));

        host.tool.rivet(600, 440, 5000);   // the newest, left of the others; the oldest drops out
        // Four readings are kept: 610 drops and each survivor fades a step (620 to
        // ixleniaBlueAlpha3, 630 to red_alpha2, 640 to ixleniaBlueAlpha), while the new not-OK one
        // is red.
        waitFor("the newest reading", () -> readings(spa).getEntries().get(0).getX() == 600);
        assertEquals("600,440 620,410 630,420 640,430", points(readings(spa)));
        assertEquals("red ixleniaBlueAlpha3 red_alpha2 ixleniaBlueAlpha", colors(readings(spa)));
    }

    @Test
    public void doubleScaleToolHalvesXOfReadingsAndToleranceArea() throws Exception {
        View spa = openSpa("status.ms=0", "electronics=259");   // main electronics 0x0103
        host.tool.unlockSpa(20);
        waitFor("the listed configurations", () -> spa.findViewById(R.id.riv_1).isEnabled());
        switchOn(spa);
        // (600, 450) ± 60: x halved to 300, the half-width too; y keeps both
        assertEquals("270,390 330,390 330,510 270,510", area(spa));
        // The arc shows the full tolerance of 60, not the halved width.
        assertEquals(60, ((SeekArc) spa.findViewById(R.id.toleranceArc)).getProgress());
        touch(spa.findViewById(R.id.toleranceArc), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        // After the quarter-turn touch the tolerance is 25: x gives 300 ± 12 (25 halved, fraction
        // dropped) = 288..312, and y gives 450 ± 25 = 425..475.
        assertEquals("288,425 312,425 312,475 288,475", area(spa));

        host.tool.rivet(1001, 450, 3000);
        // The second condition waits until the single entry carries a positive x.
        waitFor("the reading", () -> readings(spa).getEntryCount() == 1 && readings(spa).getEntries().get(0).getX() > 0);
        // 1001 halved with the fraction dropped gives 500, which is also the axis minimum checked
        // next.
        assertEquals("500,450", points(readings(spa)));
        assertEquals(500f, chart(spa).getXAxis().getAxisMinimum(0), 0);
        assertEquals(2350f, chart(spa).getXAxis().getAxisMaximum(0), 0);
    }

    @Test
    public void teachWithoutGroupShowsInfoboxAndEmptyQuantitySendsFour() throws Exception {
        View spa = openSpa("status.ms=0");
        assertEquals(View.GONE, spa.findViewById(R.id.setting_process_corrector).getVisibility());   // preference not set

        SPAAdd add = teachScreen(spa, -1, "3", "Cu 3x6");
        // The infobox stays hidden until an action is tried without a group.
        assertEquals(View.GONE, add.findViewById(R.id.infobox).getVisibility());
        // Both teach and reset need a group: each shows the infobox, turns every group label red
        // and keeps the screen open.
        for (int item : new int[]{R.id.navigation_teach, R.id.navigation_reset}) {
            click(add, item);
            assertEquals(View.VISIBLE, add.findViewById(R.id.infobox).getVisibility());
            for (RadioRealButton b : ((RadioRealButtonGroup) add.findViewById(R.id.group)).getButtons())
                assertEquals(control.getColor(R.color.red), b.getCurrentTextColor());
            assertFalse(add.isFinishing());
        }
        ((RadioRealButtonGroup) add.findViewById(R.id.group)).getButtons().get(1).performClick();
        ((EditText) add.findViewById(R.id.quantity)).setText("");
        // With group index 1 and an empty quantity, the teach command carries quantity 4.
        click(add, R.id.navigation_teach);
        waitFor("the teach command", () -> host.tool.count("ts00") == 1);
        assertEquals(1, host.tool.last("ts00")[4]);
        assertEquals(4, host.tool.last("ts00")[5]);
        // The reset tried without a group sent nothing.
        assertEquals(0, host.tool.count("tb00"));
    }
}
