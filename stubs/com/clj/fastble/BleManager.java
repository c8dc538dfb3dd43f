/*
 * Stand-in for the BLE library's manager (the library is not served, and these machines have no
 * Bluetooth radio), under the names its callers write. It keeps the called members only and
 * plays the radio and the device: a scan's start is told at once, every other callback is
 * delivered on the main looper a moment later.
 *
 * The devices in range come from the setting "ble.devices" (a system property: name@MAC, comma
 * separated, e.g. TML-01@C0:FF:EE:00:00:01), read at each scan, connect and write, so a device can
 * leave range and come back. Nothing is in range while the platform's Bluetooth adapter is off.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    /** How long a scan runs, in ms. */
    public static final long SCAN_TIME = 10000L;
    /** How long the radio takes to answer, in ms. */
    private static final long RADIO_DELAY = 100L;
    /** How often a device sends its status by itself, in ms. */
    private static final long STATUS_PERIOD = 1000L;
    /** The most bytes one notification carries. */
    private static final int MTU_PAYLOAD = 20;

    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object scanToken = new Object();
    private final Map<String, Link> links = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    private Application context;
    private boolean logEnabled;
    private int reconnectCount;
    private long reconnectInterval;
    private int splitWriteNum;
    private long connectOverTime;
    private int operateTimeout;
    private BleScanRuleConfig rule = new BleScanRuleConfig();
    private Runnable scanEnd;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Only keeps the application, which nothing reads; FastBle also fetches the platform's
        // Bluetooth manager and adapter here.
        context = application;
    }

    /**
     * This setter and the four after it only store values that nothing reads, so the reconnects,
     * write splitting, connect timeout and operate timeout that FastBle applies never happen here.
     */
    public BleManager enableLog(boolean enableLog) {
        logEnabled = enableLog;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reconnectCount = count;
        reconnectInterval = interval;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        splitWriteNum = num;
        return this;
    }

    public BleManager setConnectOverTime(long timeout) {
        connectOverTime = timeout;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /** Bluetooth is on, as the platform's adapter says. */
    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return rule;
    }

    public void initScanRule(BleScanRuleConfig rule) {
        this.rule = rule;
    }

    /** Scans with the current rule: each matching device once, then the whole list. */
    public synchronized void scan(final BleScanCallback callback) {
        final List<BleDevice> found = new ArrayList<>();
        // Always reports a started scan, even with Bluetooth off, where FastBle reports
        // onScanStarted(false) and stops; here the scan simply finds nothing.
        callback.onScanStarted(true);
        List<BleDevice> seen = matchingDevices();
        for (int n = 0; n < seen.size(); n++) {
            final BleDevice device = seen.get(n);
            post(scanToken, () -> {
                found.add(device);
                callback.onScanning(device);
                callback.onLeScan(device);
            }, RADIO_DELAY * (n + 3));
        }
        startScan(() -> callback.onScanFinished(found));
    }

    /** Scans until a device matches the rule, then connects to it through the same callback. */
    public synchronized void scanAndConnect(final BleScanAndConnectCallback callback) {
        callback.onScanStarted(true);
        List<BleDevice> seen = matchingDevices();
        if (!seen.isEmpty()) {
            final BleDevice device = seen.get(0);
            post(scanToken, () -> {
                callback.onScanning(device);
                endScan();
            }, RADIO_DELAY * 3);
            startScan(() -> {
                callback.onScanFinished(device);
                callback.onStartConnect();
                link(device, callback);
            });
        } else {
            startScan(() -> callback.onScanFinished(null));
        }
    }

    /** Cancels a running scan, delivering its end. */
    public void cancelScan() {
        endScan();
    }

    private void startScan(Runnable end) {
        scanEnd = end;
        // Every scan lasts SCAN_TIME whatever the rule, whereas FastBle takes the length from the
        // scan rule's timeout.
        post(scanToken, this::endScan, SCAN_TIME);
    }

    private synchronized void endScan() {
        final Runnable end = scanEnd;
        if (end == null) {
            return;
        }
        scanEnd = null;
        handler.removeCallbacksAndMessages(scanToken);
        post(null, end, RADIO_DELAY);
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        post(null, () -> {
            callback.onStartConnect();
            link(device, callback);
        }, RADIO_DELAY);
    }

    /** Links to the device a moment after the attempt started, or tells why not. */
    private void link(final BleDevice device, final BleGattCallback callback) {
        post(null, () -> {
            Device peer = inRange(device.getMac());
            if (peer != null) {
                links.put(device.getMac(), new Link(device, peer, callback));
                // The gatt is always null and the status 0, where FastBle hands over the connected
                // BluetoothGatt.
                callback.onConnectSuccess(device, null, 0);
            } else {
                callback.onConnectFail(device, new BleException("device not in range: " + device.getMac()));
            }
        }, RADIO_DELAY * 2);
    }

    public void connect(String mac, BleGattCallback callback) {
        Device peer = inRange(mac);
        connect(peer != null ? peer.record : new BleDevice(null, mac), callback);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && links.containsKey(device.getMac());
    }

    /** Disconnects the device, telling the callback it was connected with. */
    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        final Link link = links.remove(device.getMac());
        if (link != null) {
            // As with a lost link, onDisConnected gets a null gatt, unlike FastBle.
            post(null, () -> link.callback.onDisConnected(true, link.device, null, 0), RADIO_DELAY);
        }
    }

    /** The device's GATT services: one with a notify and a write characteristic. */
    public List<BluetoothGattService> getBluetoothGattServices(BleDevice device) {
        if (!isConnected(device)) {
            return Collections.emptyList();
        }
        // Every connected device gets the same fixed service, instead of the services FastBle
        // reads from the device's GATT.
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return Collections.singletonList(service);
    }

    public void notify(BleDevice device, String service, String characteristic, final BleNotifyCallback callback) {
        // The service and characteristic strings are ignored, so a wrong UUID never fails here as
        // it does in FastBle.
        Link link = liveLink(device);
        if (link == null) {
            post(null, () -> callback.onNotifyFailure(new BleException("not connected")), RADIO_DELAY);
            return;
        }
        boolean subscribed = link.notify != null;
        link.notify = callback;
        post(null, callback::onNotifySuccess, RADIO_DELAY);
        if (!subscribed) {
            reportStatus(link);
        }
    }

    /** While the link stands, the device sends its status once a second, until it leaves range. */
    private void reportStatus(final Link link) {
        post(null, () -> {
            if (links.get(link.device.getMac()) == link && liveLink(link.device) != null) {
                notify(link, link.peer.status());
                reportStatus(link);
            }
        }, STATUS_PERIOD);
    }

    /** Writes a frame to the device, which answers through the notify callback. */
    public void write(BleDevice device, String service, String characteristic, final byte[] data, final BleWriteCallback callback) {
        final Link link = liveLink(device);
        if (link == null) {
            post(null, () -> callback.onWriteFailure(new BleException("not connected")), RADIO_DELAY);
            return;
        }
        // One packet is always reported, whatever the length, where FastBle splits data longer
        // than 20 bytes into packets and reports each one.
        post(null, () -> callback.onWriteSuccess(1, 1, data), RADIO_DELAY);
        notify(link, link.peer.answer(data));
    }

    /** Sends bytes from the device through the link's notify callback, 20 at a time. */
    private void notify(Link link, byte[] reply) {
        final BleNotifyCallback notify = link.notify;
        if (reply != null && notify != null) {
            for (int start = 0; start < reply.length; start += MTU_PAYLOAD) {
                final byte[] part = java.util.Arrays.copyOfRange(reply, start, Math.min(reply.length, start + MTU_PAYLOAD));
                post(null, () -> notify.onCharacteristicChanged(part), RADIO_DELAY * 2);
            }
        }
    }

    /** The last frame the device with this MAC received, or null. */
    public byte[] lastFrame(String mac) {
        Device peer = devices.get(mac);
        return peer == null ? null : peer.lastFrame;
    }

    /** The link to a device, dropped (and reported lost) once the device has left range. */
    private Link liveLink(BleDevice device) {
        final Link link = device == null ? null : links.get(device.getMac());
        // A device that leaves range is noticed only at the next notify, write or status tick,
        // while FastBle reports the loss when the GATT connection drops.
        if (link != null && inRange(device.getMac()) == null) {
            links.remove(device.getMac());
            post(null, () -> link.callback.onDisConnected(false, link.device, null, 0), RADIO_DELAY);
            return null;
        }
        return link;
    }

    private List<BleDevice> matchingDevices() {
        List<BleDevice> result = new ArrayList<>();
        for (Device peer : devicesInRange()) {
            if (rule.matches(peer.record)) {
                result.add(peer.record);
            }
        }
        return result;
    }

    private Device inRange(String mac) {
        for (Device peer : devicesInRange()) {
            if (peer.record.getMac().equals(mac)) {
                return peer;
            }
        }
        return null;
    }

    private List<Device> devicesInRange() {
        List<Device> result = new ArrayList<>();
        String setting = System.getProperty("ble.devices", "");
        if (!isBlueEnable() || setting.trim().isEmpty()) {
            return result;
        }
        for (String entry : setting.split(",")) {
            String[] parts = entry.trim().split("@");
            if (parts.length == 2) {
                Device peer = devices.get(parts[1]);
                if (peer == null || !parts[0].equals(peer.record.getName())) {
                    peer = new Device(new BleDevice(parts[0], parts[1]));
                    devices.put(parts[1], peer);
                }
                result.add(peer);
            }
        }
        return result;
    }

    private void post(Object token, Runnable r, long delay) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }

    private static class Link {
        final BleDevice device;
        final Device peer;
        final BleGattCallback callback;
        volatile BleNotifyCallback notify;

        Link(BleDevice device, Device peer, BleGattCallback callback) {
            this.device = device;
            this.peer = peer;
            this.callback = callback;
        }
    }

    /**
     * The device: it is switched on while in range, reports its battery, firmware, the minutes of
     * training left today and in this session, and today's date, and takes new minutes from a
     * date/limit frame. It sends that status in answer to a config frame and, while subscribed to,
     * once a second by itself.
     */
    private static class Device {
        private static final int BATTERY = 230;
        private static final byte[] FIRMWARE = {1, 0, 0};

        final BleDevice record;
        private int dailyMinutes = 400;
        private int sessionMinutes = 40;
        private byte protocol = 0x20;
        volatile byte[] lastFrame;

        Device(BleDevice record) {
            this.record = record;
        }

        /** The device's answer to a frame: a status frame for a config frame, else nothing. */
        synchronized byte[] answer(byte[] frame) {
            lastFrame = frame;
            if (frame.length < 6 || frame[0] != 0 || frame[1] != (byte) 0xF8) {
                return null;
            }
            protocol = frame[2];
            if (frame[3] == 0x12 && frame[4] == (byte) 0xED) {
                return status();
            }
            if (frame[3] == 0x0A && frame[4] == (byte) 0xF5 && frame[5] == 3 && frame.length >= 9) {
                dailyMinutes = ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
                sessionMinutes = frame[8] & 0xff;
            }
            return null;
        }

        /** The status frame, at the protocol address the device last heard. */
        synchronized byte[] status() {
            Calendar today = Calendar.getInstance();
            int length = 15;
            byte[] s = new byte[length + 6];
            s[1] = (byte) 0xFA;
            s[2] = protocol;
            s[3] = (byte) length;
            s[4] = (byte) ~length;
            s[5] = 1;
            s[6] = 1;
            s[7] = (byte) BATTERY;
            System.arraycopy(FIRMWARE, 0, s, 8, FIRMWARE.length);
            s[11] = (byte) (dailyMinutes >> 8);
            s[12] = (byte) dailyMinutes;
            s[13] = (byte) sessionMinutes;
            s[14] = (byte) (today.get(Calendar.YEAR) - 2000);
            s[15] = (byte) today.get(Calendar.DATE);
            s[16] = (byte) (today.get(Calendar.MONTH) + 1);
            for (int n = 2; n < length + 5; n++) {
                s[length + 5] ^= s[n];
            }
            return s;
        }
    }
}
