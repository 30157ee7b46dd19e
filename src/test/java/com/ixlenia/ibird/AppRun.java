/*
 * Runs the app end to end in one Robolectric test. PhoneHost serves a simulated tool on a local
 * port and drives MainActivity, and the test prints what device control shows and saves
 * screenshots.
 */
package com.ixlenia.ibird;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app under Robolectric against the tool stand-in. It starts
 * the stand-in (port from -Dtool.port, else a free one), starts MainActivity, plays the phone's
 * part (PhoneHost), opens device control, prints what the status and counter views show and saves
 * a screenshot of each screen under target/screens/ (with real pixels under Robolectric's native
 * graphics, which Linux on Arm lacks: -Drobolectric.graphicsMode=NATIVE).
 *
 *     mvn -q test -Dtest=AppRun -Drobolectric.graphicsMode=NATIVE [-Dtool.port=7001]
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private PhoneHost host;

    @After
    public void tearDown() {
        // Runs even when the test fails, so the host is always closed; the null check covers a
        // constructor that threw.
        if (host != null) host.close();
    }

    @Test
    public void run() throws Exception {
        host = new PhoneHost(Integer.getInteger("tool.port", 0), "status.ms=1000");
        System.out.println("tool stand-in on 127.0.0.1:" + host.port);
        MainActivity main = host.connect();
        PhoneHost.screenshot(main, "main");
        Activity control = host.openDeviceControl();
        // The device id view showing the tool's own id proves that a status has reached the screen
        // before the other views are read.
        PhoneHost.waitFor("the tool's status", () -> PhoneHost.texts(control.findViewById(R.id.device_id)).equals(host.tool.deviceId));
        System.out.println("status:   " + PhoneHost.texts(control.findViewById(R.id.status_layout)));
        System.out.println("battery:  " + PhoneHost.drawableName(control.findViewById(R.id.img_device_control_battery)));
        System.out.println("counters: " + PhoneHost.texts(control.findViewById(R.id.device_control_count)));
        // Passes only if the saved screenshot is not empty.
        assertTrue(PhoneHost.screenshot(control, "devicecontrol").length() > 0);
    }
}
