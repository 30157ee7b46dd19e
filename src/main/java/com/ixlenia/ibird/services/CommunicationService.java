/*
 * Runs a background connection to a device, decodes each binary message it receives into counters,
 * lists and settings, and publishes that state as a sticky DeviceProtocol event on EventBus.
 * onCreate registers the service with EventBus and starts a worker thread whose ConnectionTask
 * builds a DeviceConnection with a listener and calls connect. Outgoing TextEvent and PacketEvent
 * posts are forwarded to that shared connection. Each incoming message goes from onData to
 * handleMessage, which updates the task's fields; onData then copies all of them into a new
 * DeviceProtocol. Connecting and disconnecting replace a sticky ToggleEvent, and a disconnect can
 * also reset the state.
 */
package com.ixlenia.ibird.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.ixlenia.ibird.R;
import com.ixlenia.ibird.customviews.ToastHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public
class CommunicationService
    extends Service {
    /**
     * Returned from onBind so that clients in the same process can reach this service instance
     * through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Returned from onUnbind; true asks the system to call onRebind when clients bind again later.
     */
    boolean pending;
    /**
     * Runs ConnectionTask. It is started once in onCreate and interrupted in onDestroy.
     */
    Thread worker;
    /**
     * Written by onStartCommand. onCreate runs before the first onStartCommand, so the
     * ConnectionTask built there receives this field's value at that moment, which is 0 for a new
     * instance.
     */
    int startId;
    /**
     * Assigned inside ConnectionTask.run on the worker thread, so it stays null until that thread
     * has run; onDestroy checks for null before stopping it.
     */
    private DeviceConnection connection;

    /**
     * Masks to the low 8 bits, so a byte that was sign-extended when widened comes back as 0 to
     * 255; for example (byte) 0xF0, which is -16, becomes 240.
     */
    public static int toUnsigned(int value) {
        return value & 0xFF;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault()
                .register(this);
        // The worker is created here and not in onStartCommand, so repeated start commands never
        // create a second connection task.
        worker = new Thread(new ConnectionTask(startId));
        worker.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the worker and stops the device link before unregistering, so that no new
        // decoding or sending outlives the service.
        worker.interrupt();
        if (connection != null) {
            connection.stop();
        }
        // Matches the register call in onCreate; without it EventBus would keep delivering send
        // events to a destroyed service.
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * BACKGROUND mode keeps the send off the main thread, because a post made on the main thread
     * is delivered on an EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessage(TextEvent event) {
        connection.sendText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageByte(PacketEvent event) {
        connection.sendBytes(event.data);
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The last start id is kept. START_STICKY asks the system to recreate the service if it is
        // killed after starting.
        this.startId = startId;
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return pending;
    }

    public
    class LocalBinder
        extends Binder {
        public
        CommunicationService getService() {
            return CommunicationService.this;
        }
    }

    /**
     * Holds the device state that persists between messages. Each handleMessage call rewrites only
     * the fields its message type carries, and onData publishes the full set after every message
     * except 'F' messages.
     */
    final
    class ConnectionTask
        implements Runnable {
        /**
         * Rebuilt by parseTeachConfig, one entry per message; it is cleared when a message's
         * applied flag is 1, and also on disconnect.
         */
        final List<DeviceRecord> teachConfigs = new ArrayList<DeviceRecord>();
        /**
         * Filled by parseJob at the index given in byte 3 of each 'JI' message, and cleared when
         * that index is 0.
         */
        final List<PairSummary> pairSummaries = new ArrayList<PairSummary>() {
        };
        /**
         * 'GI' messages append to this list. Only onDisconnected clears it, so it grows by one
         * entry per 'GI' message while connected.
         */
        final List<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>() {
        };
        /**
         * Holds the readings from 'R' messages, capped at four entries in handleMessage.
         */
        final List<StatusEntry> statusEntries = new ArrayList<StatusEntry>() {
        };
        /**
         * onData sets this to true before every decode and publishes only if it is still true
         * afterwards. Handlers clear it to hold back partial data (see parseTeachConfig and 'PL').
         * 'TB' and 'TT' also use it to decide whether to show a toast.
         */
        boolean dirty = false;
        int startId = 0;
        int address = 0;
        int totalCount = 0;
        int cycleCount = 0;
        int tripCount = 0;
        int distance = 0;
        int remainingCount = 0;
        int countdownStart = 0;
        boolean countdownEnabled = false;
        int batteryLevel = 0;
        long lastUpdate = 0;
        int batteryTemperature = 0;
        int controllerTemperature = 0;
        int containerCount = 0;
        /**
         * Starts at 100 and is reset to 100 on disconnect. 'CE' reads it as 32 bits at offset 27,
         * and 'V' reads it as 16 bits at offset 31.
         */
        int containerLevelInterval = 100;
        int errorCode = 0;
        int teachIndex = 0;
        int maxCount = 0;
        int expectedCount = 0;
        int maintOilInterval = 0;
        int maintOilTotal = 0;
        int maintWarnPercent = 0;
        int maintReplaceInterval = 0;
        int maintReplaceTotal = 0;
        /**
         * Filled from the phone's current Wi-Fi SSID in onConnected and replaced by the name
         * carried in a 'V' message.
         */
        String ssid = "";
        /**
         * -1 means no selection. Decoders map the wire value 255 to -1.
         */
        int selectedIndex = -1;
        int selectedSub = 0;
        int firmwareVersion = 0;
        int tiltMode = 0;
        int autoShutoff = 1;
        int mainElectronicsType = 0;
        int firmwareBuild = 0;
        int wifiChannel = 0;
        int wifiBand = 0;
        int bluetoothAdvertising = 0;
        int serviceCounter = 0;
        int andonringUser = 0;
        int teachLimit = 0;

        ConnectionTask(int startId) {
            this.startId = startId;
        }

        // The first byte selects the message type, the second usually the sub command.
        private void handleMessage(byte[] message, DeviceProtocol data) {
            // The byte is masked to 0 to 255 before the cast, so the char compares by code with
            // the ASCII letters in the case labels.
            char type = (char) (message[0] & 0xFF);
            switch (type) {
                // A full status frame. Counters are 32-bit big-endian at 4, 8 and 12, remaining
                // count is 16-bit at 16, single bytes sit at 18, 19, 22, 23 and 26, and the frame
                // ends with a 32-bit distance at 37. It therefore needs at least 41 bytes; a
                // shorter frame throws and onData drops it.
                case 'S':
                    totalCount = readI32(message, 4);
                    cycleCount = readI32(message, 8);
                    tripCount = readI32(message, 12);
                    remainingCount = readU16(message, 16);
                    containerCount = toUnsigned(message[18]);
                    countdownEnabled = toUnsigned(message[19]) == 1;
                    countdownStart = readU16(message, 20);
                    batteryLevel = toUnsigned(message[22]);
                    batteryTemperature = toUnsigned(message[23]);
                    controllerTemperature = readU16(message, 24);
                    maxCount = toUnsigned(message[26]);
                    teachIndex = message[33] & 0xFF;
                    // 255 on the wire means none and becomes -1. The 'T' decoders use a different
                    // threshold, greater than 250.
                    if (teachIndex == 255) {
                        teachIndex = -1;
                    }
                    selectedIndex = (message[34] & 0xff);
                    if (selectedIndex == 255) {
                        selectedIndex = -1;
                    }
                    selectedSub = readU16(message, 35);
                    distance = readI32(message, 37);
                    break;
                // Counter acknowledgements with the sub command in byte 1. Every 'C' message,
                // whatever its sub command, then refreshes the header counters and the countdown
                // flag at byte 19.
                case 'C':
                    if (message[1] == 'A') {
                        showToast(getString(R.string.tripCounter_set));
                    } else if (message[1] == 'C') {
                        // Byte 2 is compared with the ASCII digits '1' and '0' here, while the
                        // 'B', 'P' and 'K' handlers compare byte 2 with the numbers 0, 1 and 2.
                        if (message[2] == '1') {
                            remainingCount = 0;
                            showToast(getString(R.string.countdownCounter_set));
                            countdownStart = readU16(message, 16);
                            remainingCount = countdownStart;
                        } else if (message[2] == '0') {
                            showToast(getString(R.string.joblist_active));
                        }
                    } else if (message[1] == 'D') {
                        showToast(getString(R.string.containerCounter_emptied));
                        containerCount = toUnsigned(message[18]);
                    } else if (message[1] == 'E') {
                        showToast(getString(R.string.containerCounter_intervalchanged));
                        // This reads a 32-bit interval at offset 27, unlike the 16-bit read in the
                        // 'V' handler.
                        containerLevelInterval = readI32(message, 27);
                        containerCount = toUnsigned(message[18]);
                    }
                    // parseHeader rereads remainingCount from offset 16, the same bytes 'CC1' reads into
                    // countdownStart, so both end equal after 'CC1'.
                    parseHeader(message);
                    countdownEnabled = toUnsigned(message[19]) == 1;
                    break;
                // Result frames. Byte 1 picks the K, N or T family, and byte 2 holds an ASCII
                // digit for the outcome. All three then share the status layout of 'S', with three
                // 16-bit readings at 27, 29 and 31 added.
                case 'R':
                    if (message[1] == 'K') {
                        if (message[2] == '0') {
                            // 'RK0' and 'RK1' show the same toast and differ only in the result
                            // code they set. 'RK3' only shows a toast and sets no result.
                            data.setResult(DeviceProtocol.ResultCode.NOT);
                            showToast(getString(R.string.setting_process_correct));
                        } else if (message[2] == '1') {
                            data.setResult(DeviceProtocol.ResultCode.OK);
                            showToast(getString(R.string.setting_process_correct));
                        } else if (message[2] == '2') {
                            data.setResult(DeviceProtocol.ResultCode.NOLOAD);
                            showToast(getString(R.string.setting_process_correct_na));
                        } else if ((message[2] == '3')) {
                            showToast(getString(R.string.setting_process_correct_na));
                        }
                    }
                    if (message[1] == 'N') {
                        if (message[2] == '0') {
                            data.setResult(DeviceProtocol.ResultCode.NOT);
                        } else if (message[2] == '1') {
                            data.setResult(DeviceProtocol.ResultCode.OK);
                        } else if (message[2] == '2') {
                            data.setResult(DeviceProtocol.ResultCode.NOLOAD);
                        } else if (message[2] == '4') {
                            data.setResult(DeviceProtocol.ResultCode.NOT);
                            showToast(getString(R.string.nok_peakpower));
                        }
                    }
                    if (message[1] == 'T') {
                        if (message[2] == '0') {
                            data.setResult(DeviceProtocol.ResultCode.TEACH_NOT);
                        } else if (message[2] == '1') {
                            data.setResult(DeviceProtocol.ResultCode.TEACH_OK);
                        } else if (message[2] == '2') {
                            data.setResult(DeviceProtocol.ResultCode.TEACH_NOLOAD);
                        }
                        // serviceCounter is updated only by 'RT' messages, from byte 3.
                        serviceCounter = toUnsigned(message[3]);
                    }
                    parseHeader(message);
                    containerCount = toUnsigned(message[18]);
                    countdownEnabled = toUnsigned(message[19]) == 1;
                    countdownStart = readU16(message, 20);
                    batteryLevel = toUnsigned(message[22]);
                    batteryTemperature = toUnsigned(message[23]);
                    controllerTemperature = readU16(message, 24);
                    maxCount = toUnsigned(message[26]);
                    // These readings are passed to StatusEntry in the order second, first, third.
                    int firstReading = readU16(message, 27);
                    int secondReading = readU16(message, 29);
                    int thirdReading = readU16(message, 31);
                    teachIndex = message[33] & 0xFF;
                    if (teachIndex == 255) {
                        teachIndex = -1;
                    }
                    selectedIndex = (message[34] & 0xff);
                    if (selectedIndex == 255) {
                        selectedIndex = -1;
                    }
                    selectedSub = readU16(message, 35);
                    distance = readI32(message, 37);
                    // keep only the latest results
                    if (statusEntries.size() > 3) {
                        statusEntries.remove(0);
                    }
                    // With four entries already stored, the removal above brings the list to three
                    // and this add brings it back to four, so the list keeps the four newest
                    // readings with the oldest first.
                    statusEntries.add(new StatusEntry(secondReading, firstReading, thirdReading, data.status));
                    break;
                // 'JR' and 'JN' share one layout: index at byte 4, 16-bit remaining count at 5, a
                // single-byte sub at 7 and a 16-bit countdown at 8. They differ only in their
                // toast. 'JI' entries go to parseJob.
                case 'J':
                    if (message[1] == 'R') {
                        selectedIndex = (message[4] & 0xff);
                        if (selectedIndex == 255) {
                            selectedIndex = -1;
                        }
                        remainingCount = readU16(message, 5);
                        // A single byte here, while 'S' and 'R' read selectedSub as 16 bits at
                        // offset 35.
                        selectedSub = message[7] & 0xFF;
                        countdownStart = readU16(message, 8);
                        showToast(getString(R.string.joblistchanged));
                    } else if (message[1] == 'N') {
                        selectedIndex = (message[4] & 0xff);
                        if (selectedIndex == 255) {
                            selectedIndex = -1;
                        }
                        remainingCount = readU16(message, 5);
                        selectedSub = message[7] & 0xFF;
                        countdownStart = readU16(message, 8);
                        showToast(getString(R.string.joblistchanged_tonew));
                    } else if (message[1] == 'I') {
                        parseJob(message);
                    }
                    break;
                case 'G':
                    if (message[1] == 'I') {
                        int errorId = readI32(message, 4);
                        // The byte keeps its sign, so wire values 128 to 255 arrive as negative
                        // numbers and take the errorType < 96 branch below.
                        int errorType = message[8];
                        int ver = readU16(message, 9);
                        // The version is byte 12, then byte 11, each as two digits, then the
                        // 16-bit build from bytes 9 and 10. For example, 3, 7 and 215 give
                        // "03.07.215".
                        String version = String.format("%02d", (int) message[12]) + "." + String.format("%02d", (int) message[11]) + "." + Integer.toString(ver);
                        String timestamp = String.format("%02d", (int) message[13]) + ":" + String.format("%02d", (int) message[14]);
                        // This local ssid shadows the field and holds the version and time text
                        // for the entry; the field is left unchanged.
                        String ssid = version + "\n" + timestamp;
                        int date = readU16(message, 15);
                        // Unknown types fall back to the entry stored under key 200. The value is
                        // a string resource id, which getString resolves below.
                        Integer error = (!FaultMessages.errorTexts.containsKey(errorType)) ? FaultMessages.errorTexts.get(200) : FaultMessages.errorTexts.get(errorType);
                        String dateString = "";
                        // readU16 never returns a negative value, so only a date of 0 leaves the
                        // text empty.
                        if (!(date <= 0)) {
                            dateString = Integer.toString(date);
                        }
                        // Types below 96 get "E", types 102, 103 and 105 get "I", and everything
                        // else gets "S", including 96 to 101, 104 and 106 and above.
                        if (errorType < 96) {
                            historyEntries.add(new HistoryEntry(Integer.toString(errorId), "E", getString(error), ssid, dateString));
                        } else if ((errorType > 101 && errorType < 104) || errorType == 105) {
                            historyEntries.add(new HistoryEntry(Integer.toString(errorId), "I", getString(error), ssid, dateString));
                        } else {
                            historyEntries.add(new HistoryEntry(Integer.toString(errorId), "S", getString(error), ssid, dateString));
                        }
                    }
                    break;
                // In 'BE', byte 2 is compared numerically: 0 shows the success toast and a
                // positive value shows the failure toast. Every 'B' message then reads five 32-bit
                // values from offsets 4 to 20, so it needs at least 24 bytes.
                case 'B':
                    if (message[1] == 'E') {
                        if (message[2] == 0) {
                            showToast(getString(R.string.maintenance_interval_changed));
                        }
                        if (message[2] > 0) {
                            showToast(getString(R.string.maintenance_interval_failed));
                        }
                    }
                    maintOilInterval = readI32(message, 4);
                    maintOilTotal = readI32(message, 8);
                    maintReplaceInterval = readI32(message, 12);
                    maintReplaceTotal = readI32(message, 16);
                    maintWarnPercent = readI32(message, 20);
                    break;
                case 'V':
                    firmwareVersion = toUnsigned(message[4]);
                    mainElectronicsType = readU16(message, 5);
                    // Bytes 7 to 26 hold the device name, decoded as ASCII.
                    byte[] ssid_bytes = new byte[20];
                    System.arraycopy(message, 7, ssid_bytes, 0, 20);
                    String Name = new String(ssid_bytes, StandardCharsets.US_ASCII);
                    // Decoding 20 ASCII bytes always yields 20 characters, so both length checks
                    // pass and only the prefix decides whether 10 or 4 leading characters are
                    // dropped. Any trailing zero bytes stay in ssid as characters.
                    if (Name.startsWith("iBird") && Name.length() > 10) {
                        ssid = Name.substring(10);
                    } else if (Name.length() > 4) {
                        ssid = Name.substring(4);
                    }
                    teachLimit = readI32(message, 27);
                    containerLevelInterval = readU16(message, 31);
                    andonringUser = toUnsigned(message[33]);
                    autoShutoff = toUnsigned(message[34]);
                    // A 24-bit big-endian value; for example, bytes 0x01, 0x02 and 0x03 give
                    // 66051.
                    firmwareBuild = ((message[35] << 16) & 0xFF0000) | ((message[36] << 8) & 0xFF00) | (message[37] & 0xFF);
                    wifiChannel = (message[38] & 0xFF);
                    wifiBand = (message[39] & 0xFF);
                    bluetoothAdvertising = (message[40] & 0xFF);
                    break;
                case 'E':
                    // The code is kept as 0 to 255. Every 'E' message shows the generic error
                    // toast whatever the code.
                    errorCode = toUnsigned(message[27]);
                    // Only codes 7 and 0 set a result; the code itself is published through
                    // setErrorCode.
                    if (errorCode == 7) {
                        data.setResult(DeviceProtocol.ResultCode.BATTERYLOW);
                    }
                    if (errorCode == 0) {
                        data.setResult(DeviceProtocol.ResultCode.BLOCKADE);
                    }
                    showToast(getString(R.string.error_occured));
                    break;
                // 'XI' and 'XS' both take the signed byte 4; only 'XS' shows a toast. The 'Y'
                // handler below follows the same pattern for autoShutoff.
                case 'X':
                    if (message[1] == 'I') {
                        tiltMode = message[4];
                    }
                    if (message[1] == 'S') {
                        tiltMode = message[4];
                        if (tiltMode > 0) {
                            showToast(getString(R.string.tiltsensor_on));
                        } else {
                            showToast(getString(R.string.tiltsensor_off));
                        }
                    }
                    break;
                case 'Y':
                    if (message[1] == 'I') {
                        autoShutoff = message[4];
                    }
                    if (message[1] == 'S') {
                        autoShutoff = message[4];
                        if (autoShutoff == 0) {
                            showToast(getString(R.string.autoshutoff_off));
                        } else {
                            showToast(getString(R.string.autoshutoff_on));
                        }
                    }
                    break;
                case 'F':
                    if (message[1] == 'U') {
                        // The line, chunk and code are forwarded as a BlockRequest; onData does not
                        // refresh the published state for 'F' messages.
                        int line = (message[4] << 8) & 0xFF00 | message[5] & 0xFF;
                        int chunk = message[6] & 0xFF;
                        int code = message[7] & 0xFF;
                        EventBus.getDefault()
                                .post(new BlockRequest(line, chunk, code));
                    } else if (message[1] == 'G') {
                        showToast(getString(R.string.firmwareupdate_finished));
                    } else if (message[1] == 'B') {
                        showToast(getString(R.string.firmwareupdate_battery));
                    } else if (message[1] == 'E') {
                        showToast(getString(R.string.firmwareupdate_failed));
                    }
                    break;
                // 'PL' carries five ring settings per page, and byte 2 selects page 1 or 2. Each
                // setting takes 8 bytes: a 16-bit little-endian value, three single bytes, another
                // 16-bit little-endian value and one more byte. Each one is stored in the default
                // SharedPreferences as one int under its key.
                case 'P':
                    if (message[1] == 'K') {
                        andonringUser = message[4];
                        showToast(getString(R.string.andonring_changed));
                    }
                    if (message[1] == 'L') {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = pref.edit();
                        if (message[2] == 1) {
                            // The 16-bit fields here are little-endian, unlike readU16; bytes 0x2C
                            // at offset 4 and 0x01 at offset 5 give 300.
                            AndonRingSetting setting = new AndonRingSetting("andonring_nio", (message[5] << 8) & 0xff00 | message[4] & 0xFF, message[6], message[7], message[8], (message[10] << 8) & 0xff00 | message[9] & 0xFF, message[11]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_noload", (message[13] << 8) & 0xff00 | message[12] & 0xFF, message[14], message[15], message[16], (message[18] << 8) & 0xff00 | message[17] & 0xFF, message[19]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_io", (message[21] << 8) & 0xff00 | message[20] & 0xFF, message[22], message[23], message[24], (message[26] << 8) & 0xff00 | message[25] & 0xFF, message[27]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_iospa", (message[29] << 8) & 0xff00 | message[28] & 0xFF, message[30], message[31], message[32], (message[34] << 8) & 0xff00 | message[33] & 0xFF, message[35]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_wifi", (message[37] << 8) & 0xff00 | message[36] & 0xFF, message[38], message[39], message[40], (message[42] << 8) & 0xff00 | message[41] & 0xFF, message[43]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            // Clearing dirty stops onData from publishing after page 1. Page 2
                            // leaves dirty set, so the state is published once both pages have
                            // been stored.
                            dirty = false;
                        }
                        if (message[2] == 2) {
                            AndonRingSetting setting = new AndonRingSetting("andonring_wificonnect", (message[5] << 8) & 0xff00 | message[4] & 0xFF, message[6], message[7], message[8], (message[10] << 8) & 0xff00 | message[9] & 0xFF, message[11]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_teaching", (message[13] << 8) & 0xff00 | message[12] & 0xFF, message[14], message[15], message[16], (message[18] << 8) & 0xff00 | message[17] & 0xFF, message[19]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_error", (message[21] << 8) & 0xff00 | message[20] & 0xFF, message[22], message[23], message[24], (message[26] << 8) & 0xff00 | message[25] & 0xFF, message[27]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_service", (message[29] << 8) & 0xff00 | message[28] & 0xFF, message[30], message[31], message[32], (message[34] << 8) & 0xff00 | message[33] & 0xFF, message[35]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                            setting = new AndonRingSetting("andonring_nn", (message[37] << 8) & 0xff00 | message[36] & 0xFF, message[38], message[39], message[40], (message[42] << 8) & 0xff00 | message[41] & 0xFF, message[43]);
                            editor.putInt(setting.key, setting.toValue());
                            editor.apply();
                        }
                        // A 'PL' message with bytes 2 and 3 both 0 is not published either.
                        if ((message[2] == 0) && (message[3] == 0)) {
                            dirty = false;
                        }
                    }
                    if (message[1] == 'M') {
                        if (message[3] == 0) {
                            showToast(getString(R.string.andonring_restored));
                        } else {
                            showToast(getString(R.string.andonring_restore_failed));
                        }
                    }
                    break;
                case 'K':
                    if (message[1] == 'H') {
                        // The channel comes from byte 5, or from byte 6 when byte 5 is not
                        // positive. A message where neither is positive shows no toast.
                        if (message[5] > 0) {
                            showToast(getString(R.string.wifi_channel_change) + " " + Integer.toString(message[5]));
                        } else if (message[6] > 0) {
                            showToast(getString(R.string.wifi_channel_change) + " " + Integer.toString(message[6]));
                        }
                    }
                    if (message[1] == 'B') {
                        if (message[2] == 0) {
                            showToast(getString(R.string.ble_deactivated));
                        } else if (message[2] == 1) {
                            showToast(getString(R.string.ble_activated));
                        }
                    }
                    if (message[1] == 'M') {
                        showToast(getString(R.string.wifi_change_frequency));
                    }
                    break;
                case 'T':
                    // The char case labels match byte 1 by its numeric code. Bytes outside these
                    // labels leave the state unchanged, and it is still published.
                    switch(message[1]) {
                        case 'R':
                            if (message[2] == '0') {
                                showToast(getString(R.string.joblist_active));
                            } else if (message[2] == '1') {
                                showToast(getString(R.string.rivetconfigchanged));
                                teachIndex = message[4] & 0xFF;
                            }
                            break;
                        case 'I':
                        case 'N':
                            parseTeachConfig(message);
                            break;
                        case 'B':
                            // onData sets dirty just before decoding and nothing on this path
                            // clears it, so every 'TB' message shows this toast.
                            if (dirty) {
                                showToast(getString(R.string.rivetconfigdeleted));
                            }
                            break;
                        case 'O':
                            if (message[2] == '0') {
                                showToast(getString(R.string.joblist_active));
                            } else if (message[2] == '1') {
                                showToast(getString(R.string.settingprocessassistant_off));
                                teachIndex = -1;
                            }
                            break;
                        case 'E':
                            if (message[2] == '0') {
                                showToast(getString(R.string.joblist_active));
                            } else if (message[2] == '1') {
                                teachIndex = 0;
                                // expectedCount was last set by parseTeachConfig and is never
                                // negative, so the toast appears only when it is 0.
                                if (expectedCount < 1) {
                                    showToast(getString(R.string.settingprocessassistant_on));
                                }
                            }
                            break;
                        case 'T':
                            parseTeachConfig(message);
                            // parseTeachConfig clears dirty while fewer configs than expected have
                            // arrived, so this toast and the publication happen only once the list
                            // is complete.
                            if (dirty) {
                                showToast(getString(R.string.tolerancechanged));
                            }
                            break;
                        case 'S':
                            if (message[2] == 'E') {
                                if (message[3] == 'J') {
                                    showToast(getString(R.string.joblist_active));
                                } else {
                                    showToast(getString(R.string.error_occured));
                                }
                            } else {
                                // Any 'TS' message whose byte 2 is not 'E' counts as teaching
                                // started and reloads the remaining count and countdown from
                                // offsets 16 and 20.
                                data.setResult(DeviceProtocol.ResultCode.TEACHING);
                                remainingCount = readU16(message, 16);
                                countdownStart = readU16(message, 20);
                            }
                            break;
                        case 'F':
                            // Byte 2 is compared with the number 1. Forgetting one entry adds one
                            // to the remaining count.
                            if (message[2] == 1) {
                                showToast(getString(R.string.teach_forgetlastrivet));
                                remainingCount++;
                            }
                            break;
                        case 'A':
                            // 'TA', 'TD' and 'TG' each end teaching and zero both counts. 'TG'
                            // chooses OK or NOK from the ASCII digit in byte 2.
                            data.setResult(DeviceProtocol.ResultCode.TEACHING_END_NOK);
                            remainingCount = 0;
                            countdownStart = 0;
                            showToast(getString(R.string.teach_statuscancel));
                            break;
                        case 'D':
                            data.setResult(DeviceProtocol.ResultCode.TEACHING_END_OK);
                            remainingCount = 0;
                            countdownStart = 0;
                            showToast(getString(R.string.teach_statusabbreviate));
                            break;
                        case 'G':
                            if (message[2] == '1') {
                                data.setResult(DeviceProtocol.ResultCode.TEACHING_END_OK);
                            } else {
                                data.setResult(DeviceProtocol.ResultCode.TEACHING_END_NOK);
                            }
                            remainingCount = 0;
                            countdownStart = 0;
                            break;
                        case 'U':
                            if (message[4] == 1) {
                                showToast(getString(R.string.spa_unlocked_test));
                            }
                            break;
                    }
                    break;
            }
        }

        /**
         * Shared by the 'C' and 'R' handlers. It reads the three 32-bit counters at 4, 8 and 12
         * and the 16-bit remaining count at 16, so it needs at least 18 bytes.
         */
        private void parseHeader(byte[] message) {
            totalCount = readI32(message, 4);
            cycleCount = readI32(message, 8);
            tripCount = readI32(message, 12);
            remainingCount = readU16(message, 16);
        }

        private void parseTeachConfig(byte[] message) {
            // Each message carries one configuration. The count in byte 4 tells how many the
            // device will send in total.
            expectedCount = message[4] & 0xff;
            teachIndex = message[5] & 0xFF;
            if (teachIndex > 250) {
                teachIndex = -1;
            }
            // An applied flag of 1 marks the first message of a series and empties the list before
            // this entry is added.
            int applied = message[6] & 0xff;
            if (applied == 1) {
                teachConfigs.clear();
            }
            int ver = readU16(message, 7);
            // As in the history entries, the version is byte 10, then byte 9, each as two digits,
            // followed by the build from bytes 7 and 8.
            String version = String.format("%02d", (int) message[10]) + "." + String.format("%02d", (int) message[9]) + "." + Integer.toString(ver);
            int material = readU16(message, 11);
            int diameter = readU16(message, 13);
            int angle = readU16(message, 15);
            // The end index is exclusive, so the name is the 21 bytes from 17 to 37.
            byte[] Name = Arrays.copyOfRange(message, 17, 38);
            String name;
            // The first byte must be above 31. Signed bytes of 128 or more are negative and also
            // give an empty name. Otherwise all 21 bytes are decoded, including any trailing
            // zeros.
            if (Name[0] > 31) {
                name = new String(Name, StandardCharsets.UTF_8);
            } else {
                name = "";
            }
            // Bytes 38 to 40 hold the rivet's diameter in 1/10 mm, its length in mm and the
            // nosepiece; 0 means not given and leaves the text empty.
            String sizeDiameter = message[38] == 0 ? "" : String.format("%.1f", (message[38] & 0xff) / 10f);
            String sizeLength = message[39] == 0 ? "" : Integer.toString(message[39] & 0xff);
            String nosepiece = message[40] == 0 ? "" : Integer.toString(message[40] & 0xff);
            if (name.isEmpty()) {
                // Unnamed entries get a numbered label from their position; the third entry in the
                // list, for example, gets the label text followed by " 3".
                teachConfigs.add(new DeviceRecord(material, diameter, angle, getString(R.string.teach_config) + " " + Integer.toString(teachConfigs.size() + 1), getString(R.string.teach_no_material), version, sizeDiameter, sizeLength, nosepiece));
            } else {
                teachConfigs.add(new DeviceRecord(material, diameter, angle, name, getString(R.string.teach_no_material), version, sizeDiameter, sizeLength, nosepiece));
            }
            // The list is kept no longer than expectedCount. With an expected count of 2 and three
            // entries, the last one is removed. With an expected count of 0, every added entry is
            // removed at once.
            if (teachConfigs.size() >= expectedCount + 1) {
                teachConfigs.remove(teachConfigs.size() - 1);
            }
            // While the list is incomplete, clearing dirty keeps onData from publishing a partial
            // set.
            if (teachConfigs.size() < expectedCount) {
                dirty = false;
            }
        }

        /**
         * Reads one job summary per message. Byte 3 is its list index and byte 4 the number of
         * pairs; the version uses bytes 8 and 7 with the build from 5 and 6, a 32-bit value sits
         * at 9 to 12, and the pairs start at byte 14, two bytes each.
         */
        private void parseJob(byte[] message) {
            int offset = 4;
            int num = message[3] & 0xff;
            if (num == 0) {
                pairSummaries.clear();
            }
            int n = message[offset++] & 0xff;
            int build = readU16(message, offset);
            offset += 2;
            String version = String.format("%02d", (int) message[offset + 1]) + "." + String.format("%02d", (int) message[offset]) + "." + Integer.toString(build);
            offset += 2;
            int age = readI32(message, offset);
            // skip the age field and the byte after it
            offset += 5;
            String description = "";
            for (int i = 0; i < n; i++) {

                int po = offset + (i * 2);

                int a = message[po] & 0xff;

                int b = message[po + 1] & 0xff;

                // A first pair with a second byte of 0 is skipped, and all later pairs are kept.
                // For example, with n = 2 and bytes 3, 0, 5, 2 the description is "5:2;".
                if (i != 0 || b != 0) {

                    description += Integer.toString(a) + ":" + Integer.toString(b) + ";";
                }
            }
            // add(index, ...) inserts and shifts later entries. An index larger than the list size
            // throws, and onData then drops the message, so indexes must arrive in order starting
            // at 0.
            pairSummaries.add(num, new PairSummary("", version, description));
        }

        private int readI32(byte[] Message, int offset) {
            // Big-endian and signed; for example, FF FF FF FE gives -2.
            return ((Message[offset] << 24) & 0xff000000) | ((Message[offset + 1] << 16) & 0xff0000) | ((Message[offset + 2] << 8) & 0xff00) | Message[offset + 3] & 0xff;
        }

        private int readU16(byte[] Message, int offset) {
            // Big-endian and unsigned, 0 to 65535; for example, 0x01 and 0x2C give 300.
            return ((Message[offset] << 8) & 0xff00) | Message[offset + 1] & 0xff;
        }

        private void showToast(String message) {
            // The toast is posted to the main looper, so it is shown on the UI thread whichever
            // thread decoded the message.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public
                        void run() {
                            ToastHelper.show(getBaseContext(), message, Toast.LENGTH_SHORT, ToastHelper.ToastType.INFO);
                        }
                    });
        }

        @Override
        public
        void run() {
            // Runs on the worker thread. The listener is in place before connect is called, and
            // the connection field is set first so that onDestroy can stop it.
            connection = new DeviceConnection(getApplicationContext(), new DeviceConnection.ConnectionListener() {
                @Override
                public
                void onConnected() {
                    showToast(getString(R.string.qr_connected));
                    // Both branches end with a sticky ToggleEvent(true), which subscribers that
                    // register later also receive.
                    if (EventBus.getDefault()
                                .getStickyEvent(ToggleEvent.class) !=
                        null) {
                        EventBus.getDefault()
                                .removeStickyEvent(EventBus.getDefault()
                                                           .getStickyEvent(ToggleEvent.class));
                        EventBus.getDefault()
                                .postSticky(new ToggleEvent(true));
                    } else {
                        EventBus.getDefault()
                                .postSticky(new ToggleEvent(true));
                    }
                    // Takes the name from the phone's current Wi-Fi connection, then removes the
                    // quotes Android puts around the SSID and the fixed name prefix. A later 'V'
                    // message can overwrite it.
                    WifiManager wifiManager =
                        (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ssid = wifiInfo.getSSID();
                    ssid = ssid.replace("\"", "");
                    ssid = ssid.replace("iBird-", "");
                }

                @Override
                public
                void onData(byte[] message) {
                    // Null and empty messages return before dirty is touched, so nothing is
                    // published.
                    if (message == null || message.length == 0) {
                        return;
                    }
                    DeviceProtocol data = new DeviceProtocol();
                    // Set before decoding so that a handler can clear it and hold back publication
                    // of an incomplete state.
                    dirty = true;
                    // A short or out-of-order message is dropped without publishing, but fields
                    // the handler wrote before the exception keep their new values.
                    try {
                        handleMessage(message, data);
                    } catch (IndexOutOfBoundsException e) {
                        // message shorter than its type requires, or an index outside the received lists
                        return;
                    }
                    // 'F' messages never build or publish a snapshot.
                    if ((message[0] & 0xFF) != 'F') {
                        data.setAddress(address);
                        data.applyState(totalCount, cycleCount, tripCount, distance, remainingCount, countdownStart, countdownEnabled, containerCount, batteryLevel, batteryTemperature, controllerTemperature, lastUpdate, serviceCounter);
                        data.setDeviceName(ssid);
                        data.setFirmwareVersion(firmwareVersion);
                        data.setHistoryEntries(historyEntries);
                        data.setRivets(teachConfigs);
                        data.setMeasurements(statusEntries);
                        data.setJobsAndSelection(pairSummaries, 0, 3);
                        data.setSelection(selectedIndex, selectedSub);
                        data.setErrorCode(errorCode);
                        data.setTeachIndex(teachIndex);
                        data.setTeachLimit(expectedCount, teachLimit);
                        data.setIntervals(maintOilInterval, maintReplaceInterval, maintWarnPercent, maintOilTotal, maintReplaceTotal);
                        data.setMaxCount(maxCount);
                        data.refreshAlerts();
                        data.setTiltMode(tiltMode);
                        data.mainElectronicsType = mainElectronicsType;
                        data.containerLevelInterval = containerLevelInterval;
                        data.andonringUser = andonringUser;
                        data.setAutoShutoff(autoShutoff);
                        data.firmwareBuild = firmwareBuild;
                        data.wifiChannel = wifiChannel;
                        data.wifiBand = wifiBand;
                        data.bluetoothAdvertising = bluetoothAdvertising;
                        // postSticky replaces the previous snapshot, so subscribers that register
                        // later still get the newest state. Every published message creates a new
                        // DeviceProtocol.
                        if (dirty) {
                            EventBus.getDefault()
                                    .postSticky(data);
                        }
                    }
                }

                @Override
                public
                void onDisconnected() {
                    // The reset runs only when the current sticky snapshot is marked active.
                    // Otherwise the decoded state survives the disconnect, and only the
                    // ToggleEvent below changes.
                    if (EventBus.getDefault()
                                .getStickyEvent(DeviceProtocol.class) !=
                        null) {
                        if (EventBus.getDefault()
                                    .getStickyEvent(DeviceProtocol.class)
                                    .active) {
                            EventBus.getDefault()
                                    .removeStickyEvent(EventBus.getDefault()
                                                               .getStickyEvent(DeviceProtocol.class));
                            // An empty DeviceProtocol replaces the last snapshot for subscribers
                            // before the local state is cleared.
                            DeviceProtocol data = new DeviceProtocol();
                            EventBus.getDefault()
                                    .postSticky(data);
                            // Clearing the lists restarts the teach, job, history and reading
                            // sequences for the next connection.
                            historyEntries.clear();
                            teachConfigs.clear();
                            pairSummaries.clear();
                            statusEntries.clear();
                            // The values written here are those the fields start with, such as
                            // containerLevelInterval 100, selectedIndex -1 and autoShutoff 1.
                            expectedCount = 0;
                            address = 0;
                            startId = 0;
                            totalCount = 0;
                            cycleCount = 0;
                            tripCount = 0;
                            distance = 0;
                            remainingCount = 0;
                            containerLevelInterval = 100;
                            countdownStart = 0;
                            countdownEnabled = false;
                            batteryLevel = 0;
                            lastUpdate = 0;
                            batteryTemperature = 0;
                            controllerTemperature = 0;
                            containerCount = 0;
                            errorCode = 0;
                            teachIndex = 0;
                            maxCount = 0;
                            maintOilInterval = 0;
                            maintOilTotal = 0;
                            maintWarnPercent = 0;
                            maintReplaceInterval = 0;
                            maintReplaceTotal = 0;
                            ssid = "";
                            selectedIndex = -1;
                            selectedSub = 0;
                            serviceCounter = 0;
                            firmwareVersion = 0;
                            teachLimit = 0;
                            tiltMode = 0;
                            autoShutoff = 1;
                            firmwareBuild = 0;
                            wifiChannel = 0;
                            wifiBand = 0;
                            bluetoothAdvertising = 0;
                        }
                    }
                    // Both branches leave a sticky ToggleEvent(false), whether or not the state
                    // was reset.
                    if (EventBus.getDefault()
                                .getStickyEvent(ToggleEvent.class) != null) {
                        EventBus.getDefault()
                                .removeStickyEvent(EventBus.getDefault()
                                                           .getStickyEvent(ToggleEvent.class));
                        EventBus.getDefault()
                                .postSticky(new ToggleEvent(false));
                    } else {
                        EventBus.getDefault()
                                .postSticky(new ToggleEvent(false));
                    }
                }
            });
            // Starts the link. Later callbacks go to the listener above, which updates this task's
            // fields.
            connection.connect();
        }
    }
}
