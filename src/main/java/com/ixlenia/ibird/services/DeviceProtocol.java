/*
 * Holds the app's copy of one device's state and encodes commands for it. Outgoing commands go out
 * in two forms. Binary frames are built by sendFrame from a short ASCII header and a payload,
 * fitted to 50 bytes and posted on the default EventBus as a PacketEvent. Text commands are posted
 * as a TextEvent. Incoming values arrive through the setters and applyState, which overwrite the
 * public fields. refreshAlerts then passes this object to its AlertManager, which reads those
 * fields. Multi-byte integers in payloads are written big-endian.
 */
package com.ixlenia.ibird.services;

import com.github.mikephil.charting.data.Entry;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceProtocol {
    public enum ResultCode {
        OK,
        NOT,
        NOLOAD,
        OK_CORRECTED,
        NOT_CORRECTED,
        NOLOAD_CORRECTED,
        TEACH_OK,
        TEACH_NOT,
        TEACH_NOLOAD,
        TEACHING,
        TEACHING_END_OK,
        TEACHING_END_NOK,

        NEUTRAL,

        OVERLOAD,
        BLOCKADE,
        BATTERYLOW,
        SERVICEWARNING,
        CONNECTIONLOST,
        FIRMWAREUPLOAD,
    }
    /**
     * Last known result. setResult sets it, sendTeach sets TEACH_OK, and applyState sets
     * BATTERYLOW when the battery is below 10.
     */
    public ResultCode status;

    public final AlertManager alerts = new AlertManager();


    public List<Entry> history = new ArrayList<>();
    /**
     * setRivets replaces this reference with the caller's list. The final lists below are instead
     * cleared and refilled in place, so outside references to them stay current.
     */
    public List<DeviceRecord> rivets = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public final List<PairSummary> jobs = new ArrayList<>();
    public final List<HistoryEntry> historyEntries = new ArrayList<>();
    public final List<StatusEntry> measurements = new ArrayList<>();

    public String deviceName = "";
    public int firmwareVersion = 0;
    public int mainElectronicsType = 0;
    public int firmwareBuild = 0;
    public int batteryLevel = 0;
    public int batteryTemperature = 0;
    public int controllerTemperature = 0;
    public int totalCount = 0;
    public int cycleCount = 0;
    public int tripCount = 0;
    public float distance = 0;
    public int teachingLimit = 0;
    public int address;
    public int errorCode = 0;
    public int containerCount = 0;
    /**
     * setMaxCount accepts only 1 to 200 and keeps the old value otherwise.
     */
    public int maxCount = 100;
    public int remainingCount = 0;
    public int countdownStart = 0;
    public boolean countdownEnabled = true;
    public int serviceCounter = 0;
    public int selectedIndex = -1;
    public int selectedSub = 0;
    public int oilInterval = 0;
    public int replaceInterval = 0;
    public int oilWarnPercent = 0;
    public int oilTotal = 0;
    public int replaceTotal = 0;
    public int teachIndex = 0;
    public long lastUpdate = 0;
    public int teachMode = 0;
    public int andonringUser = 0;
    public int tiltMode = 0;
    public boolean autoShutoff = true;
    public int pulse = 0;
    public int wifiChannel = 0;
    public int retries = 0;
    public int bluetoothAdvertising = 0;
    public boolean active = false;
    public int wifiBand = 0;
    public int containerLevelInterval = 0;
    public boolean bleOnly = false;





    //Sending commands to the device
    public void sendNewJob(byte[] data) {
        // Job data beyond 46 bytes, which is 50 minus the 4-byte header, is cut off by sendFrame.
        sendFrame("jn00", data);
    }

    public void sendMaintenanceOilInterval(int interval) {
        // ByteBuffer is big-endian by default, so 1000 is sent as 00 00 03 E8 after the five-byte
        // header.
        sendFrame("be00a", java.nio.ByteBuffer.allocate(4).putInt(interval).array());
    }

    public void sendMaintenanceReplaceInterval(int interval) {
        sendFrame("be00b", java.nio.ByteBuffer.allocate(4).putInt(interval).array());
    }

    public void sendMeasurementEnabled(boolean enabled) {
        // Sends nothing when the rivet list is empty.
        if (rivets.size() > 0) {
            if (enabled)
                EventBus.getDefault().post(new TextEvent("te00"));
            else
                EventBus.getDefault().post(new TextEvent("to00"));
        }
    }

    public void sendAutoShutoff(boolean flag) {
        byte[] data = {(byte) (flag ? 1 : 0)};
        sendFrame("ys00", data);
    }

    public void sendWifiChannel(int channel) {
        byte[] data = {0, 0, 0};
        // Channels 1, 5, 6, 7, 9 and 11 go in byte 1, and 0x24 to 0x30 go in byte 2. For example,
        // 0x28 gives {0, 0, 0x28}. Any other value sends all zeros.
        if ((channel == 1) || (channel == 5) || (channel == 6) || (channel == 7) || (channel == 9) || (channel == 11))
            data[1] = (byte) channel;

        if ((channel == 0x24) || (channel == 0x28) || (channel == 0x2C) || (channel == 0x30))
            data[2] = (byte) channel;

        sendFrame("kh00", data);
    }

    public void sendJobSelection(int job) {
        // Big-endian, so job 258 becomes 00 00 01 02.
        byte[] data = {(byte) ((job >>> 24) & 0xFF), (byte) ((job >>> 16) & 0xFF),
                (byte) ((job >>> 8) & 0xFF), (byte) ((job) & 0xFF)};
        sendFrame("jr00", data);
    }

    public void sendTolerance(int rivet, int tolerance) {

        // Rivet first, then tolerance, each as four big-endian bytes, for an 8-byte payload.
        byte[] data = {(byte) ((rivet >>> 24) & 0xFF), (byte) ((rivet >>> 16) & 0xFF),
                (byte) ((rivet >>> 8) & 0xFF), (byte) ((rivet) & 0xFF),
                (byte) ((tolerance >>> 24) & 0xFF), (byte) ((tolerance >>> 16) & 0xFF),
                (byte) ((tolerance >>> 8) & 0xFF), (byte) ((tolerance) & 0xFF)
        };

        sendFrame("tt00", data);
    }

    public void sendGroupReset(int group) {
        // Only the low 8 bits of group are sent.
        byte[] data = {(byte) group};
        sendFrame("tb00", data);
    }

    public void sendAndonringReset() {
        EventBus.getDefault().post(new TextEvent("pm00"));
    }

    public void sendTiltAngle(int angle) {
        // Values other than 1 and 2 are dropped without sending.
        if ((angle == 1) || (angle == 2)) {
            byte[] data = {(byte) angle};
            sendFrame("xs00", data);
        }
    }

    public void sendWifiBand(int band) {
        if ((band == 0) || (band == 1)) {
            // The band goes in the middle byte of a three-byte payload.
            byte[] data = {0, (byte) band, 0};
            sendFrame("km00", data);
        }
    }

    private void sendFrame(String frame, byte[] data) {
        byte[] header = frame.getBytes();
        byte[] pad = new byte[frameLength];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(header);         // Header
            outputStream.write(data);           // Body
            // Writes 49 minus the header length zero bytes. With a 4-byte header, that is 45. The
            // offset plus the count always equals frameLength, so the read stays inside pad.
            outputStream.write(pad, header.length + 1, frameLength - header.length - 1);    // Padding
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cuts or zero-fills to exactly 50 bytes. For example, "kh00" plus 3 data bytes plus 45
        // pad bytes is 52, which is cut to 50. The same cut drops any payload beyond 50 minus the
        // header length.
        byte[] bytes = java.util.Arrays.copyOf(outputStream.toByteArray(), frameLength);
        EventBus.getDefault().post(new PacketEvent(bytes));
    }

    public void sendTiltSensor(boolean flag) {
        byte[] data = {(byte) (flag ? 1 : 0)};
        sendFrame("xs00", data);
    }

    public void sendBluetoothAdvertising(boolean flag) {
        // true is encoded as 2, not 1.
        byte[] data = {(byte) (flag ? 2 : 0)};
        sendFrame("kb00", data);
    }

    public void sendAndonringColor(String name, int color, int intensity) {
        // intensity scales the timings below, so values of zero or less are raised to 1.
        if (intensity <= 0) intensity = 1;

        int command = 0;
        int activeTime = 0;
        int holdEnabled = 0;
        int fadeOutTime = 0;

        // A name not listed leaves every field at 0, and a frame with command 0 is still sent. For
        // example, "andonring_nio" with intensity 2 gives 700 for both the active and fade-out
        // times.
        switch (name) {
            case "andonring_io":
                command = 0x63; // 99
                activeTime = intensity * 1000;
                fadeOutTime = intensity * 1000;
                holdEnabled = 1;
                break;
            case "andonring_teaching":
                command = 0x67; // 103
                activeTime = 1000;
                fadeOutTime = 0;
                holdEnabled = 1;
                break;
            case "andonring_wifi":
                command = 0x65; // 101
                activeTime = 100;
                fadeOutTime = 100;
                holdEnabled = 2;
                break;
            case "andonring_error":
                command = 0x68; // 104
                activeTime = 1000;
                fadeOutTime = 0;
                holdEnabled = 1;
                break;
            case "andonring_wificonnect":
                command = 0x66; // 102
                activeTime = 100;
                fadeOutTime = 100;
                holdEnabled = 2;
                break;
            case "andonring_service":
                command = 0x69; // 105
                activeTime = 100 * intensity;
                fadeOutTime = 100 * intensity;
                holdEnabled = 2;
                break;
            case "andonring_nio":
                activeTime = 350 * intensity;
                fadeOutTime = 350 * intensity;
                command = 0x61; // 97
                holdEnabled = 3;
                break;
            case "andonring_noload":
                fadeOutTime = 350 * intensity;
                activeTime = 350 * intensity;
                command = 0x62; // 98
                holdEnabled = 3;
                break;
            case "andonring_iospa":
                command = 0x64; // 100
                activeTime = 1000 * intensity;
                fadeOutTime = 100 * intensity;
                holdEnabled = 1;
                break;
        }
        // color is sent as three bytes (bits 16-23, 8-15, 0-7)
        byte[] data = {(byte) command, 0, 0,
                (byte) (fadeOutTime >>> 8), (byte) fadeOutTime, (byte) (activeTime >>> 8), (byte) activeTime, (byte) (color >>> 16), (byte) (color >>> 8), (byte) color, (byte) holdEnabled
        };
        // Payload of 11 bytes: the command, two zero bytes, the fade-out and active times as
        // 16-bit big-endian values, the colour, and the hold flag. For example, 700 becomes 02 BC.
        // Times above 65535 keep only their low 16 bits.
        sendFrame("pk00", data);
    }

    public void sendContainerLevelInterval(int interval) {
        // Only 1 to 200 is sent, so the value fits one unsigned byte; other values are dropped.
        if ((interval > 0) && (interval < 201)) {
            byte[] data = {(byte) interval};
            sendFrame("ce00", data);
        }
    }

    public void sendAndonringUser(boolean status) {
        byte[] data = {(byte) (status ? 1 : 0)};
        // Uses the same "pk00" header as sendAndonringColor, but with a single 0 or 1 byte as
        // payload.
        sendFrame("pk00", data);
    }

    public void sendCountdown(int count,boolean enabled) {
        // The local flag is updated before sending, whatever the device later reports. For
        // example, count 300 enabled is sent as 01 2C 01.
        countdownEnabled = enabled;
        byte[] data = {(byte) (count >>> 8), (byte) count, (byte) (enabled ? 1 : 0)};
        sendFrame("cc00", data);
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean selectRivet(int index) {
        // teachIndex changes only when a frame is sent. An index at or above the rivet count
        // returns false and sends nothing.
        if (index < rivets.size()) {
            teachIndex = index;
            byte[] data = {(byte) ((index >>> 24) & 0xFF), (byte) ((index >>> 16) & 0xFF),
                    (byte) ((index >>> 8) & 0xFF), (byte) ((index) & 0xFF),
            };
            sendFrame("tr00", data);
            return true;
        } else {
            return false;
        }
    }

    public void setMaxCount(int maxCount) {
        if ((maxCount > 0) && (maxCount < 201)) {
            this.maxCount = maxCount;
        }
    }

    public void setHistoryEntries(List<HistoryEntry> list) {
        // Refills the final list in place instead of replacing it.
        historyEntries.clear();
        historyEntries.addAll(list);
    }

    public void setAutoShutoff(int state) {
        // Any nonzero state means enabled.
        autoShutoff = state != 0;
    }

    public void setFirmwareVersion(int version) {
        this.firmwareVersion = version;
    }

    public void sendTeach(int group, int quantity, String name) {
        // Status becomes TEACH_OK as soon as the command is built, before any device reply.
        status = ResultCode.TEACH_OK;

        // Group and quantity take one byte each, followed by the name in the default charset.
        // After the 4-byte header, only 44 name bytes fit in the 50-byte frame.
        byte[] header = {(byte) group, (byte) quantity};
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(header);         // Header
            outputStream.write(name.getBytes());           // Body
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = outputStream.toByteArray();

        sendFrame("ts00", bytes);
    }

    public void setJobsAndSelection(List<PairSummary> jobs, int selectedIndex, int selectedSub) {
        this.jobs.clear();
        this.jobs.addAll(jobs);
        this.selectedIndex = selectedIndex;
        this.selectedSub = selectedSub;
    }

    public void setIntervals(int oilInterval, int replaceInterval, int warnPercent, int oilTotal, int replaceTotal) {
        this.oilInterval = oilInterval;
        this.replaceInterval = replaceInterval;
        // A warning percentage above 100 is stored as 0.
        this.oilWarnPercent = warnPercent > 100 ? 0 : warnPercent;
        this.oilTotal = oilTotal;
        this.replaceTotal = replaceTotal;
    }

    public void setTeachIndex(int i) {
        teachIndex = i;
    }

    public void setRivets(List<DeviceRecord> devices) {
        // Keeps the caller's list itself, so later changes the caller makes show up here.
        rivets = devices;
    }

    public void setTeachLimit(int teachMode, int teachingLimit) {
        this.teachMode = teachMode;
        this.teachingLimit = teachingLimit;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMeasurements(List<StatusEntry> list) {
        measurements.clear();
        measurements.addAll(list);
    }

    public void setPulse(int state) {
        pulse = state;
    }

    public void setTiltMode(int sequence) {
        this.tiltMode = sequence;
    }

    public void setResult(ResultCode status) {
        this.status = status;
    }

    public int getFirmwareMinor() {
        // Pattern.quote is needed because split takes a regex, and a bare dot would match every
        // character. For example, "2.7.1" gives 7, while any string without exactly three parts
        // gives 0. A non-numeric middle part throws NumberFormatException.
        String[] parts = HexFileSender.VERSION.split(Pattern.quote("."));
        if (parts.length == 3) {
            return Integer.parseInt(parts[1]);
        } else
            return 0;
    }

    public Boolean checkAlert(AlertManager.AlertType alertType) {
        return alerts.hasAlert(alertType);
    }

     public boolean isDoubleScale() {
        return mainElectronicsType == AlertManager.DOUBLE_SCALE_ELECTRONICS_TYPE;
     }

    public void sendTeachAbbreviate() {
        EventBus.getDefault().post(new TextEvent("td00"));
    }

    public void sendTeachCancel() {
        EventBus.getDefault().post(new TextEvent("ta00"));
    }

    public void sendNotice(String text) {
        EventBus.getDefault().post(new TextEvent(text));
    }

    public void sendFindMe() {
        EventBus.getDefault().post(new TextEvent("fm00"));
    }

    public void sendTeachIgnore() {
        EventBus.getDefault().post(new TextEvent("tf00"));

    }

    public void sendSettingsRequest() {
        // An empty payload yields a frame of the header followed by zeros.
        sendFrame("pl00", new byte[]{});
    }

    public void sendContainerEmptied() {
        EventBus.getDefault().post(new TextEvent("cd00"));

    }

    public void sendCorrector() {
        sendFrame("rk00", new byte[]{});
    }

    public void sendTripCounterReset() {
        EventBus.getDefault().post(new TextEvent("ca00"));
    }


    /**
     * Static, so every frame built by sendFrame has this one length.
     */
    private static final int frameLength = 50;


    public void applyState(int totalCount, int cycleCount, int tripCount,
                           int distanceRaw, int remainingCount, int countdownStart, boolean on,
                           int containerCount, int batteryLevel, int batteryTemperature,
                           int controllerTemperatureRaw,
                           long timestamp, int service) {
        this.totalCount = totalCount;
        this.cycleCount = cycleCount;
        this.remainingCount = remainingCount;
        // Checks the incoming level before storing it. This overwrites whatever status was set
        // before.
        if (batteryLevel < 10) setResult(ResultCode.BATTERYLOW);
        this.batteryLevel = batteryLevel;
        this.tripCount = tripCount;
        this.batteryTemperature = batteryTemperature;
        // Float scaling of the raw value. For example, a raw 3200 gives 3200*25/1600 = 50.0.
        distance = distanceRaw * 25f / 1600;
        // Integer division truncates, so a raw 540 gives 20 and a raw 26 gives 0.
        controllerTemperature = controllerTemperatureRaw / 27;
        lastUpdate = timestamp;
        active = true;
        countdownEnabled = on;
        this.countdownStart = countdownStart;
        this.containerCount = containerCount;
        serviceCounter = service;
    }

    public void refreshAlerts() {
        // evaluate only adds flags. Each call also increments the alert count again for every
        // condition that still holds.
        alerts.evaluate(this);
    }

    public void setSelection(int i, int selectedSub) {
        selectedIndex = i;
        this.selectedSub = selectedSub;
    }
}
