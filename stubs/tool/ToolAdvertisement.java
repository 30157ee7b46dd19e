package tool;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The BLE advertisement of the tool stand-in (the scan record a phone receives), built from its
 * state: the name (AD type 0x09) first, then from byte 15 one AES block (ECB, keyed with the PIN
 * written three times and cut to 16 characters) inside manufacturer data. The block: 0-3 cycle
 * count (I32); 4-6 count left and count start (10 bits each), then bits 3 tilt sensor, 2 andon
 * ring user, 1 auto shutoff, 0 countdown on; 7 job (high nibble) and rivet configuration (low),
 * 15 = none; 8 controller and 9 battery temperature (°C); 10 battery % with bit 7 set when the
 * last rivet was OK; 11-12 trip count (12 bits), then bits 3 replacement due, 2 maintenance
 * warning, 1 oiling due, 0 BLE only; 13 rivets left before the container is full; 14 firmware.
 */
public final class ToolAdvertisement {

    private ToolAdvertisement() {
    }

    /** The scan record (31 bytes); the name must be at most 11 characters. */
    public static byte[] record(ToolStandIn tool) {
        synchronized (tool) {
            byte[] s = tool.status('S', '0');
            int left = ToolStandIn.get16(s, 16), start = ToolStandIn.get16(s, 20);
            boolean ok = tool.lastReading == null || tool.lastReading[2] > 0 && tool.lastReading[2] <= tool.peakLimit;
            int oilDue = tool.oilLast + tool.oilInterval - tool.total, replaceDue = tool.replaceLast + tool.replaceInterval - tool.total;
            boolean warn = oilDue * 100 < tool.oilInterval * tool.warnPercent || replaceDue * 100 < tool.replaceInterval * tool.warnPercent;
            byte[] b = new byte[16];
            System.arraycopy(s, 8, b, 0, 4);
            b[4] = (byte) (left >> 2);
            b[5] = (byte) ((left & 3) << 6 | (start >> 4) & 63);
            b[6] = (byte) ((start & 15) << 4 | (tool.tilt > 0 ? 8 : 0) | (tool.andonUser != 0 ? 4 : 0)
                    | (tool.autoShutoff != 0 ? 2 : 0) | (tool.countdownOn ? 1 : 0));
            b[7] = (byte) ((s[34] == -1 ? 15 : s[34]) << 4 | (s[33] == -1 ? 15 : s[33]));
            b[8] = (byte) tool.controllerTemp;
            b[9] = (byte) tool.batteryTemp;
            b[10] = (byte) (tool.battery & 127 | (ok ? 128 : 0));
            b[11] = (byte) (tool.trip >> 4);
            b[12] = (byte) ((tool.trip & 15) << 4 | (replaceDue <= 0 ? 8 : 0) | (warn ? 4 : 0) | (oilDue <= 0 ? 2 : 0));
            b[13] = (byte) Math.min(tool.containerLeft, 127);
            b[14] = (byte) tool.firmwareVersion;

            byte[] name = tool.ssid.getBytes(StandardCharsets.US_ASCII);
            byte[] r = new byte[31];
            r[0] = (byte) (name.length + 1);
            r[1] = 0x09;
            System.arraycopy(name, 0, r, 2, name.length);
            r[name.length + 2] = (byte) (28 - name.length);
            r[name.length + 3] = (byte) 0xFF;
            System.arraycopy(encrypt(b, tool.blePin), 0, r, 15, 16);
            return r;
        }
    }

    static byte[] encrypt(byte[] block, String pin) {
        try {
            String key = (pin + pin + pin).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
