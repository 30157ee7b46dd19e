/*
 * Tests of the gates in SettingsActivity's preference screens. settings() connects a PhoneHost
 * whose tool is set up by "key=value" strings. It waits until getConnectedDevice reports the
 * tool's firmware version, then opens settings from the main screen. open, find and click come
 * from SettingsTest. A gate is a disabled preference whose title gives the reason. tearDown closes
 * the host and clears sticky events, so one test's posted state cannot reach the next on the
 * shared bus.
 */
package com.ixlenia.ibird.settings;

import static com.ixlenia.ibird.PhoneHost.waitFor;
import static com.ixlenia.ibird.settings.SettingsTest.click;
import static com.ixlenia.ibird.settings.SettingsTest.find;
import static com.ixlenia.ibird.settings.SettingsTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.services.DeviceProtocol;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules job 15 rests on: the firmware and electronics gates, the channel list by band, the inverted shutoff switch, the SPA summary. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private PhoneHost host;

    @After
    public void tearDown() {
        if (host != null) host.close();
        // Removing sticky events also clears the empty state that the first test posts without a
        // host.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Connects to a stand-in with these settings and opens SettingsActivity from MainActivity. */
    private SettingsActivity settings(String... tool) throws Exception {
        host = new PhoneHost(0, tool);
        host.connect();
        // Waiting for the matching firmware version means the gates are decided on the tool's real
        // version, not on an earlier state.
        waitFor("the tool's version", () -> SettingsActivity.getConnectedDevice() != null
                && SettingsActivity.getConnectedDevice().firmwareVersion == host.tool.firmwareVersion);
        return host.open(host.main, R.id.main_settings);
    }

    private static void assertGate(Preference p, String title) {
        // The key is the assertion message, so a failure names the preference; the title is
        // compared as a String because getTitle returns a CharSequence.
        assertFalse(p.getKey(), p.isEnabled());
        assertEquals(p.getKey(), title, String.valueOf(p.getTitle()));
    }

    @Test
    public void withoutAToolEveryControlIsDisabled() {
        // Only an empty sticky state is posted, with no host at all, and the activity is built
        // directly.
        EventBus.getDefault().postSticky(new DeviceProtocol());   // what a disconnect leaves
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity s = controller.get();
        assertFalse(find(open(s, R.string.pref_title_andonring), "andonring_user").isEnabled());
        PreferenceFragmentCompat tilt = open(s, R.string.pref_title_tiltsensor);
        assertFalse(find(tilt, "tiltsensor").isEnabled() || find(tilt, "tiltangle").isEnabled());
        assertFalse(find(open(s, R.string.pref_title_autoshutoff), "shutoff").isEnabled());
        PreferenceFragmentCompat wifi = open(s, R.string.pref_title_connectivity);
        for (String key : new String[]{"wifi_ap_5ghz", "wifi_channel", "bluetooth_advertising_on"}) assertFalse(key, find(wifi, key).isEnabled());
        PreferenceFragmentCompat intervals = open(s, R.string.pref_title_maintenanceintervals);
        for (String key : new String[]{"containerLevelInterval", "maintenanceOilInterval", "maintenanceReplaceInterval"}) assertFalse(key, find(intervals, key).isEnabled());
        // With no tool, the SPA summary shows the not-connected text.
        assertEquals(s.getString(R.string.device_status_nconnected), String.valueOf(find(open(s, R.string.pref_title_spa), "spa_full").getSummary()));
        // Runs the activity through to destroy, since it was built without a host to close it.
        controller.pause().stop().destroy();
    }

    @Test
    public void oldFirmwareAsksForAnUpdateAndTheBandComesFromThePhone() throws Exception {
        // The tool reports firmware version 1, older than the app's.
        SettingsActivity s = settings("status.ms=0", "firmware.version=1", "firmware.build=3225140");
        WifiManager wifi = (WifiManager) s.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // 5180 MHz lies in the 5 GHz band; the band is read from this frequency because the old
        // build cannot report or change it.
        shadowOf(info).setFrequency(5180);   // the phone is on the tool's 5 GHz network
        shadowOf(wifi).setConnectionInfo(info);
        String update = s.getString(R.string.update_your_firmware);
        assertGate(find(open(s, R.string.pref_title_andonring), "andonring_user"), update);
        assertGate(find(open(s, R.string.pref_title_tiltsensor), "tiltsensor"), update);
        assertGate(find(open(s, R.string.pref_title_autoshutoff), "shutoff"), update);
        PreferenceFragmentCompat intervals = open(s, R.string.pref_title_maintenanceintervals);
        for (String key : new String[]{"containerLevelInterval", "maintenanceOilInterval", "maintenanceReplaceInterval"}) assertGate(find(intervals, key), update);
        Preference spa = find(open(s, R.string.pref_title_spa), "spa_full");
        // With old firmware the SPA entry shows no_information as its title and the update request
        // as its summary.
        assertEquals(s.getString(R.string.no_information) + " " + update, spa.getTitle() + " " + spa.getSummary());

        PreferenceFragmentCompat connectivity = open(s, R.string.pref_title_connectivity);
        ListPreference band = (ListPreference) find(connectivity, "wifi_ap_5ghz");
        ListPreference channel = (ListPreference) find(connectivity, "wifi_channel");
        assertEquals("1", band.getValue());
        // The band reads "1" from the phone but stays disabled, with the update request as its
        // summary.
        assertFalse(band.isEnabled());   // an old build cannot switch the band
        assertEquals(update, String.valueOf(band.getSummary()));
        assertArrayEquals(s.getResources().getStringArray(R.array.wifichannel5), channel.getEntryValues());
        assertEquals("", channel.getValue());
        // The channel list follows the 5 GHz band. Its value is empty, yet it stays enabled, so a
        // channel can still be picked.
        assertTrue(channel.isEnabled());
    }

    @Test
    public void mainElectronics60228KeepsShutoffAndTheToolsBandPicksTheChannels() throws Exception {
        // Here the band and channel come from the tool itself: band 1 chooses the 5 GHz list, and
        // channel 40 is preselected.
        SettingsActivity s = settings("status.ms=0", "electronics=60228", "wifi.band=1", "wifi.channel=40");
        // This electronics value gates only the shutoff switch, with its own not-compatible title.
        assertGate(find(open(s, R.string.pref_title_autoshutoff), "shutoff"), s.getString(R.string.mainelectronics_not_compatible));
        PreferenceFragmentCompat connectivity = open(s, R.string.pref_title_connectivity);
        ListPreference channel = (ListPreference) find(connectivity, "wifi_channel");
        assertEquals("1", ((ListPreference) find(connectivity, "wifi_ap_5ghz")).getValue());
        assertArrayEquals(s.getResources().getStringArray(R.array.wifichannel5), channel.getEntryValues());
        assertEquals("40", channel.getValue());
    }

    @Test
    public void shutoffSwitchIsTheInverseOfTheToolsAutoShutoff() throws Exception {
        SettingsActivity s = settings("status.ms=0", "autoShutoff=0");
        PreferenceFragmentCompat shutoff = open(s, R.string.pref_title_autoshutoff);
        // The tool reports auto shutoff 0, which shows the switch as checked, the inverse.
        assertTrue(((TwoStatePreference) find(shutoff, "shutoff")).isChecked());   // kept on
        click(shutoff, "shutoff");
        waitFor("the tool's answer", () -> ShadowToast.showedToast(s.getString(R.string.autoshutoff_on)));
        // Clicking sets the tool's auto shutoff to 1, sent as byte 4 of the "ys00" command.
        assertEquals(1, host.tool.autoShutoff);
        assertEquals(1, host.tool.last("ys00")[4]);
    }

    @Test
    public void spaSummaryFollowsTheToolsLicence() throws Exception {
        host = new PhoneHost(0, "status.ms=0");
        host.connect();
        Activity control = host.openDeviceControl();
        waitFor("the tool's state", () -> SettingsActivity.getConnectedDevice() != null);
        // This time settings is opened from the device control menu, and the started activity is
        // taken from the shadow.
        shadowOf(control).clickMenuItem(R.id.menu_settings);
        SettingsActivity s = host.start(shadowOf(control).getNextStartedActivity());
        Preference spa = find(open(s, R.string.pref_title_spa), "spa_full");
        // Before any unlock the SPA title reads full with the expired summary.
        assertEquals(s.getString(R.string.spa_full) + " " + s.getString(R.string.spa_expired2), spa.getTitle() + " " + spa.getSummary());

        host.tool.unlockSpa(12);
        // The licence is awaited together with the three-rivet listing that follows the unlock.
        waitFor("the trial licence", () -> SettingsActivity.getConnectedDevice().teachingLimit == 12 && SettingsActivity.getConnectedDevice().rivets.size() == 3);
        spa = find(open(s, R.string.pref_title_spa), "spa_full");
        // A trial licence of 12 shows the trial title and "12" followed by the days-left text.
        assertEquals(s.getString(R.string.spa_test) + " 12" + s.getString(R.string.spa_daysleft), spa.getTitle() + " " + spa.getSummary());

        host.tool.unlockSpaFull();
        // The full licence reports a teaching limit above 30, which shows as unlimited.
        waitFor("the full licence", () -> SettingsActivity.getConnectedDevice().teachingLimit > 30);
        spa = find(open(s, R.string.pref_title_spa), "spa_full");
        assertEquals(s.getString(R.string.spa_full) + " " + s.getString(R.string.spa_unlimited), spa.getTitle() + " " + spa.getSummary());
    }
}
