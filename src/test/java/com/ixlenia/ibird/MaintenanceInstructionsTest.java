/*
 * Walks the maintenance screens reached from MainActivity's maintenance tile. These are the intro
 * pager, its locked back button, its colour blending and its stored confirmation, then the handy
 * tips topics with one topic's slides, then the instruction slides and the PDF manuals. Every
 * screen is opened through open, which clicks a button, checks that the started intent names the
 * expected class and builds that activity from it. Each screen therefore gets the extras its
 * caller set. pages maps the pager's child views back to their positions so a page's contents can
 * be read.
 */
package com.ixlenia.ibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixlenia.ibird.maintenanceinstructions.MaintenanceInstructionActivity;
import com.ixlenia.ibird.maintenanceinstructions.MaintenancePDF;
import com.ixlenia.ibird.maintenanceinstructions.PDFInstructionsActivity;
import com.ixlenia.ibird.maintenanceinstructions.handytips.HandySingleTip;
import com.ixlenia.ibird.maintenanceinstructions.handytips.HandyTipsOverview;
import com.ixlenia.ibird.maintenanceinstructions.instruction.MaintenanceInstruction;
import com.ixlenia.ibird.maintenanceinstructions.intro.IntroScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 16: the maintenance instructions, from the tile MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceInstructionsTest {
    /**
     * The main looper is idled after setup so work posted during creation has run before the
     * caller looks at views.
     */
    private static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
        from.findViewById(buttonId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page fragments' views in page order. */
    private static List<View> pages(FragmentActivity activity) {
        // Only pages the pager has attached as children are found, each matched by a tag equal to
        // its Integer index; with 6 pages of which only 0 and 1 are attached, the list holds two
        // views, page 0 first.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (Integer.valueOf(i).equals(pager.getChildAt(c).getTag())) views.add(pager.getChildAt(c));
            }
        }
        return views;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The page background must be a ColorDrawable; any other drawable throws ClassCastException.
     */
    private static int background(View page) {
        return ((ColorDrawable) page.getBackground()).getColor();
    }

    @Test
    public void maintenanceScreensFromMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaintenanceInstructionActivity menu = open(main, R.id.main_maintenance, MaintenanceInstructionActivity.class);

        // Intro: back is locked, swiping fades the colours, one dot per page, start confirms.
        IntroScreen intro = open(menu, R.id.btn_1, IntroScreen.class);
        ViewPager pager = intro.findViewById(R.id.viewPager);
        ViewGroup dots = intro.findViewById(R.id.dots_layout);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        // Before the intro is confirmed, back leaves the activity running.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        int first = IntroScreen.IntroPage.SAFETY.getColor(), second = IntroScreen.IntroPage.UPDATE.getColor();
        // Dragging by minus a quarter of the width moves a quarter of the way toward page 1.
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-pager.getWidth() / 4f);
        List<View> shown = pages(intro);
        // Mid-swipe both visible pages share one background that is neither the SAFETY nor the
        // UPDATE colour.
        assertEquals(background(shown.get(0)), background(shown.get(1)));
        assertNotEquals(first, background(shown.get(0)));
        assertNotEquals(second, background(shown.get(0)));
        // Dragging back by the same quarter returns to page 0, which the loop below needs, since
        // it expects pages 1 to 5 in turn.
        pager.fakeDragBy(pager.getWidth() / 4f);
        pager.endFakeDrag();
        Button next = intro.findViewById(R.id.next);
        for (int page = 1; page < 6; page++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On page 5, the last, the button reads start and the dots stay at six.
        assertEquals(intro.getString(R.string.start), next.getText().toString());
        assertEquals(6, dots.getChildCount());
        assertFalse(intro.isFinishing());
        // The sixth click finishes the intro and stores the flag checked below.
        next.performClick();
        assertTrue(intro.isFinishing());
        assertTrue(intro.getSharedPreferences("ActivityPREF", 0)
                .getBoolean("safety_instructions_confirmed24.14.240730", false));
        IntroScreen again = open(menu, R.id.btn_1, IntroScreen.class);
        // With the flag stored, back now finishes the intro.
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // Handy tips: every topic opens its own CSV under its title; one topic's slides.
        HandyTipsOverview overview = open(menu, R.id.btn_2, HandyTipsOverview.class);
        // The three arrays are paired by index: topic button, CSV file name, title resource.
        int[] topics = {R.id.btn_andonring, R.id.btn_wifi, R.id.btn_spa, R.id.btn_emptycontainer,
                R.id.btn_light, R.id.btn_battery, R.id.btn_signal, R.id.btn_nosepiece};
        String[] files = {"m_andonring", "m_connect", "m_spa", "m_emptycontainer", "m_light",
                "m_battery", "m_signals", "m_nosepiece"};
        int[] titles = {R.string.m_andonring, R.string.m_connect, R.string.m_spa, R.string.m_emptycontainer,
                R.string.m_light, R.string.m_battery, R.string.m_signals, R.string.m_nosepiece};
        for (int i = 0; i < topics.length; i++) {
            overview.findViewById(topics[i]).performClick();
            // Each intent is only inspected, not opened; taking it off the queue keeps the next
            // pass from seeing it.
            Intent tip = shadowOf(overview).getNextStartedActivity();
            assertEquals(HandySingleTip.class.getName(), tip.getComponent().getClassName());
            assertEquals(files[i], tip.getStringExtra("filename"));
            assertEquals(overview.getString(titles[i]), tip.getStringExtra("title"));
        }
        // The battery topic is then opened for real, so its slides come from m_battery, which the
        // loop showed it passes.
        HandySingleTip battery = open(overview, R.id.btn_battery, HandySingleTip.class);
        assertEquals(battery.getString(R.string.m_battery), ((TextView) battery.findViewById(R.id.title_text)).getText().toString());
        assertEquals(3, ((ViewPager) battery.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) battery.findViewById(R.id.dots_layout)).getChildCount());
        View tipPage = pages(battery).get(0);
        assertEquals("Battery level", text(tipPage, R.id.title));
        assertTrue(text(tipPage, R.id.contentTextView).startsWith("The battery icon in the app shows"));
        assertEquals(R.drawable.ic_battery96,
                shadowOf(((ImageView) tipPage.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // Instructions: six slides, the row whose drawable is missing is left out.
        MaintenanceInstruction instructions = open(menu, R.id.btn_3, MaintenanceInstruction.class);
        // The slide count and the dot count must agree.
        assertEquals(6, ((ViewPager) instructions.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(6, ((ViewGroup) instructions.findViewById(R.id.dots_layout)).getChildCount());
        View slide = pages(instructions).get(0);
        assertEquals("Remove the battery", text(slide, R.id.title));
        assertEquals(R.drawable.ic_battery96,
                shadowOf(((ImageView) slide.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // PDF manuals: each button opens MaintenancePDF on its own file.
        PDFInstructionsActivity manuals = open(menu, R.id.btn_4, PDFInstructionsActivity.class);
        MaintenancePDF manual = open(manuals, R.id.btn_1, MaintenancePDF.class);
        // The content description names the opened file and page 1, which tells btn_1's manual
        // from btn_2's.
        assertTrue(manual.findViewById(R.id.pdfView).getContentDescription().toString().startsWith("manual.pdf: page 1 of "));
        MaintenancePDF other = open(manuals, R.id.btn_2, MaintenancePDF.class);
        assertTrue(other.findViewById(R.id.pdfView).getContentDescription().toString().startsWith("ibird_manual.pdf: page 1 of "));
    }
}
