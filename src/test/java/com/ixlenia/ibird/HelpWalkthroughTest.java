/*
 * Checks the help walkthroughs of device control and of JoblistAdd. Each test opens a screen and
 * picks its help menu item, then walk taps through the TapTargetView chain. At each step
 * tapThrough finds the one tooltip attached to the window, reads its private title and target by
 * reflection, and checks that the target covers the expected view before tapping its centre. Every
 * click and tap is followed by idle, because the next tooltip or page appears only after the main
 * looper runs the work they post.
 */
package com.ixlenia.ibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivity;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.DeviceControlMainFragment;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.JoblistAdd;
import com.ixlenia.ibird.devicecontrol.devicecontrolmain.SpaFragment;
import com.ixlenia.ibird.devicecontrol.statistics.StatisticsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 19: the help menus step through their tooltip chains, one tooltip on each view. */
@RunWith(RobolectricTestRunner.class)
public class HelpWalkthroughTest {

    /**
     * Advances the paused main looper's clock by one second and runs everything due by then, so
     * delayed work also finishes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads a field declared on TapTargetView itself, so owner has to be a TapTargetView; an
     * unknown name throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = TapTargetView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Only direct children of the decor view count, so a TapTargetView nested deeper is not found;
     * an empty list means no tooltip is showing.
     */
    private static List<TapTargetView> tooltips(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<TapTargetView> shown = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) shown.add((TapTargetView) decor.getChildAt(i));
        return shown;
    }

    /** Checks that the one tooltip shown sits on the view and has the title, then taps its target. */
    private static void tapThrough(Activity activity, View view, int title) throws Exception {
        List<TapTargetView> shown = tooltips(activity);
        // The title's string is the assertion message, so a failure names its step; two tooltips
        // at once fail here as well as none.
        assertEquals(activity.getString(title), 1, shown.size());
        TapTargetView tooltip = shown.get(0);
        assertEquals(activity.getString(title), field(tooltip, "title").toString());
        assertNotNull(activity.getString(title), view);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect bounds = ((TapTarget) field(tooltip, "target")).bounds();
        // The target must cover exactly the view's screen rectangle, e.g. a 200 by 80 view at (40,
        // 300) must give Rect(40, 300, 240, 380).
        assertEquals(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()), bounds);

        int[] origin = new int[2];
        tooltip.getLocationOnScreen(origin);
        // Touch events dispatched to a view use its own coordinates, so the target's screen centre
        // is shifted by the tooltip's screen origin: a tooltip at (0, 50) and a centre at (140,
        // 340) give (140, 290).
        float x = bounds.exactCenterX() - origin[0], y = bounds.exactCenterY() - origin[1];
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point make one tap on the target.
        tooltip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tooltip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Opens device control the way a user does, so the activity gets whatever intent and extras
     * MainActivity's button gives it.
     */
    private static DeviceControlActivity openDeviceControl() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_devicecontrol).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the view of the first attached fragment of the given type; that view is null if the
     * fragment has not created one.
     */
    private static View page(DeviceControlActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return fragment.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps through the chain to its end; the views are looked up under root, the page that should hold them. */
    private static void walk(Activity activity, View root, int[] views, int[] titles) throws Exception {
        // views and titles are paired by index and must be equally long; a view not found under
        // root is null and fails the assertNotNull in tapThrough.
        for (int i = 0; i < views.length; i++)
            tapThrough(activity, root.findViewById(views[i]), titles[i]);
        assertTrue(tooltips(activity).isEmpty());
    }

    /**
     * Each id goes with the title at the same index; the SPA titles continue the overview
     * numbering, 4 to 7.
     */
    private static final int[] OVERVIEW = {R.id.status_layout, R.id.device_countdownCounter, R.id.device_container};
    private static final int[] OVERVIEW_TITLES = {R.string.tooltip_overview_1, R.string.tooltip_overview_2, R.string.tooltip_overview_3};
    private static final int[] SPA = {R.id.switch1, R.id.group, R.id.btn_teach, R.id.tolerance};
    private static final int[] SPA_TITLES = {R.string.tooltip_overview_4, R.string.tooltip_overview_5, R.string.tooltip_overview_6, R.string.tooltip_overview_7};

    @Test
    public void phoneHelpOnFirstAndSecondPage() throws Exception {
        DeviceControlActivity activity = openDeviceControl();
        // On the phone layout this help click runs only the three overview tooltips, because walk
        // requires none to remain; the SPA chain needs page 1 and a second help click.
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        idle();
        walk(activity, page(activity, DeviceControlMainFragment.class), OVERVIEW, OVERVIEW_TITLES);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        idle();
        walk(activity, page(activity, SpaFragment.class), SPA, SPA_TITLES);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenHelpRunsOnThroughTheAssistant() throws Exception {
        // The xlarge-land qualifier selects the large-screen layout, where one help click runs all
        // seven tooltips as one chain.
        DeviceControlActivity activity = openDeviceControl();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        idle();
        // the SPA sits beside the overview on page 0; the job list on page 1 has its own switch1 and group
        assertNotNull(page(activity, StatisticsFragment.class).findViewById(R.id.switch1));
        walk(activity, page(activity, DeviceControlMainFragment.class), new int[] {R.id.status_layout, R.id.device_countdownCounter, R.id.device_container,
                        R.id.switch1, R.id.group, R.id.btn_teach, R.id.tolerance},
                new int[] {R.string.tooltip_overview_1, R.string.tooltip_overview_2, R.string.tooltip_overview_3,
                        R.string.tooltip_overview_4, R.string.tooltip_overview_5, R.string.tooltip_overview_6, R.string.tooltip_overview_7});
    }

    @Test
    public void joblistAddHelp() throws Exception {
        DeviceControlActivity control = openDeviceControl();
        ((ViewPager) control.findViewById(R.id.viewPager)).setCurrentItem(3);
        idle();
        control.findViewById(R.id.job_add).performClick();
        Intent intent = shadowOf(control).getNextStartedActivity();
        assertEquals(JoblistAdd.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(JoblistAdd.class, intent).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.helptooltip);
        idle();
        // JoblistAdd is searched from its whole decor view, since its views are not split into
        // pager pages.
        walk(activity, activity.getWindow().getDecorView(), new int[] {R.id.group, R.id.navigation_new, R.id.my_recycler_view, R.id.navigation_save},
                new int[] {R.string.tooltip_job_1, R.string.tooltip_job_2, R.string.tooltip_job_3, R.string.tooltip_job_4});
    }
}
