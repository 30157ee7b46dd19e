/*
 * Drives SettingsActivity through each of its preference sub screens the way a user would, and
 * checks that every change reaches the tool run by a PhoneHost, which is seeded with key=value
 * settings. The static helpers build on one another. shown settles pending work and returns the
 * fragment in R.id.settings, and find looks a preference up by key or title. click lays out the
 * list and taps a row, and open, choose, pick and color use click to open a screen or dialog and
 * then work it. After each change the test waits for the matching toast or tool state before it
 * asserts.
 */
package com.ixlenia.ibird.settings;

import static com.ixlenia.ibird.PhoneHost.idle;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 15: the tool's settings, screen by screen, against the tool stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created inside the test and closed in tearDown; it stays null if the test fails before the
     * constructor returns.
     */
    private PhoneHost host;

    @After
    public void tearDown() {
        // The null check keeps tearDown from masking the real failure with a NullPointerException
        // when the host was never built.
        if (host != null) host.close();
    }

    /** The preference screen SettingsActivity shows now. */
    static PreferenceFragmentCompat shown(SettingsActivity s) {
        // Settling pending work first lets a screen switch queued by the previous click take
        // effect, so the fragment returned is the one now on screen.
        idle();
        return (PreferenceFragmentCompat) s.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * Searches only the screen's direct children, not nested groups, and matches either the key or
     * the title text; a miss fails the test with the name that was asked for.
     */
    static Preference find(PreferenceFragmentCompat f, String keyOrTitle) {
        PreferenceGroup g = f.getPreferenceScreen();
        for (int i = 0; i < g.getPreferenceCount(); i++) {
            Preference p = g.getPreference(i);
            // String.valueOf turns a missing title into "null" instead of throwing, so untitled
            // preferences are simply skipped.
            if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) return p;
        }
        throw new AssertionError("no preference " + keyOrTitle);
    }

    /** Clicks a preference's row in the list, as a finger would. */
    static void click(PreferenceFragmentCompat f, String keyOrTitle) {
        Preference p = find(f, keyOrTitle);
        RecyclerView list = f.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps the
        // preference to its row index in the RecyclerView.
        int pos = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(p);
        list.scrollToPosition(pos);
        // Under Robolectric the list is never laid out by itself, so it is measured and laid out
        // at a fixed 1080 x 1920 after scrolling; otherwise findViewHolderForAdapterPosition finds
        // no bound row and returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    /** Opens a sub screen from SettingsActivity's main list. */
    static PreferenceFragmentCompat open(SettingsActivity s, int title) {
        while (s.getSupportFragmentManager().getBackStackEntryCount() > 0) s.getSupportFragmentManager().popBackStackImmediate();
        // Popping the back stack first returns to the main list, because find only sees the screen
        // currently shown and sub screen titles live there.
        click(shown(s), s.getString(title));
        return shown(s);
    }

    /**
     * The cast and getDialog assume the tag is present; an unknown tag gives a
     * NullPointerException here.
     */
    private static Dialog dialog(FragmentManager fm, String tag) {
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    /** Chooses a value in a list preference's dialog. */
    static void choose(PreferenceFragmentCompat f, String key, String value) {
        click(f, key);
        // PreferenceFragmentCompat shows a list preference's dialog under this tag in its parent
        // fragment manager, so the dialog is looked up there, not in the fragment's own manager.
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog(f.getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG")).getListView();
        // The index is the position of the value in the entry values, so the same index picks the
        // row; a value that is not listed gives -1 and the next line fails.
        int i = Arrays.asList(((ListPreference) find(f, key)).getEntryValues()).indexOf(value);
        // A freshly built row view is passed with position and id both set to i, which is enough
        // for the dialog to record the choice and close.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Sets a number in a number preference's picker and presses OK. */
    static void pick(PreferenceFragmentCompat f, String key, int value) {
        click(f, key);
        // The number picker dialog is taken as the latest AlertDialog Robolectric saw; this relies
        // on that dialog being the one opened by the click just before.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(d).getView()).setValue(value);
        // The value is only committed by the positive button; setting the picker alone changes
        // nothing.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a colour in a colour preference's dialog: Custom, the hex code, Select. */
    static void color(SettingsActivity s, PreferenceFragmentCompat f, String key, String hex) {
        click(f, key);
        // The colour dialog is registered in the activity's manager as "color_" plus the key, for
        // example "color_andonring_nio".
        Dialog d = dialog(s.getSupportFragmentManager(), "color_" + key);
        // android.R.id.button3 is the dialog's neutral button and button1 its positive one.
        d.findViewById(android.R.id.button3).performClick();
        EditText code = d.findViewById(R.id.cpv_hex);
        code.requestFocus();
        code.setText(hex);
        d.findViewById(android.R.id.button1).performClick();
        idle();
    }

    /**
     * Resolves the text through the host's main activity, then waits as the string version does.
     */
    private void toast(int text) {
        toast(host.main.getString(text));
    }

    private static void toast(String t) {
        // Waits until Robolectric has recorded a toast with exactly this text; the description
        // names what was awaited.
        waitFor("the toast " + t, () -> ShadowToast.showedToast(t));
    }

    @Test
    public void settingsReachTheTool() throws Exception {
        // These seeds are what the screens are later checked against, for example tilt=1 shows the
        // tilt switch on with angle "1", and wifi.channel=6 shows channel "6".
        host = new PhoneHost(0, "status.ms=0", "firmware.version=7", "andon.user=0", "ring.nio=#FF0000,350,350,3",
                "ring.error=#FF00FF,1000,0,1", "tilt=1", "autoShutoff=1", "wifi.band=0", "wifi.channel=6", "ble=2",
                "container.interval=150", "oil.interval=50000", "oil.last=0", "replace.interval=100000", "replace.last=0");
        host.connect();
        // Firmware version 7 matches the seed, so the wait ends only once the tool's details have
        // been read, not merely once a device object exists.
        waitFor("the tool's version", () -> SettingsActivity.getConnectedDevice() != null && SettingsActivity.getConnectedDevice().firmwareVersion == 7);
        host.tool.set("ring.nio", "#123456,350,350,3");   // changed at the tool, sent when asked
        SettingsActivity s = host.open(host.main, R.id.main_settings);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        // The tool's "#123456" ends up in preferences as the opaque colour 0xFF123456, with alpha
        // FF added.
        waitFor("the andon ring colours", () -> prefs.getInt("andonring_nio", 0) == 0xFF123456);
        // The request "pl00" must have reached the tool exactly once while the screen opened.
        assertEquals(1, host.tool.count("pl00"));

        PreferenceFragmentCompat andon = open(s, R.string.pref_title_andonring);
        click(andon, "andonring_user");
        toast(R.string.andonring_changed);
        // andon.user was seeded as 0, so 1 proves the click reached the tool.
        assertEquals(1, host.tool.andonUser);
        choose(andon, "andonring_nio_mode", "2");
        color(s, andon, "andonring_nio", "FF8800");
        color(s, andon, "andonring_error", "0000AA");
        // Waits for the error colour, the last one sent, before checking the nio ring; the tool
        // keeps colours without the alpha byte, unlike the preferences.
        waitFor("the new colours", () -> host.tool.rings.get("error").color == 0x0000AA);
        assertEquals(0xFF8800, host.tool.rings.get("nio").color);
        assertEquals(700, host.tool.rings.get("nio").active);   // mode 2 of the list: twice 350 ms
        // The error ring's active time stays at the seeded 1000 ms because only its colour
        // changed.
        assertEquals(1000, host.tool.rings.get("error").active);
        click(andon, "andonring_reset");
        toast(R.string.andonring_restored);
        // The restored values are the seeded ring colours with alpha added: #FF0000 becomes
        // 0xFFFF0000 and #FF00FF becomes 0xFFFF00FF.
        waitFor("the restored colours", () -> prefs.getInt("andonring_nio", 0) == 0xFFFF0000 && prefs.getInt("andonring_error", 0) == 0xFFFF00FF);
        // Restoring must send "pm00" exactly once.
        assertEquals(1, host.tool.count("pm00"));

        PreferenceFragmentCompat tilt = open(s, R.string.pref_title_tiltsensor);
        TwoStatePreference tiltSwitch = (TwoStatePreference) find(tilt, "tiltsensor");
        assertTrue(tiltSwitch.isChecked());
        assertEquals("1", ((ListPreference) find(tilt, "tiltangle")).getValue());   // the tool's angle
        click(tilt, "tiltsensor");
        toast(R.string.tiltsensor_off);
        // Turning the switch off sets the tool's tilt to 0, the value the switch reads as off.
        assertEquals(0, host.tool.tilt);
        choose(tilt, "tiltangle", "2");
        waitFor("the switch to follow the tool", tiltSwitch::isChecked);   // 'XS' 2: on at angle 2
        toast(R.string.tiltsensor_on);
        // Choosing angle "2" sets the tool's tilt to 2.
        assertEquals(2, host.tool.tilt);

        PreferenceFragmentCompat shutoff = open(s, R.string.pref_title_autoshutoff);
        assertFalse(((TwoStatePreference) find(shutoff, "shutoff")).isChecked());   // the tool shuts off
        click(shutoff, "shutoff");
        toast(R.string.autoshutoff_off);
        // The shutoff switch starts unchecked against the seed autoShutoff=1, and checking it sets
        // the tool's value to 0, so switch and tool value are inverted.
        assertEquals(0, host.tool.autoShutoff);

        PreferenceFragmentCompat wifi = open(s, R.string.pref_title_connectivity);
        assertEquals("0", ((ListPreference) find(wifi, "wifi_ap_5ghz")).getValue());
        assertEquals("6", ((ListPreference) find(wifi, "wifi_channel")).getValue());
        // Seeded as ble=2, which the screen shows as advertising on.
        assertTrue(((TwoStatePreference) find(wifi, "bluetooth_advertising_on")).isChecked());
        choose(wifi, "wifi_channel", "11");
        // The channel toast is the string resource followed by a space and the new channel.
        toast(s.getString(R.string.wifi_channel_change) + " 11");
        assertEquals(11, host.tool.wifiChannel);
        choose(wifi, "wifi_ap_5ghz", "1");
        toast(R.string.wifi_change_frequency);
        assertEquals(1, host.tool.wifiBand);
        click(wifi, "bluetooth_advertising_on");
        toast(R.string.ble_deactivated);
        // Unchecking advertising sets the tool's ble to 0.
        assertEquals(0, host.tool.ble);

        PreferenceFragmentCompat intervals = open(s, R.string.pref_title_maintenanceintervals);
        // The three summaries show the seeded container, oil and replacement intervals in that
        // order.
        assertEquals("150 50000 100000", find(intervals, "containerLevelInterval").getSummary() + " "
                + find(intervals, "maintenanceOilInterval").getSummary() + " " + find(intervals, "maintenanceReplaceInterval").getSummary());
        pick(intervals, "containerLevelInterval", 120);
        toast(R.string.containerCounter_intervalchanged);
        pick(intervals, "maintenanceOilInterval", 40000);
        pick(intervals, "maintenanceReplaceInterval", 80000);
        // Only one toast is checked for both maintenance intervals, after the second one is set.
        toast(R.string.maintenance_interval_changed);
        // Waits for the last interval sent, then reads the two set before it.
        waitFor("the replacement interval", () -> host.tool.replaceInterval == 80000);
        assertEquals(120, host.tool.containerInterval);
        assertEquals(40000, host.tool.oilInterval);

        Preference spa = find(open(s, R.string.pref_title_spa), "spa_full");   // the licence starts expired
        assertEquals(s.getString(R.string.spa_full) + " " + s.getString(R.string.spa_expired2), spa.getTitle() + " " + spa.getSummary());

        click(open(s, R.string.pref_title_general), "app_libraries");
        android.app.AlertDialog libraries = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(libraries.isShowing());
        // Each row of the libraries dialog starts with the library's name, and the second row,
        // index 1, is expected to be MPAndroidChart.
        assertTrue(String.valueOf(libraries.getListView().getAdapter().getItem(1)).startsWith("MPAndroidChart"));

        // The notification entry opens its own fragment class instead of a plain preference
        // screen.
        assertTrue(open(s, R.string.pref_title_notification) instanceof NotificationPreferenceFragment);
    }
}
