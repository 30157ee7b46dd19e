/*
 * Bound Android service that watches Bluetooth LE advertisements for one device and turns each
 * matching advertisement into a DeviceProtocol, posted as a sticky EventBus event. onBind reads
 * the device label and PIN from the intent extras, builds a BleScanTask and starts it on a new
 * thread. The task's scan callback checks the shared running flag, copies the advertised name,
 * decrypts a 16-byte block with a key derived from the PIN, and unpacks its bit fields. onDestroy
 * clears running and stops the scan, so the callback must keep checking that flag.
 */
package com.ixlenia.ibird.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommunicationServiceBLE extends Service {


    String deviceName = "";
    String devicePin = "";
    int startId;


    /**
     * Decrypts with AES in ECB mode without padding, so data must be a multiple of 16 bytes long;
     * any failure, including a key that is not 16, 24 or 32 bytes long, returns null instead of
     * throwing.
     */
    public static byte[] decryptAes(final byte[] data, final byte[] key) {

        Cipher cipher;
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Widens a signed byte to its unsigned value, e.g. (byte) 0xC0 = -64 becomes 192, so later
     * shifts carry no sign bits.
     */
    public static int toUnsigned(final int b) {
        return b & 0xFF;
    }

    /**
     * Returns bit index of num as 0 or 1, counting from the least significant bit; sign extension
     * of a negative byte does not change indexes 0 to 7.
     */
    public int bitAt(final byte num, final int index) {
        return (num >> index) & 1;
    }

    /**
     * One scan session for a single expected device; the constructor fixes the label to match and
     * the key text used for decryption.
     */
    final class BleScanTask implements Runnable {

        int startId = 0;
        int blockSize = 0;
        String scannedName = "";
        String expectedDevice = "";
        String pin = "";

        /**
         * The pin must be non-null because its length is read at once; a PIN of any length other
         * than six is kept unchanged as the key text.
         */
        BleScanTask(final int startId, final String expectedDevice, final String pin) {
            this.startId = startId;
            this.expectedDevice = expectedDevice;
            this.pin = pin;
            if (pin.length() == 6) {
                // Repeat the 6-digit PIN three times and cut it to a 16-byte AES key
                this.pin = new String(new char[3]).replace("\0", pin);
                this.pin = this.pin.substring(0, this.pin.length() - 2);
            }
        }

        final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                if (!running) {
                    bluetoothAdapter.stopLeScan(scanCallback);
                    return;
                }
                if (TextUtils.isEmpty(device.getName())) {
                    return;
                }

                // Only an advertisement whose name, one space and address together equal
                // expectedDevice exactly is decoded.
                if ((device.getName() + " " + device.getAddress()).equals(expectedDevice)) {

                    // At least 31 bytes are needed because the encrypted block is read from
                    // offsets 15 to 30.
                    if (scanRecord == null || scanRecord.length < 15 + 16) {
                        return;
                    }

                    // The record starts with a standard AD structure: a length byte that counts
                    // the type byte plus the data, the type at index 1, then the data, so the name
                    // takes length bytes from index 2.
                    final int length = scanRecord[0] - 1;

                    // A zero length byte gives -1, and a length that reaches past the record would
                    // make arraycopy throw; both cases drop the advertisement.
                    if (length < 0 || 2 + length > scanRecord.length) {
                        return;
                    }

                    // Any previous sticky DeviceProtocol is cleared before decoding, so
                    // subscribers that register later never get stale values, even if this
                    // decryption fails.
                    if (EventBus.getDefault().getStickyEvent(DeviceProtocol.class) != null) {
                        EventBus.getDefault().removeStickyEvent(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
                        if (EventBus.getDefault().getStickyEvent(DeviceProtocol.class) != null) {
                            EventBus.getDefault().removeStickyEvent(EventBus.getDefault().getStickyEvent(DeviceProtocol.class));
                        }
                    }

                    final DeviceProtocol deviceProtocol = new DeviceProtocol();

                    byte[] byteArray = new byte[length];

                    System.arraycopy(scanRecord, 2, byteArray, 0, length);

                    scannedName = new String(byteArray, StandardCharsets.US_ASCII);


                    byte[] encData;
                    byte[] decData = null;

                    blockSize = 16;

                    byte[] key = new byte[blockSize];
                    if (!pin.isEmpty()) {
                        key = pin.getBytes();
                    }
                    encData = new byte[blockSize];

                    System.arraycopy(scanRecord, 15, encData, 0, blockSize);

                    // When decryptAes returns null, for example on a key of the wrong length,
                    // nothing is posted for this advertisement.
                    decData = decryptAes(encData, key);


                    if (decData != null) {
                        deviceProtocol.setDeviceName(scannedName);
                        // Bytes 0 to 3 form a big-endian 32-bit count; each mask removes the sign
                        // extension of its shifted byte.
                        deviceProtocol.cycleCount = (decData[0] << 24) & 0xFF000000 |
                                (decData[1] << 16) & 0x00FF0000 |
                                (decData[2] << 8) & 0x0000FF00 |
                                (decData[3]) & 0x000000FF;

                        // A 10-bit value: byte 4 gives the high eight bits and the top two bits of
                        // byte 5 give the low two, e.g. 0x01 and 0xC0 give 4 | 3 = 7.
                        deviceProtocol.remainingCount = (toUnsigned(decData[5]) >> 6) | (toUnsigned(decData[4]) << 2);
                        // countdownStart is also 10 bits: the low six bits of byte 5 shifted up by
                        // four, plus the high nibble of byte 6, e.g. 0x05 and 0x30 give 80 | 3 =
                        // 83.
                        int half = toUnsigned(decData[6]) >> 4;
                        int other_half = toUnsigned(decData[5] & 63) << 4;
                        deviceProtocol.countdownStart = half | other_half;
                        // The low nibble of byte 6 holds four one-bit flags, from bit 3 down to
                        // bit 0.
                        deviceProtocol.tiltMode = bitAt(decData[6], 3);
                        deviceProtocol.andonringUser = bitAt(decData[6], 2);
                        deviceProtocol.setAutoShutoff(bitAt(decData[6], 1));
                        deviceProtocol.countdownEnabled = bitAt(decData[6], 0) > 0;
                        deviceProtocol.selectedIndex = (decData[7] >> 4);
                        // The low nibble allows 0 to 15; values above 10 become -1.
                        deviceProtocol.teachIndex = decData[7] & 15;
                        if (deviceProtocol.teachIndex > 10)
                            deviceProtocol.teachIndex = -1;
                        deviceProtocol.controllerTemperature = decData[8] & 255;
                        deviceProtocol.batteryTemperature = decData[9] & 255;
                        // Byte 10 holds the level in its low seven bits and the status flag in bit
                        // 7.
                        deviceProtocol.batteryLevel = (decData[10] & 127);
                        deviceProtocol.status = (bitAt(decData[10], 7) == 1 ? DeviceProtocol.ResultCode.OK : DeviceProtocol.ResultCode.NOT);
                        // A 12-bit count: byte 11 gives the high eight bits and the high nibble of
                        // byte 12 the low four, e.g. 0x02 and 0x50 give 32 | 5 = 37.
                        deviceProtocol.tripCount = toUnsigned(decData[12]) >> 4 | (toUnsigned(decData[11]) << 4);
                        // The low nibble of byte 12 holds further one-bit flags, with bit 0
                        // setting bleOnly.
                        deviceProtocol.oilInterval = bitAt(decData[12], 1);
                        deviceProtocol.replaceInterval = bitAt(decData[12], 3);
                        deviceProtocol.oilWarnPercent = bitAt(decData[12], 2);
                        if (bitAt(decData[12], 0) == 1)
                            deviceProtocol.bleOnly = true;
                        deviceProtocol.containerCount = toUnsigned(decData[13] & 127);
                        deviceProtocol.firmwareVersion = toUnsigned(decData[14]);
                        // refreshAlerts is called before the post, so it works on the fully filled
                        // object.
                        deviceProtocol.refreshAlerts();
                        // A sticky post lets subscribers that register later still get the latest
                        // snapshot; MonitoringService.onEvent receives each one to raise alerts.
                        EventBus.getDefault().postSticky(deviceProtocol);
                    }
                }
            }

        };

        @Override
        public void run() {
            // startLeScan returns at once and results then arrive through scanCallback until
            // stopLeScan, so this thread ends right after starting the scan.
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    private final IBinder binder = new BleBinder();

    BluetoothAdapter bluetoothAdapter;
    BleScanTask bleScanTask;
    Thread scanThread;

    /**
     * Binder that hands clients this service instance.
     */
    public class BleBinder extends Binder {
        public CommunicationServiceBLE getService() {
            return CommunicationServiceBLE.this;
        }

    }

    public CommunicationServiceBLE() {
    }

    @Override
    public IBinder onBind(final Intent intent) {

        // The extras are read only here; while the service lives, Android calls onBind once for
        // matching intents, so later binds with other extras reuse this scan.
        deviceName = intent.getStringExtra("DEVICE_NAME");
        devicePin = intent.getStringExtra("DEVICE_PIN");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bleScanTask = new BleScanTask(startId, deviceName, devicePin);
        scanThread = new Thread(bleScanTask);
        scanThread.start();
        return binder;
    }

    @Override
    public void onRebind(final Intent intent) {

    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true would make Android call onRebind for later clients; the value comes from
        // bound.
        return bound;
    }

    boolean bound;

    volatile boolean running = true;

    @Override
    public void onDestroy() {
        // running is cleared first so that a callback already in flight stops the scan and returns
        // instead of posting.
        running = false;
        // scanThread is null only when onBind never ran, and then bluetoothAdapter and bleScanTask
        // are unset as well.
        if (scanThread != null) {
            scanThread.interrupt();
            bluetoothAdapter.stopLeScan(bleScanTask.scanCallback);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int id) {
        // The stored id goes to the next BleScanTask built in onBind; START_STICKY asks Android to
        // recreate the service after it is killed.
        startId = id;
        return START_STICKY;
    }
}
