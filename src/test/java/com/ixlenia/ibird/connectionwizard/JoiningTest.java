package com.ixlenia.ibird.connectionwizard;

import static com.ixlenia.ibird.PhoneHost.drawableName;
import static com.ixlenia.ibird.PhoneHost.idle;
import static com.ixlenia.ibird.PhoneHost.texts;
import static com.ixlenia.ibird.PhoneHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlenia.ibird.MainActivity;
import com.ixlenia.ibird.PhoneHost;
import com.ixlenia.ibird.R;
import com.ixlenia.ibird.devicecontrol.DeviceControlActivityBLE;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.ToolAdvertisement;

/**
 * Jobs 2, 3 and 4 from MainActivity: joining the tool's Wi-Fi by QR code and by the wizard, and
 * reading the tool over BLE. The phone's part (camera frames, Wi-Fi scans, BLE advertisements
 * built by the stand-in) is played through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JoiningTest.JoinRequests.class)
public class JoiningTest {
    /**
     * The BLE address the tests give the tool; JoiningRulesTest also binds CommunicationServiceBLE
     * to it.
     */
    static final String TOOL_ADDRESS = "02:00:00:00:47:11";
    private PhoneHost host;

    /** The phone's connectivity, remembering the networks the app asks to join. */
    @Implements(ConnectivityManager.class)
    public static class JoinRequests extends ShadowConnectivityManager {
        /**
         * Static so the helpers and JoiningRulesTest can read it; it outlives each test, which is
         * why both test classes clear it in setUp.
         */
        static final List<NetworkRequest> requests = new ArrayList<>();

        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            requests.add(request);
            // Passing the call on after recording keeps the shadow's normal request handling.
            super.requestNetwork(request, callback);
        }
    }

    @Before
    public void setUp() throws Exception {
        JoinRequests.requests.clear();
        // The tool's starting values: the BLE overview test later expects the counters 700 and 300
        // and the temperatures 31 and 42 on screen, and container.left=1 gives the container-full
        // infobox.
        host = new PhoneHost(0, "status.ms=0", "battery=45", "battery.temp=31", "controller.temp=42",
                "count.cycle=700", "count.trip=300", "container.left=1");
        host.startApp();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** "SSID passphrase" of the last network the app asked to join. */
    static String lastJoin() {
        assertFalse("no network requested", JoinRequests.requests.isEmpty());
        WifiNetworkSpecifier s = (WifiNetworkSpecifier) JoinRequests.requests.get(JoinRequests.requests.size() - 1).getNetworkSpecifier();
        // The SSID comes from the specifier's pattern path and the key as stored, which in these
        // tests includes the surrounding quotes.
        return s.ssidPatternMatcher.getPath() + " " + s.wifiConfiguration.preSharedKey;
    }

    /** The phone's Wi-Fi scan finds these networks. */
    static void wifiScanFinds(String... ssids) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        // Every network gets the same WPA2 capabilities, signal -50 and frequency 2437; the BSSID
        // ends in the result's index, so "Home" and then the tool get ...:00 and ...:01.
        for (String ssid : ssids) results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(), "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        // Only sets what a scan returns, with no broadcast; this is enough for code that reads the
        // results itself.
        shadowOf(wifi).setScanResults(results);
    }

    /** The phone's Wi-Fi scan finds these networks and says so. */
    static void wifiScanResults(String... ssids) {
        wifiScanFinds(ssids);
        // The broadcast wakes receivers waiting for scan results, and idle lets them run before
        // the caller checks the screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    /** The phone's BLE scan receives an advertisement from a device with this name and address. */
    static void bleAdvertisement(String name, String address, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // The name set on the shadow device is what the app sees as the advertiser's name.
        shadowOf(device).setName(name);
        // Walks a copy, so a callback that starts or stops a scan while handling the record does
        // not change the list being iterated.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, record);
        }
        // Runs the work the callbacks posted, such as list updates and EventBus deliveries.
        idle();
    }

    /**
     * Depth-first search that checks v itself first, then its children in order, and returns the
     * first view of the type, or null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The camera (one preview size; Robolectric's SurfaceView has no surface to start its preview)
     * hands the scanner a frame: a picture of a QR code with this text inside the viewfinder.
     */
    static void showQrCode(ZXingScannerView scanner, String text) throws Exception {
        // Reads the scanner library's private camera wrapper by reflection, because the preview
        // offers no getter for the Camera it opened.
        Field wrapper = CameraPreview.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        Camera camera = ((CameraWrapper) wrapper.get(find(scanner, CameraPreview.class))).mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Replaces the supported sizes with the current preview size alone, so the scanner decodes
        // at the size this frame is built for.
        shadowOf(camera.getParameters()).initSupportedPreviewSizes();
        shadowOf(camera.getParameters()).addSupportedPreviewSize(size.width, size.height);
        // The viewfinder rectangle in preview coordinates; only this part of the frame is searched
        // for a code.
        Rect box = scanner.getFramingRectInPreview(size.width, size.height);
        // The code takes 90% of the box's shorter side, which leaves a quiet margin inside the
        // viewfinder.
        int side = Math.min(box.width(), box.height()) * 9 / 10;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by half as many bytes of interleaved chroma:
        // a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];   // NV21: white, no colour
        Arrays.fill(frame, (byte) 255);
        // Luma 255 is white, and 128 in every chroma byte means no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) {
            // Dark modules set luma to 0, placed so the code's centre meets the box's centre: row
            // y of the code lands on frame row centerY - side/2 + y.
            if (qr.get(x, y)) frame[(box.centerY() - side / 2 + y) * size.width + box.centerX() - side / 2 + x] = 0;
        }
        // Hands the frame straight to the scanner, as the camera callback would; idle then runs
        // whatever the decoded result posts.
        scanner.onPreviewFrame(frame, camera);
        idle();
    }

    /** Types the text into the open password dialog and presses its connect button. */
    static void enterPassword(String text) {
        // Expects the newest dialog to be an AlertDialog holding the wifipassword field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifipassword)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void tap(ListView list, int position) {
        // Passes the position as the item id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void qrCodeJoinsTheToolsWifi() throws Exception {
        wifiScanFinds("Home", host.tool.ssid);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing; without it the scanner has no camera to open.
        ShadowCamera.addCameraInfo(0, back);
        Activity scanner = host.open(host.main, R.id.main_qr);
        waitFor("the camera preview", () -> find(scanner.getWindow().getDecorView(), CameraPreview.class) != null);
        ZXingScannerView view = find(scanner.getWindow().getDecorView(), ZXingScannerView.class);

        // Home is in the scan but is not the tool, so this code is refused: a toast, no request,
        // and the scanner stays open.
        showQrCode(view, "WIFI:T:WPA;S:Home;P:homesecret;;");
        assertEquals(scanner.getString(R.string.qr_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertTrue(JoinRequests.requests.isEmpty());

        showQrCode(view, "WIFI:T:WPA;S:" + host.tool.ssid + ";P:toolsecret;;");
        assertEquals(host.tool.ssid + " \"toolsecret\"", lastJoin());
        assertTrue(scanner.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

        host.joinWifi();
        waitFor("the app to connect to the tool", host.tool::connected);
        // Device control shows the tool's id once the app talks to the tool over the joined Wi-Fi.
        Activity control = host.openDeviceControl();
        waitFor("the tool's device id", () -> host.tool.deviceId.equals(texts(control.findViewById(R.id.device_id))));
    }

    @Test
    public void wizardListsTheToolsNetworksAndJoinsOne() throws Exception {
        FragmentActivity wizard = host.open(host.main, R.id.main_wifi);
        // The wizard starts on SearchingFragment, and a scan holding only Home moves it to
        // ErrorFragment.
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.connection_wizard_fragment) instanceof SearchingFragment);
        wifiScanResults("Home");
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.connection_wizard_fragment) instanceof ErrorFragment);

        wizard = host.recreate(wizard);   // turned: the wizard goes on from the step it showed
        wizard.findViewById(R.id.connection_wizard_refresh).performClick();
        idle();
        // Of these three networks only two are listed, the tool first, and Home is left out.
        wifiScanResults("Home", host.tool.ssid, "Old-iBird-7");
        ListView list = wizard.findViewById(R.id.connection_wizard_list);
        assertEquals(2, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)).startsWith(host.tool.ssid + " "));
        assertTrue(texts(list.getChildAt(1)).startsWith("Old-iBird-7 "));

        tap(list, 0);
        // The passphrase reaches the request wrapped in quotes, just as it does from a QR code.
        enterPassword("toolsecret");
        assertEquals(host.tool.ssid + " \"toolsecret\"", lastJoin());
        assertTrue(wizard.isFinishing());
        Intent back = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        host.start(back);
        // Starting MainActivity with the intent the wizard left behind is what shows the
        // connection_established toast.
        assertEquals(wizard.getString(R.string.connection_established), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bleOverviewShowsTheToolsAdvertisement() throws Exception {
        host.tool.unlockSpa(30);
        host.tool.set("rivet.selected", "1");
        host.main.findViewById(R.id.main_ble).performClick();
        idle();
        // A foreign device sending 31 zero bytes adds no row, and the tool's advertisement
        // received twice still gives one row.
        bleAdvertisement("Headset", "02:00:00:00:00:01", new byte[31]);
        bleAdvertisement(host.tool.ssid, TOOL_ADDRESS, ToolAdvertisement.record(host.tool));
        bleAdvertisement(host.tool.ssid, TOOL_ADDRESS, ToolAdvertisement.record(host.tool));
        ListView list = host.main.findViewById(R.id.connection_wizard_list);
        assertEquals(host.tool.ssid + " " + TOOL_ADDRESS, texts(list));

        tap(list, 0);
        // The BLE PIN goes into the same password dialog; after it the app starts
        // CommunicationServiceBLE, whose scan is waited for before the next advertisement is sent.
        enterPassword(host.tool.blePin);
        waitFor("the BLE scan of CommunicationServiceBLE", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // This third advertisement is the one the service decrypts and posts for device control to
        // show.
        bleAdvertisement(host.tool.ssid, TOOL_ADDRESS, ToolAdvertisement.record(host.tool));

        Activity control = host.openDeviceControl();
        assertEquals(host.tool.ssid, texts(control.findViewById(R.id.device_id)));
        assertTrue(texts(control.findViewById(R.id.device_cycleCounter)).endsWith("700"));
        assertTrue(texts(control.findViewById(R.id.device_tripCounter)).endsWith("300"));
        assertEquals("ic_battery_3", drawableName(control.findViewById(R.id.img_device_control_battery)));
        assertEquals("31°C", texts(control.findViewById(R.id.device_battery_temp)));
        assertEquals("42°C", texts(control.findViewById(R.id.device_cpu_temp)));
        assertEquals(control.getString(R.string.settingprocess_ok), texts(control.findViewById(R.id.txt_device_status)));
        // The configuration set as 1 above shows as 2 on screen.
        assertEquals(control.getString(R.string.teach_config) + " 2", texts(control.findViewById(R.id.ble_rivetconfig)));
        assertTrue(control.findViewById(R.id.icon_spa).isEnabled());
        assertFalse(control.findViewById(R.id.icon_joblist).isEnabled());
        assertTrue(control.findViewById(R.id.icon_tiltsensor).isEnabled());
        assertEquals(control.getString(R.string.containerCounter_full) + ". " + control.getString(R.string.containerCounter_full_ext),
                texts(control.findViewById(R.id.infobox)));   // one rivet left before the container is full

        control.findViewById(R.id.device_tripCounter).performClick();
        assertEquals(control.getString(R.string.bluetooth_notallowed), ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().removeAllStickyEvents();      // out of reach: the not-connected look
        ((DeviceControlActivityBLE) control).refresh();
        // Changing the battery before the next advertisement shows that the screen takes fresh
        // data after the sticky event was cleared.
        host.tool.battery = 100;
        bleAdvertisement(host.tool.ssid, TOOL_ADDRESS, ToolAdvertisement.record(host.tool));
        idle();
        assertEquals(control.getString(R.string.settingprocess_ok), texts(control.findViewById(R.id.txt_device_status)));
        assertEquals("ic_battery_1", drawableName(control.findViewById(R.id.img_device_control_battery)));
        // The counters are enabled again, so the not-connected look set by refresh is gone.
        assertTrue(control.findViewById(R.id.device_cycleCounter).isEnabled());
    }
}
