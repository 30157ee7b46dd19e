/*
 * Checks how MainActivity starts and where it leads. Launching it starts MonitoringService, and
 * each tile starts its own activity. The ConnectionMode preference picks which device control
 * activity opens. Every activity in the manifest must build, set up and tear down. opened takes
 * the next started intent after each click, so clicks and checks must alternate.
 */
package com.ixlenia.ibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.ixlenia.ibird.connectionwizard.BleDeviceListFragment;
import com.ixlenia.ibird.connectionwizard.ConnectionWizardWifiActivity;
import com.ixlenia.ibird.connectionwizard.ScannerActivity;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivity;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivityBLE;
import com.ixlenia.ibird.maintenanceinstructions.MaintenanceInstructionActivity;
import com.ixlenia.ibird.services.MonitoringService;
import com.ixlenia.ibird.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the app starts, starts its monitoring service and reaches every screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clicks the button and takes the started intent off Robolectric's queue; returns the class
     * its component names, or null for an intent without a component.
     */
    private static Class<?> opened(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    /**
     * A name that does not load fails the test as an AssertionError.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startsServiceAndOpensEachEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(MonitoringService.class.getName(), service.getComponent().getClassName());

        assertEquals(ScannerActivity.class, opened(main, R.id.main_qr));
        assertEquals(ConnectionWizardWifiActivity.class, opened(main, R.id.main_wifi));
        assertEquals(MaintenanceInstructionActivity.class, opened(main, R.id.main_maintenance));
        assertEquals(SettingsActivity.class, opened(main, R.id.main_settings));
        assertEquals(DeviceControlActivity.class, opened(main, R.id.main_devicecontrol));
        // commit writes synchronously, so the next click already reads mode 2, which opens
        // DeviceControlActivityBLE instead of DeviceControlActivity.
        main.getSharedPreferences("ConnectionMode", Activity.MODE_PRIVATE).edit().putInt("ConnectionMode", 2).commit();
        assertEquals(DeviceControlActivityBLE.class, opened(main, R.id.main_devicecontrol));

        main.findViewById(R.id.main_ble).performClick();
        // The fragment transaction runs on the main looper, so it has to be idled before
        // main_container holds BleDeviceListFragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof BleDeviceListFragment);
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityInfo[] activities = main.getPackageManager()
                .getPackageInfo(main.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Requiring at least 16 entries keeps the loop from passing on an empty or short list.
        assertTrue(activities.length >= 16);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = classOf(info.name).asSubclass(Activity.class);
            // the extras that the app's own openers give (a handy-tips topic, a manual)
            Intent intent = new Intent(main, type).putExtra("title", "Tips")
                    .putExtra("filename", "m_spa").putExtra("data", "manual.pdf");
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, intent).setup();
            assertNotNull(info.name, controller.get().getWindow().getDecorView());
            // Each activity is torn down before the next one is built, so only one is alive at a
            // time.
            controller.pause().stop().destroy();
        }
    }
}
