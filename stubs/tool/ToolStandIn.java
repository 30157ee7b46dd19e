package tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A stand-in for the riveting tool device (not the tool itself, and not part of the app). It plays
 * the tool on 127.0.0.1 (port 7001 unless told otherwise): it holds the tool's state, loaded from
 * a small data file (tool.properties beside this file) and key=value arguments, sends the frames
 * the app reads after a connection and now and then, and answers each command the app sends with
 * the reply computed from its state. Frames are 50 bytes: two type letters, a sub byte, a byte,
 * then data; the app's commands start with lower-case letters, "00" and the argument. The
 * README's table lists them. The setting process assistant (SPA) licence starts expired; only
 * unlockSpa/unlockSpaFull, called by a test in the same process, unlock it.
 *
 * Run: java -cp target/classes tool.ToolStandIn [data file] [key=value ...]   (port=, status.ms=)
 */
public class ToolStandIn {
    public static final int FRAME = 50;
    public static final String[] RINGS = {"nio", "noload", "io", "iospa", "wifi", "wificonnect", "teaching", "error", "service", "nn"};

    /** A rivet configuration of the SPA. */
    public static class Rivet {
        public String name, date, material;
        public int x, y, tolerance, diameter, length, nosepiece;   // diameter in 1/10 mm, length in mm, nosepiece 0 = none
    }

    /** A job: its creation date and steps {rivet configuration, count}. */
    public static class Job {
        public String date;
        public final List<int[]> steps = new ArrayList<>();
        public int total() { int t = 0; for (int[] s : steps) t += s[1]; return t; }
    }

    /** A history entry: type (below 96 error, 102/103/105 information, else maintenance). */
    public static class Entry {
        public int type, confirmation;   // confirmation ddmm, 0 = pending
        public LocalDateTime time;
    }

    /** An andon ring setting: colour 0xRRGGBB, active and fade-out times, mode. */
    public static class Ring {
        public int color, active, fade, mode;
    }

    // The tool's state. Change it with set(key, value) (the data file's keys) or directly inside
    // synchronized (tool) { ... }; send it with sendStatus() or sendGreeting().
    public String ssid = "iBird-0000", deviceId = "0000000000";
    public int firmwareVersion, firmwareBuild, firmwareNext, electronics;
    public int battery, batteryTemp, controllerTemp;
    public int total, cycle, trip, distanceMm, strokeMm;
    public int countdownStart, countdownLeft, containerInterval = 1, containerLeft;
    public boolean countdownOn;
    public int tilt, autoShutoff, andonUser, wifiBand, wifiChannel = 1, ble;
    public String blePin = "000000";               // the PIN that keys the BLE advertisement (ToolAdvertisement)
    public int oilInterval, oilLast, replaceInterval, replaceLast, warnPercent, peakLimit = 4000;
    public int rivetSelected = -1, job = -1, jobStep, jobLeft, findMe;
    public final List<Rivet> rivets = new ArrayList<>();
    public final List<Job> jobs = new ArrayList<>();
    public final List<Entry> history = new ArrayList<>();
    public final Map<String, Ring> rings = new LinkedHashMap<>();
    public List<String> hexLines;                  // the firmware file the update is checked against
    public volatile int statusMs = 2000;           // 'S' frame interval, 0 = none
    public volatile PrintStream log;               // prints each command when set

    private int spaDays = -1;                      // SPA licence: -1 expired, else trial days
    private boolean spaFull;
    private final Properties loaded = new Properties();
    private int teachGroup = -1, teachQty, teachLeft;
    private String teachName = "";
    private final List<int[]> taught = new ArrayList<>();
    int[] lastReading;                             // x, y, peak of the last rivet (ToolAdvertisement reads it)
    private int fwLine = -1, fwChunk;
    private final List<byte[]> received = new ArrayList<>();
    private long bytesIn;
    private ServerSocket server;
    private Socket client;
    private OutputStream out;
    private Thread statusThread;

    public ToolStandIn(Properties data) {
        loaded.putAll(data);
        List<String> keys = new ArrayList<>(data.stringPropertyNames());
        keys.sort((k1, k2) -> Boolean.compare(k1.endsWith(".selected"), k2.endsWith(".selected")));
        for (String key : keys) set(key, data.getProperty(key));
    }

    /** Loads the data file, then applies key=value overrides (SPA licence keys are refused). */
    public static ToolStandIn load(String file, String... overrides) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String o : overrides) p.setProperty(o.substring(0, o.indexOf('=')), o.substring(o.indexOf('=') + 1));
        return new ToolStandIn(p);
    }

    public static void main(String[] args) throws Exception {
        String file = args.length > 0 && !args[0].contains("=") ? args[0] : "stubs/tool/tool.properties";
        String[] rest = Arrays.stream(args).filter(a -> a.contains("=")).toArray(String[]::new);
        ToolStandIn tool = load(file, rest);
        tool.log = System.out;
        int port = tool.start(Integer.parseInt(tool.loaded.getProperty("port", "7001")));
        System.out.println("tool stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---- state from the data file's keys ----

    public synchronized void set(String key, String v) {
        if (key.startsWith("spa")) throw new IllegalArgumentException("the SPA licence is unlocked only by unlockSpa");
        String[] f = v.split(",", -1);
        int n = key.contains(".") ? num(key.substring(key.lastIndexOf('.') + 1), -1) - 1 : -1;
        switch (key.startsWith("ring.") ? "ring" : key.replaceAll("\\.[0-9]+$", "")) {
            case "ssid": ssid = v; break;
            case "deviceId": deviceId = v; break;
            case "firmware.version": firmwareVersion = num(v, 0); break;
            case "firmware.build": firmwareBuild = num(v, 0); break;
            case "firmware.next": firmwareNext = num(v, 0); break;
            case "firmware.hex": try { hexLines = Files.readAllLines(new File(v).toPath(), StandardCharsets.ISO_8859_1); } catch (IOException e) { hexLines = null; } break;
            case "electronics": electronics = num(v, 0); break;
            case "battery": battery = num(v, 0); break;
            case "battery.temp": batteryTemp = num(v, 0); break;
            case "controller.temp": controllerTemp = num(v, 0); break;
            case "count.total": total = num(v, 0); break;
            case "count.cycle": cycle = num(v, 0); break;
            case "count.trip": trip = num(v, 0); break;
            case "distance.mm": distanceMm = num(v, 0); break;
            case "stroke.mm": strokeMm = num(v, 0); break;
            case "countdown.start": countdownStart = num(v, 0); break;
            case "countdown.left": countdownLeft = num(v, 0); break;
            case "countdown.on": countdownOn = num(v, 0) == 1; break;
            case "container.interval": containerInterval = num(v, 1); break;
            case "container.left": containerLeft = num(v, 0); break;
            case "tilt": tilt = num(v, 0); break;
            case "autoShutoff": autoShutoff = num(v, 0); break;
            case "andon.user": andonUser = num(v, 0); break;
            case "wifi.band": wifiBand = num(v, 0); break;
            case "wifi.channel": wifiChannel = num(v, 1); break;
            case "ble": ble = num(v, 0); break;
            case "ble.pin": blePin = v; break;
            case "oil.interval": oilInterval = num(v, 0); break;
            case "oil.last": oilLast = num(v, 0); break;
            case "replace.interval": replaceInterval = num(v, 0); break;
            case "replace.last": replaceLast = num(v, 0); break;
            case "warn.percent": warnPercent = num(v, 0); break;
            case "peak.limit": peakLimit = num(v, 0); break;
            case "rivet.selected": if (spaActive()) rivetSelected = num(v, -1); break;   // as 'tr00' and 'jr00': not while the licence is expired
            case "job.selected": if (spaActive()) { job = num(v, -1); jobStep = 1; jobLeft = job >= 0 && job < jobs.size() ? jobs.get(job).total() : 0; } break;
            case "status.ms": statusMs = num(v, 0); break;
            case "port": break;
            case "rivet": {   // name,x,y,tolerance,dd.mm.yyyy,material,diameter,length,nosepiece
                Rivet r = new Rivet();
                r.name = f[0]; r.x = num(f[1], 0); r.y = num(f[2], 0); r.tolerance = num(f[3], 0); r.date = f[4];
                r.material = f[5]; r.diameter = num(f[6], 0); r.length = num(f[7], 0); r.nosepiece = num(f[8], 0);
                put(rivets, n, r);
                break;
            }
            case "job": {      // dd.mm.yyyy,type:count;type:count
                Job j = new Job();
                j.date = f[0];
                for (String s : f[1].split(";")) if (s.contains(":")) j.steps.add(new int[]{num(s.split(":")[0], 0), num(s.split(":")[1], 0)});
                put(jobs, n, j);
                break;
            }
            case "history": {  // type,dd.mm.yyyy hh:mm,confirmation
                Entry e = new Entry();
                e.type = num(f[0], 0);
                String[] d = f[1].split("[. :]");
                e.time = LocalDateTime.of(num(d[2], 2000), num(d[1], 1), num(d[0], 1), num(d[3], 0), num(d[4], 0));
                e.confirmation = num(f[2], 0);
                put(history, n, e);
                break;
            }
            case "ring": {     // ring.<name>=#rrggbb,active,fade,mode
                Ring r = new Ring();
                r.color = Integer.parseInt(f[0].replace("#", ""), 16); r.active = num(f[1], 0); r.fade = num(f[2], 0); r.mode = num(f[3], 0);
                rings.put(key.substring(5), r);
                break;
            }
            default: throw new IllegalArgumentException("unknown key " + key);
        }
    }

    private static <T> void put(List<T> list, int index, T item) {
        while (list.size() <= index) list.add(item);
        list.set(index, item);
    }

    private static int num(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }

    // ---- the licence: only these calls, from a test in this process, change it ----

    /** Unlocks the SPA as a trial with this many days left (0..30). */
    public void unlockSpa(int days) { unlock(days, false); }

    /** Unlocks the SPA fully. */
    public void unlockSpaFull() { unlock(0, true); }

    private synchronized void unlock(int days, boolean full) {
        spaDays = days;
        spaFull = full;
        Entry e = addHistory(full ? 102 : 103, 0);
        byte[] tu = frame('T', 'U');
        tu[4] = (byte) (full ? 2 : 1);
        send(tu);
        send(version());
        listing('T', 'I', 'T', 'I');
        send(historyFrame(e));
    }

    public synchronized boolean spaActive() { return spaFull || spaDays >= 0; }

    /** What the 'V' frame reports as the licence: -1 expired, 0..30 trial days, 9999 full. */
    public synchronized int spaLicence() { return spaFull ? 9999 : spaDays; }

    // ---- server ----

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::acceptLoop, "tool-accept");
        accept.setDaemon(true);
        accept.start();
        statusThread = new Thread(this::statusLoop, "tool-status");
        statusThread.setDaemon(true);
        statusThread.start();
        return server.getLocalPort();
    }

    /** Stops listening and drops the connection (the tool is switched off). */
    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
        disconnect();
        statusThread.interrupt();
    }

    /** Drops the current connection; the app may connect again. */
    public synchronized void disconnect() {
        try { if (client != null) client.close(); } catch (IOException ignored) { }
        client = null;
        out = null;
    }

    public synchronized boolean connected() { return client != null; }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                synchronized (this) {
                    disconnect();
                    client = s;
                    out = s.getOutputStream();
                    fwLine = -1;
                    sendGreeting();
                }
                Thread reader = new Thread(() -> readLoop(s), "tool-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            while (true) {
                int b;
                do { b = in.read(); count(b < 0 ? 0 : 1); } while (b == 0);   // a frame never starts with 0; skips padding
                if (b < 0) break;
                byte[] f = new byte[FRAME];
                f[0] = (byte) b;
                readFully(in, f, 1, 3);
                if (text(f, 0, 4).equals("fu00")) {  // a firmware block is 11 bytes and its data
                    readFully(in, f, 4, 7);
                    f = Arrays.copyOf(f, 11 + (f[10] & 0xFF));
                    readFully(in, f, 11, f.length - 11);
                } else {
                    readFully(in, f, 4, FRAME - 4);
                }
                handle(f);
            }
        } catch (IOException ignored) {
        }
        synchronized (this) { if (client == s) disconnect(); }
    }

    private void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) throw new IOException("closed");
            count(n);
            off += n;
            len -= n;
        }
    }

    private synchronized void count(int n) { bytesIn += Math.max(0, n); }

    /** All bytes the app sent, padding included (each command is a 50-byte frame). */
    public synchronized long bytesReceived() { return bytesIn; }

    private void statusLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(statusMs > 0 ? statusMs : 100);
            } catch (InterruptedException e) {
                return;
            }
            if (statusMs > 0) sendStatus();
        }
    }

    /** Sends a frame as it is (tests use it for 'E', 'R' and any other frame). */
    public synchronized void send(byte[] frame) {
        if (out == null) return;
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            disconnect();
        }
    }

    // ---- what the tool received ----

    /** Every command received so far, in order. */
    public synchronized List<byte[]> received() { return new ArrayList<>(received); }

    /** How many commands with this header (e.g. "ca00", "bo00a") were received. */
    public synchronized int count(String header) {
        int n = 0;
        for (byte[] f : received) if (text(f, 0, header.length()).equals(header)) n++;
        return n;
    }

    /** The last command with this header, or null. */
    public synchronized byte[] last(String header) {
        for (int i = received.size() - 1; i >= 0; i--) if (text(received.get(i), 0, header.length()).equals(header)) return received.get(i);
        return null;
    }

    // ---- frames ----

    public static byte[] frame(char type, char sub) {
        byte[] f = new byte[FRAME];
        f[0] = (byte) type;
        f[1] = (byte) sub;
        return f;
    }

    static void put16(byte[] f, int at, int v) { f[at] = (byte) (v >>> 8); f[at + 1] = (byte) v; }

    static void put32(byte[] f, int at, int v) { put16(f, at, v >>> 16); put16(f, at + 2, v); }

    static int get16(byte[] f, int at) { return (f[at] & 0xFF) << 8 | f[at + 1] & 0xFF; }

    static int get32(byte[] f, int at) { return get16(f, at) << 16 | get16(f, at + 2); }

    static String text(byte[] f, int at, int len) {
        return new String(f, at, Math.max(0, Math.min(len, f.length - at)), StandardCharsets.ISO_8859_1);
    }

    private static void putText(byte[] f, int at, int len, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, f, at, Math.min(len, b.length));
    }

    private static void putDate(byte[] f, int yearAt, int monthAt, int dayAt, String date) {
        String[] d = date.split("\\.");
        put16(f, yearAt, num(d[2], 0));
        f[monthAt] = (byte) num(d[1], 0);
        f[dayAt] = (byte) num(d[0], 0);
    }

    private int countLeft() { return teachGroup >= 0 ? teachLeft : job >= 0 ? jobLeft : countdownLeft; }

    private int countStart() { return teachGroup >= 0 ? teachQty : job >= 0 ? jobs.get(job).total() : countdownStart; }

    /** A frame with the status fields ('S' and the other frames that carry them). */
    public synchronized byte[] status(char type, char sub) {
        byte[] f = frame(type, sub);
        put32(f, 4, total);
        put32(f, 8, cycle);
        put32(f, 12, trip);
        put16(f, 16, countLeft());
        f[18] = (byte) containerLeft;
        f[19] = (byte) (countdownOn ? 1 : 0);
        put16(f, 20, countStart());
        f[22] = (byte) battery;
        f[23] = (byte) batteryTemp;
        put16(f, 24, electronics == 0x0103 ? controllerTemp * 100 : controllerTemp * 27);
        f[26] = (byte) containerInterval;
        f[33] = (byte) (rivetSelected < 0 ? 255 : rivetSelected);
        f[34] = (byte) (job < 0 ? 255 : job);
        put16(f, 35, jobStep);
        put32(f, 37, distanceMm * 64);
        return f;
    }

    public synchronized byte[] version() {
        byte[] f = frame('V', 'I');
        f[4] = (byte) firmwareVersion;
        put16(f, 5, electronics);
        putText(f, 7, 10, ssid);
        putText(f, 17, 10, deviceId);
        put32(f, 27, spaLicence());
        put16(f, 31, containerInterval);
        f[33] = (byte) andonUser;
        f[34] = (byte) autoShutoff;
        f[35] = (byte) (firmwareBuild >>> 16);
        put16(f, 36, firmwareBuild);
        f[38] = (byte) wifiChannel;
        f[39] = (byte) wifiBand;
        f[40] = (byte) ble;
        return f;
    }

    private byte[] maintenance(char sub, int result) {
        byte[] f = frame('B', sub);
        f[2] = (byte) result;
        put32(f, 4, oilLast + oilInterval);
        put32(f, 8, oilInterval);
        put32(f, 12, replaceLast + replaceInterval);
        put32(f, 16, replaceInterval);
        put32(f, 20, warnPercent);
        return f;
    }

    private byte[] one(char type, char sub, int value) {
        byte[] f = frame(type, sub);
        f[4] = (byte) value;
        return f;
    }

    private byte[] historyFrame(Entry e) {
        byte[] f = frame('G', 'I');
        put32(f, 4, history.indexOf(e) + 1);
        f[8] = (byte) e.type;
        put16(f, 9, e.time.getYear());
        f[11] = (byte) e.time.getMonthValue();
        f[12] = (byte) e.time.getDayOfMonth();
        f[13] = (byte) e.time.getHour();
        f[14] = (byte) e.time.getMinute();
        put16(f, 15, e.confirmation);
        return f;
    }

    private Entry addHistory(int type, int confirmation) {
        Entry e = new Entry();
        e.type = type;
        e.time = LocalDateTime.now().withSecond(0).withNano(0);
        e.confirmation = confirmation;
        history.add(e);
        return e;
    }

    private static int today() { LocalDate d = LocalDate.now(); return d.getDayOfMonth() * 100 + d.getMonthValue(); }

    /** The rivet configurations the app may see: none while the SPA licence is expired. */
    private List<Rivet> listed() { return spaActive() ? rivets : new ArrayList<>(); }

    /** The 'TI'/'TN' listing; its last frame gets the type lastType/lastSub ('TT' for a tolerance). */
    private void listing(char type, char sub, char lastType, char lastSub) {
        List<Rivet> list = listed();
        for (int i = 0; i < Math.max(1, list.size()); i++) {
            boolean last = i == Math.max(1, list.size()) - 1;
            byte[] f = frame(last ? lastType : type, last ? lastSub : sub);
            f[4] = (byte) list.size();
            f[5] = (byte) (rivetSelected < 0 ? 255 : rivetSelected);
            f[6] = (byte) (i == 0 ? 1 : 0);
            if (i < list.size()) {
                Rivet r = list.get(i);
                putDate(f, 7, 9, 10, r.date);
                put16(f, 11, r.x);
                put16(f, 13, r.y);
                put16(f, 15, r.tolerance);
                putText(f, 17, 21, r.name);
                f[38] = (byte) r.diameter;
                f[39] = (byte) r.length;
                f[40] = (byte) r.nosepiece;
                putText(f, 41, 9, r.material);
            }
            send(f);
        }
    }

    private void jobListing() {
        for (int i = 0; i < jobs.size(); i++) {
            Job j = jobs.get(i);
            byte[] f = frame('J', 'I');
            f[3] = (byte) i;
            f[4] = (byte) j.steps.size();
            putDate(f, 5, 7, 8, j.date);
            for (int k = 0; k < j.steps.size() && k < 10; k++) {
                f[14 + 2 * k] = (byte) j.steps.get(k)[0];
                f[15 + 2 * k] = (byte) j.steps.get(k)[1];
            }
            send(f);
        }
    }

    private byte[] jobFrame(char sub) {
        byte[] f = frame('J', sub);
        f[4] = (byte) (job < 0 ? 255 : job);
        put16(f, 5, countLeft());
        f[7] = (byte) jobStep;
        put16(f, 8, countStart());
        return f;
    }

    private byte[] ringBlock(int block) {
        byte[] f = frame('P', 'L');
        f[2] = (byte) block;
        for (int i = 0; i < 5; i++) {
            Ring r = rings.get(RINGS[(block - 1) * 5 + i]);
            if (r == null) continue;
            int at = 4 + 8 * i;
            f[at] = (byte) r.active;
            f[at + 1] = (byte) (r.active >>> 8);
            f[at + 2] = (byte) (r.color >>> 16);
            f[at + 3] = (byte) (r.color >>> 8);
            f[at + 4] = (byte) r.color;
            f[at + 5] = (byte) r.fade;
            f[at + 6] = (byte) (r.fade >>> 8);
            f[at + 7] = (byte) r.mode;
        }
        return f;
    }

    /** What the tool sends after a connection. */
    public synchronized void sendGreeting() {
        sendStatus();   // first, so that no state the app builds before it reads an empty container
        send(version());
        listing('T', 'I', 'T', 'I');
        jobListing();
        for (Entry e : history) send(historyFrame(e));
        send(maintenance('I', 0));
        send(one('X', 'I', tilt));
        send(one('Y', 'I', autoShutoff));
        send(ringBlock(1));
        send(ringBlock(2));
        sendStatus();
    }

    public synchronized void sendStatus() { send(status('S', '0')); }

    // ---- the tool at work ----

    /**
     * A rivet is set with these readings (x, y: the SPA chart's axes; peak: the peak force). The
     * result follows from the state: 'RT' while teaching, otherwise 'RN' with 2 for no load, 4
     * for a peak above the limit, 0 or 1 by the selected configuration's tolerance with the SPA.
     */
    public synchronized void rivet(int x, int y, int peak) {
        char code = peak == 0 ? '2' : peak > peakLimit ? '4' : '1';
        if (code == '1' && spaActive() && rivetSelected >= 0 && rivetSelected < rivets.size()) code = inTolerance(x, y) ? '1' : '0';
        result(teachGroup >= 0 ? 'T' : 'N', teachGroup >= 0 ? (peak == 0 ? '2' : '1') : code, x, y, peak);
    }

    /** A rivet with a given result: sub 'N' (code '0' NOK, '1' OK, '2' no load, '4' peak) or 'T'. */
    public synchronized void result(char sub, char code, int x, int y, int peak) {
        total++;
        cycle++;
        trip++;
        distanceMm += strokeMm;
        if (containerLeft > 0) containerLeft--;
        if (countdownOn && countdownLeft > 0 && job < 0) countdownLeft--;
        lastReading = new int[]{x, y, peak};
        if (sub == 'T' && teachGroup >= 0 && code != '2') {
            taught.add(lastReading);
            teachLeft--;
        } else if (job >= 0 && jobLeft > 0) {
            jobLeft--;
            int done = jobs.get(job).total() - jobLeft, sum = 0;
            for (jobStep = 1; jobStep < jobs.get(job).steps.size(); jobStep++) {   // the step from 1, as the app reads it
                sum += jobs.get(job).steps.get(jobStep - 1)[1];
                if (done < sum) break;
            }
        }
        byte[] f = status('R', sub);
        f[2] = (byte) code;
        f[3] = (byte) taught.size();
        put16(f, 27, y);
        put16(f, 29, x);
        put16(f, 31, peak);
        send(f);
        if (teachGroup >= 0 && teachLeft <= 0) {
            storeTaught();
            byte[] g = status('T', 'G');
            g[2] = '1';
            send(g);
            listing('T', 'N', 'T', 'N');
        }
    }

    /**
     * A setting changed at the tool itself: sets it (a data-file key) and sends the frame the tool
     * sends for that change ('XS', 'YS', 'KB', 'KH' or 'KM' and then 'V', 'PK', 'CE', 'BE', the
     * 'PL' blocks, else 'S'). The commands of the same settings answer through it.
     */
    public synchronized void change(String key, String value) {
        set(key, value);
        switch (key) {
            case "tilt": send(one('X', 'S', tilt)); break;
            case "autoShutoff": send(one('Y', 'S', autoShutoff)); break;
            case "ble": byte[] kb = frame('K', 'B'); kb[2] = (byte) (ble == 2 ? 1 : 0); send(kb); send(version()); break;
            case "wifi.channel": byte[] kh = frame('K', 'H'); kh[wifiBand == 0 ? 5 : 6] = (byte) wifiChannel; send(kh); send(version()); break;
            case "wifi.band": send(one('K', 'M', wifiBand)); send(version()); break;
            case "andon.user": send(one('P', 'K', andonUser)); break;
            case "container.interval": byte[] ce = status('C', 'E'); put32(ce, 27, containerInterval); send(ce); break;
            case "oil.interval": case "replace.interval": send(maintenance('E', 0)); break;
            default: if (key.startsWith("ring.")) { send(ringBlock(1)); send(ringBlock(2)); } else sendStatus(); break;
        }
    }

    /** An error on the tool: a history entry ('GI'), then the 'E' frame with the code at byte 27. */
    public synchronized void error(int code) {
        send(historyFrame(addHistory(code, 0)));
        byte[] f = status('E', 'I');
        f[27] = (byte) code;
        send(f);
    }

    private boolean inTolerance(int x, int y) {
        Rivet r = rivets.get(rivetSelected);
        return Math.abs(x - r.x) <= r.tolerance && Math.abs(y - r.y) <= r.tolerance;
    }

    private void storeTaught() {
        if (!taught.isEmpty()) {
            Rivet r = new Rivet();
            for (int[] t : taught) { r.x += t[0] / taught.size(); r.y += t[1] / taught.size(); }
            r.tolerance = 100;
            r.name = teachName;
            LocalDate d = LocalDate.now();
            r.date = d.getDayOfMonth() + "." + d.getMonthValue() + "." + d.getYear();
            r.material = "";
            if (teachGroup < rivets.size()) rivets.set(teachGroup, r); else rivets.add(r);
        }
        teachGroup = -1;
        taught.clear();
    }

    // ---- commands ----

    private synchronized void handle(byte[] c) {
        received.add(c);
        String h = text(c, 0, 4);
        if (log != null) log.println("received " + text(c, 0, h.equals("bo00") ? 5 : 4) + " " + Arrays.toString(Arrays.copyOfRange(c, 4, Math.min(c.length, 16))));
        int a = c.length > 4 ? c[4] & 0xFF : 0;
        switch (h) {
            case "ca00": trip = 0; send(status('C', 'A')); break;
            case "cc00": {
                if (job < 0) {
                    countdownStart = countdownLeft = get16(c, 4);
                    countdownOn = c[6] == 1;
                }
                byte[] f = status('C', 'C');
                f[2] = (byte) (job >= 0 ? '0' : '1');
                send(f);
                break;
            }
            case "cd00": containerLeft = containerInterval; send(status('C', 'D')); break;
            case "ce00": {
                if (a > 0 && a <= 200) containerLeft = Math.min(containerLeft, a);
                change("container.interval", Integer.toString(a > 0 && a <= 200 ? a : containerInterval));
                break;
            }
            case "be00": {
                int v = get32(c, 5);
                if (v > 0 && c[4] == 'a') oilInterval = v;
                if (v > 0 && c[4] == 'b') replaceInterval = v;
                send(maintenance('E', v > 0 && (c[4] == 'a' || c[4] == 'b') ? 0 : 1));
                break;
            }
            case "bo00": {
                if (c[4] == 'a') oilLast = total;
                if (c[4] == 'b') replaceLast = total;
                if (c[4] == 'a' || c[4] == 'b') send(historyFrame(addHistory(c[4] == 'a' ? 97 : 98, today())));
                send(maintenance('O', 0));
                break;
            }
            case "xs00": change("tilt", Integer.toString(a <= 2 ? a : tilt)); break;
            case "ys00": change("autoShutoff", Integer.toString(a)); break;
            case "pk00": {
                int ring = a - 0x61;
                if (ring >= 0 && ring < 9) {
                    Ring r = new Ring();
                    r.fade = get16(c, 7);
                    r.active = get16(c, 9);
                    r.color = (c[11] & 0xFF) << 16 | (c[12] & 0xFF) << 8 | c[13] & 0xFF;
                    r.mode = c[14];
                    rings.put(new String[]{"nio", "noload", "io", "iospa", "wifi", "wificonnect", "teaching", "error", "service"}[ring], r);
                }
                change("andon.user", Integer.toString(a <= 1 ? a : andonUser));
                break;
            }
            case "pl00": send(ringBlock(1)); send(ringBlock(2)); break;
            case "pm00": {
                for (String k : loaded.stringPropertyNames()) if (k.startsWith("ring.")) set(k, loaded.getProperty(k));
                send(frame('P', 'M'));
                send(ringBlock(1));
                send(ringBlock(2));
                break;
            }
            case "kh00": {
                int ch = c[5] != 0 ? c[5] & 0xFF : c[6] & 0xFF;
                if (ch != 0) wifiBand = ch > 14 ? 1 : 0;
                change("wifi.channel", Integer.toString(ch != 0 ? ch : wifiChannel));
                break;
            }
            case "kb00": change("ble", Integer.toString(a)); break;
            case "km00": {
                int band = c[5] & 0xFF;
                if (band <= 1 && band != wifiBand) wifiChannel = band == 1 ? 36 : 1;
                change("wifi.band", Integer.toString(band <= 1 ? band : wifiBand));
                break;
            }
            case "jr00": {
                int n = get32(c, 4);
                if (n < 0) job = -1;
                else if (spaActive() && n < jobs.size()) { job = n; jobStep = 1; jobLeft = jobs.get(n).total(); }
                send(jobFrame('R'));
                break;
            }
            case "jn00": {
                Job j = new Job();
                LocalDate d = LocalDate.now();
                j.date = d.getDayOfMonth() + "." + d.getMonthValue() + "." + d.getYear();
                for (int k = 0; k < (c[5] & 0xFF) && k < 10; k++) j.steps.add(new int[]{c[8 + 2 * k] & 0xFF, c[9 + 2 * k] & 0xFF});
                if (a < 3) put(jobs, Math.min(a, jobs.size()), j);
                send(jobFrame('N'));
                jobListing();
                break;
            }
            case "tr00": {
                int n = get32(c, 4);
                byte[] f = frame('T', 'R');
                f[2] = (byte) (job >= 0 || n < 0 || n >= listed().size() ? '0' : '1');
                if (f[2] == '1') rivetSelected = n;
                f[4] = (byte) (rivetSelected < 0 ? 255 : rivetSelected);
                send(f);
                break;
            }
            case "te00": case "to00": {
                byte[] f = frame('T', h.equals("te00") ? 'E' : 'O');
                f[2] = (byte) (job >= 0 ? '0' : '1');
                if (job < 0) rivetSelected = h.equals("te00") && !listed().isEmpty() ? 0 : -1;
                send(f);
                break;
            }
            case "tt00": {
                int n = get32(c, 4);
                if (n >= 0 && n < listed().size()) rivets.get(n).tolerance = get32(c, 8);
                listing('T', 'I', 'T', 'T');
                break;
            }
            case "tb00": {
                if (spaActive() && a < rivets.size()) rivets.remove(a);
                if (rivetSelected >= rivets.size()) rivetSelected = -1;
                send(frame('T', 'B'));
                listing('T', 'N', 'T', 'N');
                break;
            }
            case "ts00": {
                byte[] f = status('T', 'S');
                if (!spaActive() || job >= 0) {
                    f[2] = 'E';
                    f[3] = (byte) (job >= 0 ? 'J' : 'L');
                } else {
                    teachGroup = a;
                    teachQty = teachLeft = Math.max(1, c[5] & 0xFF);
                    teachName = text(c, 6, FRAME - 6).replace("\0", "").trim();
                    taught.clear();
                    f = status('T', 'S');
                    f[2] = '1';
                }
                send(f);
                break;
            }
            case "td00": case "ta00": {
                if (h.equals("td00")) storeTaught(); else { teachGroup = -1; taught.clear(); }
                send(status('T', h.equals("td00") ? 'D' : 'A'));
                if (h.equals("td00")) listing('T', 'N', 'T', 'N');
                break;
            }
            case "tf00": {
                byte[] f = status('T', 'F');
                if (teachGroup >= 0 && !taught.isEmpty()) {
                    taught.remove(taught.size() - 1);
                    teachLeft++;
                    f = status('T', 'F');
                    f[2] = 1;
                }
                send(f);
                break;
            }
            case "rk00": {
                byte[] f = status('R', 'K');
                f[2] = (byte) (lastReading == null || rivetSelected < 0 || !spaActive() ? '3'
                        : lastReading[2] == 0 ? '2' : inTolerance(lastReading[0], lastReading[1]) ? '1' : '0');
                if (lastReading != null) {
                    put16(f, 27, lastReading[1]);
                    put16(f, 29, lastReading[0]);
                    put16(f, 31, lastReading[2]);
                }
                send(f);
                break;
            }
            case "fm00": findMe++; sendStatus(); break;
            case "fi00": {
                if (battery < 20) { send(frame('F', 'B')); break; }
                fwLine = 0;
                fwChunk = 0;
                send(blockRequest());
                break;
            }
            case "fu00": firmwareBlock(c); break;
            default: break;
        }
    }

    private byte[] blockRequest() {
        byte[] f = frame('F', 'U');
        put16(f, 4, fwLine);
        f[6] = (byte) fwChunk;
        f[7] = (byte) 255;   // no status text while the transfer runs
        return f;
    }

    /** Checks a block against the line and chunk asked for, then asks for the next or ends. */
    private void firmwareBlock(byte[] c) {
        int lines = get16(c, 4), line = get16(c, 6), chunks = c[8] & 0xFF, chunk = c[9] & 0xFF;
        String data = text(c, 11, c[10] & 0xFF);
        String expected = hexLines == null || fwLine >= hexLines.size() ? data
                : hexLines.get(fwLine).substring(Math.min(fwChunk * 39, hexLines.get(fwLine).length()), Math.min(fwChunk * 39 + 39, hexLines.get(fwLine).length()));
        boolean ok = fwLine >= 0 && line == fwLine && chunk == fwChunk && data.equals(expected) && data.matches("[:0-9A-Fa-f]*");
        if (hexLines != null) lines = hexLines.size();
        if (!ok) {
            fwLine = -1;
            send(frame('F', 'E'));
            return;
        }
        if (chunk < chunks) fwChunk++;
        else { fwLine++; fwChunk = 0; }
        if (fwLine >= lines) {
            fwLine = -1;
            firmwareVersion = firmwareNext;
            send(frame('F', 'G'));
            send(version());
        } else {
            send(blockRequest());
        }
    }
}
