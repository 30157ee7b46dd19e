/*
 * Runs the app under Robolectric against a ToolStandIn on loopback, one object per test. Calls go
 * in this order: the constructor, then startApp and joinWifi (or connect for both), then open,
 * start or recreate for more screens, and close last. startApp fills main and monitoring. Every
 * activity controller built here goes into activities, so recreate can find it and close can
 * destroy it. joinWifi registers a network whose ToolSockets send the app's loopback connection on
 * TOOL_PORT to the port the ToolStandIn really listens on.
 */
package com.ixlenia.ibird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenia.ibird.services.MonitoringService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.SocketFactory;

import tool.ToolStandIn;

/**
 * The phone and the host around the app under Robolectric, for runs and tests against the tool
 * stand-in: it starts the stand-in on loopback, starts MainActivity and the service it starts,
 * joins the tool's Wi-Fi through the shadows (connection info, scan results, a connected Wi-Fi
 * network whose sockets reach the stand-in, network callbacks, the supplicant broadcast), lets
 * Robolectric create and bind the real services when the app binds them, opens screens as the
 * app starts them, waits with a bounded loop that idles the main looper, and saves screenshots.
 * The app's own classes do everything else. Call close() in @After.
 */
public class PhoneHost implements AutoCloseable {
    /**
     * Passed to ToolStandIn.load together with the constructor's overrides.
     */
    public static final String DATA = "stubs/tool/tool.properties";
    public static final int TOOL_PORT = 7001;           // the port the app connects to

    public final ToolStandIn tool;
    /**
     * The port tool.start returned; when 0 was requested it is a free port and differs from
     * TOOL_PORT.
     */
    public final int port;
    public MainActivity main;
    /**
     * Every controller built here, in opening order.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Null until startApp; close and connectionThread check for that.
     */
    private ServiceController<MonitoringService> monitoring;

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free one) from the data file and overrides. */
    public PhoneHost(int port, String... overrides) throws IOException {
        // EventBus.getDefault() is one instance for the whole JVM, so sticky events left by an
        // earlier test are cleared first.
        EventBus.getDefault().removeAllStickyEvents();
        tool = ToolStandIn.load(DATA, overrides);
        this.port = tool.start(port);
    }

    /** Starts MainActivity and creates the service it starts (MonitoringService). */
    public MainActivity startApp() {
        // Set before the activity is built so that binds made during MainActivity's setup already
        // see it; close clears it.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(controller);
        main = controller.get();
        // peek leaves the intent in the queue, so a test can still take it with
        // getNextStartedService.
        Intent started = shadowOf(main).peekNextStartedService();
        // Creates the service and gives it one start command with flags 0 and start id 1.
        monitoring = Robolectric.buildService(MonitoringService.class, started).create().startCommand(0, 1);
        idle();
        return main;
    }

    /** The MonitoringService that startApp created. */
    public MonitoringService monitoringService() {
        return monitoring.get();
    }

    /** The phone joins the tool's Wi-Fi (its SSID from the stand-in); the app takes it from there. */
    public void joinWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(tool.ssid, "02:00:00:00:47:11", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
        WifiInfo info = new WifiInfo.Builder().setSsid(tool.ssid.getBytes()).setNetworkId(1).build();
        shadowOf(wifi).setConnectionInfo(info);

        // Sockets opened through this network come from ToolSockets; the network is then both
        // added and made the active connected Wi-Fi network, with Wi-Fi transport.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(4711);
        shadowOf(network).setSocketFactory(new ToolSockets(port));
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(network, networkInfo);
        shadowOf(cm).setActiveNetworkInfo(networkInfo);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // The callbacks are copied first so one that registers or unregisters a callback in
        // onAvailable does not change the list being iterated.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
        // The cast selects the Parcelable overload of putExtra.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
        idle();
    }

    /** startApp, joinWifi and wait until the stand-in has a connection. */
    public MainActivity connect() {
        startApp();
        joinWifi();
        // Fails after waitFor's ten seconds if the ToolStandIn never sees a connection.
        waitFor("the app to connect to the tool stand-in", tool::connected);
        return main;
    }

    /** Clicks a view of an activity and opens the activity it starts, as the system would. */
    public <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // Idling after the click also catches an activity started from work the click posted.
        idle();
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so the intent must name one.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates an opened activity, as turning the phone does; returns the new instance. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        // Matches by identity; after c.recreate the same controller holds the new instance, which
        // is returned.
        for (ActivityController<?> c : activities)
            if (c.get() == activity) {
                c.recreate();
                idle();
                return (T) c.get();
            }
        throw new AssertionError(activity + " was not opened here");
    }

    /** Opens device control from MainActivity's button. */
    public <T extends Activity> T openDeviceControl() {
        return open(main, R.id.main_devicecontrol);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, not the looper's clock, and the condition is checked after
        // each idle before the limit, so one that turns true on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // Sleeping lets threads off the main looper, such as the app's connection thread,
                // progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views in a view, in order, separated by spaces. */
    public static String texts(View view) {
        // A visible TextView "Battery" followed by a Button "OK" gives "Battery OK"; trim drops
        // the trailing space.
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // An INVISIBLE or GONE view is skipped with all its descendants; Button and other TextView
        // subclasses count as text.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** The resource name of the drawable an ImageView was last given (e.g. "ic_battery_3"). */
    public static String drawableName(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        // Robolectric reports -1 or 0 for a drawable not created from a resource, and both give
        // the empty string.
        return id == -1 || id == 0 ? "" : view.getResources().getResourceEntryName(id);
    }

    /** Saves the activity's window as target/screens/name.png (real pixels under @GraphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // A window never laid out has width 0, so it is measured at exactly 1080 by 1920 and laid
        // out before drawing.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max keeps each side at least one pixel, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Closes the app's screens and services, stops the stand-in and waits for the app's connection thread. */
    @Override
    public void close() {
        // The worker thread is looked up before anything is destroyed.
        Thread worker = connectionThread();
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<?> c = activities.get(i);
            // Controllers are destroyed newest first, and already destroyed activities are
            // skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        if (monitoring != null) monitoring.destroy();
        idle();
        tool.stop();
        // Waits at most seven seconds: each pass joins for 100 ms, then interrupts the worker; an
        // interrupt of this thread ends the wait early.
        long end = System.currentTimeMillis() + 7000;
        try {
            // the service's onDestroy stopped the connection; a retry pause still running is cut short
            while (worker != null && worker.isAlive() && System.currentTimeMillis() < end) {
                worker.join(100);
                worker.interrupt();
            }
        } catch (InterruptedException ignored) {
        }
        idle();
        // Sticky events and the property are cleared so the next test in the JVM starts without
        // them.
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The thread on which CommunicationService runs its DeviceConnection, if it was bound. */
    private Thread connectionThread() {
        try {
            // Any reflective failure gives null, and close then does not wait for a thread.
            if (monitoring == null) return null;
            Object service = field(monitoring.get(), "wifiService");
            return service == null ? null : (Thread) field(service, "worker");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField on the runtime class finds only fields declared by that class, not
        // inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The Wi-Fi network's sockets: a connection to the tool's port on loopback reaches the stand-in. */
    static final class ToolSockets extends SocketFactory {
        final int port;

        ToolSockets(int port) {
            this.port = port;
        }

        @Override
        public Socket createSocket() {
            return new Socket() {
                @Override
                public void connect(SocketAddress to, int timeout) throws IOException {
                    InetSocketAddress a = (InetSocketAddress) to;
                    boolean tool = a.getAddress() != null && a.getAddress().isLoopbackAddress() && a.getPort() == TOOL_PORT;
                    super.connect(tool ? new InetSocketAddress(a.getAddress(), port) : to, timeout);
                }
            };
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // Socket.connect(SocketAddress) calls connect with timeout 0, so this path also goes
            // through the redirecting override.
            Socket s = createSocket();
            s.connect(new InetSocketAddress(host, port));
            return s;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            // The requested local address and port are ignored.
            return createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            Socket s = createSocket();
            s.connect(new InetSocketAddress(host, port));
            return s;
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return createSocket(host, port);
        }
    }
}
