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
    public ResultCode status;

    public final AlertManager alerts = new AlertManager();


    public List<Entry> history = new ArrayList<>();
    public List<DeviceRecord> rivets = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    public final List<PairSummary> rings = new ArrayList<>();
    public final List<HistoryEntry> hazards = new ArrayList<>();
    public final List<StatusEntry> measurements = new ArrayList<>();

    public String teachingName = "";
    public int firmwareVersion = 0;
    public int loadState = 0;
    public int loadCount = 0;
    public int batteryLevel = 0;
    public int containerFill = 0;
    public int oilCounter = 0;
    public int oilUsed = 0;
    public int replaceCounter = 0;
    public int replaceUsed = 0;
    public float batteryRatio = 0;
    public int teachingLimit = 0;
    public int address;
    public int version = 0;
    public int containerCount = 0;
    public int maxCount = 100;
    public int remainingCount = 0;
    public int capacity = 0;
    public boolean connected = true;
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
    public int inspectionMode = 0;
    public int tiltMode = 0;
    public boolean enabled = true;
    public int pulse = 0;
    public int counter = 0;
    public int retries = 0;
    public int timeout = 0;
    public boolean active = false;
    public int wifiBand = 0;
    public int containerLevelInterval = 0;
    public boolean bleOnly = false;





    //Sending commands to the device
    public void sendRaw(byte[] data) {
        sendFrame("jn00", data);
    }

    public void sendEmptyX(int length) {
        sendFrame("be00a", java.nio.ByteBuffer.allocate(4).putInt(length).array());
    }

    public void sendEmptyY(int length) {
        sendFrame("be00b", java.nio.ByteBuffer.allocate(4).putInt(length).array());
    }

    public void sendCountdownEvent(boolean erase) {
        if (rivets.size() > 0) {
            if (erase)
                EventBus.getDefault().post(new TextEvent("te00"));
            else
                EventBus.getDefault().post(new TextEvent("to00"));
        }
    }

    public void sendFlag(boolean flag) {
        byte[] data = {(byte) (flag ? 1 : 0)};
        sendFrame("ys00", data);
    }

    public void sendFlags(int flags) {
        byte[] data = {0, 0, 0};
        if ((flags == 1) || (flags == 5) || (flags == 6) || (flags == 7) || (flags == 9) || (flags == 11))
            data[1] = (byte) flags;

        if ((flags == 0x24) || (flags == 0x28) || (flags == 0x2C) || (flags == 0x30))
            data[2] = (byte) flags;

        sendFrame("kh00", data);
    }

    public void sendInt(int pulse) {
        byte[] data = {(byte) ((pulse >>> 24) & 0xFF), (byte) ((pulse >>> 16) & 0xFF),
                (byte) ((pulse >>> 8) & 0xFF), (byte) ((pulse) & 0xFF)};
        sendFrame("jr00", data);
    }

    public void sendPair(int outerTeachingLimit, int innerTeachingLimit) {

        byte[] data = {(byte) ((outerTeachingLimit >>> 24) & 0xFF), (byte) ((outerTeachingLimit >>> 16) & 0xFF),
                (byte) ((outerTeachingLimit >>> 8) & 0xFF), (byte) ((outerTeachingLimit) & 0xFF),
                (byte) ((innerTeachingLimit >>> 24) & 0xFF), (byte) ((innerTeachingLimit >>> 16) & 0xFF),
                (byte) ((innerTeachingLimit >>> 8) & 0xFF), (byte) ((innerTeachingLimit) & 0xFF)
        };

        sendFrame("tt00", data);
    }

    public void sendByte(int tmpReg) {
        byte[] data = {(byte) tmpReg};
        sendFrame("tb00", data);
    }

    public void sendReset() {
        EventBus.getDefault().post(new TextEvent("pm00"));
    }

    public void sendTeachMode(int teachMode) {
        if ((teachMode == 1) || (teachMode == 2)) {
            byte[] data = {(byte) teachMode};
            sendFrame("xs00", data);
        }
    }

    public void sendMode(int teachIndex) {
        if ((teachIndex == 0) || (teachIndex == 1)) {
            byte[] data = {0, (byte) teachIndex, 0};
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
            outputStream.write(pad, header.length + 1, frameLength - header.length - 1);    // Padding
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = java.util.Arrays.copyOf(outputStream.toByteArray(), frameLength);
        EventBus.getDefault().post(new PacketEvent(bytes));
    }

    public void sendOnOff(boolean flag) {
        byte[] data = {(byte) (flag ? 1 : 0)};
        sendFrame("xs00", data);
    }

    public void sendOnOffAlt(boolean flag) {
        byte[] data = {(byte) (flag ? 2 : 0)};
        sendFrame("kb00", data);
    }

    public void sendRingCommand(String name, int color, int intensity) {
        if (intensity <= 0) intensity = 1;

        int command = 0;
        int activeTime = 0;
        int holdEnabled = 0;
        int fadeOutTime = 0;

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
        sendFrame("pk00", data);
    }

    public void sendBrightness(int brightness) {
        if ((brightness > 0) && (brightness < 201)) {
            byte[] data = {(byte) brightness};
            sendFrame("ce00", data);
        }
    }

    public void sendStatusFlag(boolean status) {
        byte[] data = {(byte) (status ? 1 : 0)};
        sendFrame("pk00", data);
    }

    public void sendSelectionFlag(int status,boolean sub) {
        connected = sub;
        byte[] data = {(byte) (status >>> 8), (byte) status, (byte) (sub ? 1 : 0)};
        sendFrame("cc00", data);
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean selectTeachIndex(int index) {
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

    public void setHazards(List<HistoryEntry> list) {
        hazards.clear();;
        hazards.addAll(list);
    }

    public void setEnabled(int state) {
        enabled = (state != 0) ? true : false;
    }

    public void setFirmwareVersion(int version) {
        this.firmwareVersion = version;
    }

    public void sendTeachResult(int batteryVoltage, int reedVoltage, String data) {
        status = ResultCode.TEACH_OK;

        byte[] header = {(byte) batteryVoltage, (byte) reedVoltage};
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(header);         // Header
            outputStream.write(data.getBytes());           // Body
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = outputStream.toByteArray();

        sendFrame("ts00", bytes);
    }

    public void setRingsAndSelection(List<PairSummary> rings, int selectedIndex, int selectedSub) {
        this.rings.clear();
        this.rings.addAll(rings);
        this.selectedIndex = selectedIndex;
        this.selectedSub = selectedSub;
    }

    public void setIntervals(int oilInterval, int replaceInterval, int warnPercent, int oilTotal, int replaceTotal) {
        this.oilInterval = oilInterval;
        this.replaceInterval = replaceInterval;
        this.oilWarnPercent = warnPercent > 100 ? 0 : warnPercent;
        this.oilTotal = oilTotal;
        this.replaceTotal = replaceTotal;
    }

    public void setTeachIndex(int i) {
        teachIndex = i;
    }

    public void setSensors(List<DeviceRecord> devices) {
        rivets = devices;
    }

    public void setTeachLimit(int teachMode, int teachingLimit) {
        this.teachMode = teachMode;
        this.teachingLimit = teachingLimit;
    }

    public void setTeachingName(String teachingName) {
        this.teachingName = teachingName;
    }

    public void setNotices(List<StatusEntry> list) {
        measurements.clear();
        measurements.addAll(list);
    }

    public void setPulse(int state) {
        pulse = state;
    }

    public void setSequence(int sequence) {
        this.tiltMode = sequence;
    }

    public void setResult(ResultCode status) {
        this.status = status;
    }

    public int getFirmwareMinor() {
        String actualProgramVersion = HexFileSender.VERSION;
        String version = actualProgramVersion;
        String[] parts = version.split(Pattern.quote("."));
        if (parts.length == 3) {
            int minor = Integer.parseInt(parts[1]);
            return minor;
        } else
            return 0;
    }

    public Boolean checkAlert(AlertManager.AlertType alertType) {
        return alerts.hasAlert(alertType);
    }

     public boolean isDoubleScale() {
        return loadState == AlertManager.ALERT_CODE_MAX;
     }

    public void sendNoticeOk() {
        EventBus.getDefault().post(new TextEvent("td00"));
    }

    public void sendNoticeWarning() {
        EventBus.getDefault().post(new TextEvent("ta00"));
    }

    public void sendNotice(String text) {
        EventBus.getDefault().post(new TextEvent(text));
    }

    public void sendNoticeError() {
        EventBus.getDefault().post(new TextEvent("fm00"));
    }

    public void sendNoticeInfo() {
        EventBus.getDefault().post(new TextEvent("tf00"));

    }

    public void sendEmptyFrame() {
        sendFrame("pl00", new byte[]{});
    }

    public void sendNoticeDone() {
        EventBus.getDefault().post(new TextEvent("cd00"));

    }

    public void sendEmptyFrameAlt() {
        sendFrame("rk00", new byte[]{});
    }

    public void sendNoticeStop() {
        EventBus.getDefault().post(new TextEvent("ca00"));
    }


    private static final int frameLength = 50;


    public void applyState(int oilUsed, int replaceCounter, int replaceUsed,
                           int batteryRaw, int remainingCount, int capacity, boolean on,
                           int containerCount, int batteryLevel, int containerFill,
                           int oil,
                           long timestamp, int service) {
        this.oilUsed = oilUsed;
        this.replaceCounter = replaceCounter;
        this.remainingCount = remainingCount;
        if (batteryLevel < 10) setResult(ResultCode.BATTERYLOW);
        this.batteryLevel = batteryLevel;
        this.replaceUsed = replaceUsed;
        this.containerFill = containerFill;
        batteryRatio = batteryRaw * 25f / 1600;
        oilCounter = oil / 27;
        lastUpdate = timestamp;
        active = true;
        connected = on;
        this.capacity = capacity;
        this.containerCount = containerCount;
        serviceCounter = service;
    }

    public void refreshAlerts() {
        alerts.evaluate(this);
    }

    public void setSelection(int i, int selectedSub) {
        selectedIndex = i;
        this.selectedSub = selectedSub;
    }
}
