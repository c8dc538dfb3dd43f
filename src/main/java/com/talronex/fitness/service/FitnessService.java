/*
 * Keeps one Bluetooth LE link to a fitness device through the FastBle BleManager. It connects by
 * MAC or by scan, picks a service that has both a notify and a write characteristic, subscribes to
 * notifications and writes encoded packets to it. Two daemon timers drive the service: a 100 ms
 * tick sends config pulses while the service is active, and a 1 s tick watches status replies,
 * forces disconnects when they stop and retries the connection. Received chunks are joined in a
 * shared buffer and split into frames, and status frames update the DeviceConfig. init must run
 * before any connect call, and start must build the config before active turns true.
 */
package com.talronex.fitness.service;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Keep;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

import util.bytes.ByteUtils;

public class FitnessService {
    /**
     * 单例
     */
    private static final FitnessService INSTANCE = new FitnessService();

    /**
     * 消息传递handler
     */
    private Handler handler;

    /**
     * 已注册的连接状态更新监听
     */
    private List<ServiceListener> listeners;

    /**
     * 运动设备相关配置信息
     */
    private DeviceConfig config;

    /**
     * 运动设备蓝牙mac地址
     */
    private String bleMac;

    /**
     * 运动设备蓝牙设备名
     */
    private String bleName;

    /**
     * k21 连接状态
     */
    private boolean connected = false;

    /**
     * application
     */
    private Application application;

    /**
     * 服务是否启用
     */
    private boolean active = false;

    /**
     * 安卓蓝牙通讯当前连接的一个设备
     */
    BleDevice connectedDevice;

    /**
     * 向 k21 发送数据的服务 uuid,由客户端连接服务后初始化动态获得
     */
    private String serviceUuid;

    /**
     * 向 k21 发送数据的 uuid,由客户端连接服务后初始化动态获得
     */
    private String characteristicUuid;

    /**
     * 允许重新连接
     *
     * 当蓝牙通讯断开时,定时尝试重新连接 bleMac 指定的 k21
     */
    private boolean reconnectEnabled = false;

    /**
     * 已找到收发数据所需的特征
     */
    private boolean characteristicsReady = false;

    /**
     * 首次进入主界面
     */
    private boolean firstTime = false;

    /**
     * 为 true 时暂停自动重连
     */
    boolean pending = false;

    /**
     * 允许自动重连及发送线程运行
     */
    boolean running = true;

    /**
     * 是否正在搜索
     */
    boolean scanning = false;

    /**
     * Counts 100 ms training ticks from 1 to 10 and then wraps to 0, and the pulse logic runs only
     * on even values, so once every 200 ms.
     */
    private int pulseCounter = 0;

    /**
     * 已连接更新状态重发次数
     */
    private int resendCount;

    /**
     * 已连接更新状态重发时钟
     */
    private int resendTicks;

    /**
     * 自动连接次数
     *
     * 未连接时,定时自动以 mac 模式再次连接
     */
    int retryCount;

    /**
     * 自动连接时钟
     */
    int retryTicks;

    /**
     * 未启用时发送状态查询的计时
     */
    private int idleTicks;

    /**
     * Handler 消息类型
     */
    static final int MSG_ACTIVE_CHANGED = 1;
    /**
     * Passed as Message.what by postActive, postAction and postStatus.
     */
    static final int MSG_ACTION_CHANGED = 2;
    static final int MSG_STATUS_CHANGED = 3;

    /**
     * 设备动作
     */
    @Keep
    public static final int ACTION_PULSE = 0;
    @Keep
    public static final int ACTION_PAUSE = 1;

    /**
     * Marks int parameters that take the ACTION_* values; with SOURCE retention it is dropped at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    public @interface Action {}

    /**
     * Handler 消息内容
     */
    static class StatusMessage {
        /**
         * Each post method fills only the field it needs, and the others keep their defaults.
         */
        int action;
        boolean active;
        boolean connected;
        int status;

        private StatusMessage() {}
    }

    /**
     * 电池电量等级
     */
    @Keep
    public static final int BATTERY_DEPLETED = 0;
    @Keep
    public static final int BATTERY_LOWER = 1;
    @Keep
    public static final int BATTERY_LOW = 2;
    @Keep
    public static final int BATTERY_FULL = 3;

    /**
     * Field initialisers such as receiveBuffer and the two callbacks run before this body, so they
     * exist before the first tick. Both timers are daemons and first fire after one second, the
     * training task every 100 ms and the connection task every second, on timer threads rather
     * than the main thread.
     */
    private FitnessService() {
        // 启动定时任务
        Timer timer = new Timer(true);
        timer.schedule(new TrainingTickTask(this), 1000L, 100L);

        timer = new Timer(true);
        timer.schedule(new ConnectionTickTask(this), 1000L, 1000L);

        sendQueue = new LinkedBlockingQueue<>();

        handler = new MessageHandler(this, Looper.getMainLooper());

        listeners = new ArrayList<>();
    }

    /**
     * 定时检查连接状态,必要时断开、重连或发送状态查询
     */
    final void onConnectionTick() {
        // onResponse resets pendingState to 0, so here it counts seconds since the last accepted
        // status reply; at the fifth silent tick the device is taken as disconnected and battery
        // averaging restarts.
        if (this.isActive()) {
            // 连续多次未收到设备状态时视为设备未连接
            config.pendingState++;
            if (config.pendingState >= 5) {
                config.pendingState = 0;
                config.accumulator = 0;
                config.sampleCount = 0;
                config.setConnected(false);
            }

            // onFrame zeroes resendTicks on each status frame, so ten silent seconds on a live
            // link force a disconnect. At most three such disconnects happen before a status frame
            // resets resendCount.
            if (connected) {
                if (resendCount < 3) {
                    resendTicks++;
                    if (resendTicks >= 10) {
                        resendTicks = 0;
                        resendCount++;
                        BleManager.getInstance().disconnect(connectedDevice);
                    }
                }
            }
        }

        // Auto-reconnect needs all of these: not connected, not paused, running, Bluetooth on and
        // a saved MAC. Because retryTicks is incremented before it is compared with 1, a direct
        // connect is tried on every one-second tick; once retryCount reaches 5, a MAC-filtered
        // scan-and-connect is used instead and the count restarts.
        if (reconnectEnabled) {
            if (!connected && !pending && running && BleManager.getInstance().isBlueEnable()) {
                if (!TextUtils.isEmpty(bleMac)) {
                    if (retryCount >= 5) {
                        // scan mac
                        scanForMac(bleMac);

                        retryCount = 0;
                    } else {
                        retryTicks++;
                        if (retryTicks >= 1) {
                            connectByMac(bleMac);

                            retryTicks = 0;
                        }
                    }
                }
            }

            // The counter must exceed 10, so while the service is inactive but connected, a status
            // query goes out every 11 seconds: ticks 1 to 11, send at 11, reset.
            if (!this.isActive() && connected) {
                idleTicks++;
                if (idleTicks > 10) {
                    idleTicks = 0;

                    sendKeepAlive();
                }
            }
        }
    }

    /**
     * 定时发送配置包
     */
    final void onTrainingTick() {
        // Resetting here makes the count restart from 1 after start, so the first pulse comes on
        // the second tick.
        if (!this.isActive()) {
            pulseCounter = 0;
            return;
        }

        pulseCounter++;
        // The schedule advances every 100 ms, whatever the counter's parity.
        config.tickSchedule();

        if (pulseCounter % 2 == 0) {
            // Config active: pulse every 200 ms, but only while the device reports connected.
            // Inactive with cooldown N: N more pulses at 200 ms each. After that cooldownCount
            // counts even ticks and pulses on the sixth, so one pulse every 1.2 s.
            if (config.isActive()) {
                if (config.isConnected()) {
                    sendPulse();
                }
            } else {
                if (config.cooldown > 0) {
                    sendPulse();
                    config.cooldown--;
                } else {
                    if (++config.cooldownCount >= 6) {
                        sendPulse();
                        config.cooldownCount = 0;
                    }
                }
            }
        }

        if (pulseCounter >= 10) pulseCounter = 0;
    }

    /**
     * 发送配置包
     */
    void sendPulse() {
        // The packet carries the config's protocol byte and is encoded by PacketCodec. sendPacket
        // drops it when no link is ready.
        ConfigPacket packet = new ConfigPacket();

        // 发送时发往规定协议
        packet.setProtocol((byte)config.getProtocol());

        packet.setConfig(config);

        sendPacket(PacketCodec.encodeConfig(packet));
    }

    /**
     * 发送蓝牙包
     *
     * @param data 蓝牙包
     */
    private void sendPacket(byte[] data) {
        // Writes go straight to BleManager with sendCallback, not through sendQueue. With no
        // connection, or before the characteristics are found, the data is discarded, not queued.
        if (connected && characteristicsReady) {
            BleManager.getInstance().write(connectedDevice, serviceUuid, characteristicUuid, data, sendCallback);
        }
    }

    /**
     * Passing null name and mac leaves the stored device identity as it is.
     */
    public void setReconnectEnabled(boolean enabled) {
        setReconnect(enabled, null, null);
    }

    /**
     * 蓝牙连接改变事件处理
     *
     * @param newConnected 改变后的状态
     * @param deviceChanged 指示名称或 mac 地址是否有更改
     */
    void onConnectionChanged(boolean newConnected, boolean deviceChanged) {
        // Listeners hear about every flip of the state, and about an unchanged state only when the
        // device identity changed. Connecting sets running again so auto-reconnect can work later.
        // Disconnecting clears characteristicsReady, so sendPacket stays silent until
        // onDeviceConnected finds the characteristics again.
        boolean changed = connected != newConnected;
        if (changed) {
            connected = newConnected;

            if (connected) {
                running = true;
            } else {
                characteristicsReady = false;
            }
            notifyBleStatusChanged(bleName, connected);
        } else {
            if (deviceChanged) notifyBleStatusChanged(bleName, connected);
        }
    }

    /**
     * 已连接蓝牙设备
     *
     * @param device 已连接设备
     */
    void onDeviceConnected(BleDevice device) {
        // Assigned before the null check, so a null device clears the stored device and returns
        // with no state change.
        connectedDevice = device;
        if (connectedDevice == null) return;

        boolean deviceChanged = false;
        // The name changes only when the device reports a different non-empty name, while the MAC
        // is always overwritten.
        if (!TextUtils.isEmpty(connectedDevice.getName()) && !connectedDevice.getName().equals(bleName)) {
            deviceChanged = true;

            bleName = connectedDevice.getName();
        }

        bleMac = connectedDevice.getMac();

        onConnectionChanged(true, deviceChanged);

        // The device must confirm that it runs with a fresh status reply before pulses resume.
        if (isActive()) config.setConnected(false);

        BluetoothGattService service = null;
        BluetoothGattCharacteristic send = null;
        BluetoothGattCharacteristic receive = null;

        List<BluetoothGattService> services = BleManager.getInstance().getBluetoothGattServices(connectedDevice);
        // The first service with a characteristic that has the notify bit (16) ends the search,
        // even when that service has no write characteristic (8). In that case service stays null
        // and characteristicsReady stays false. Both characteristics must come from the same
        // service, because serviceUuid is used for writing and for notify.
        for (BluetoothGattService s : services) {
            List<BluetoothGattCharacteristic> characteristics = s.getCharacteristics();

            receive = findCharacteristic(characteristics, 16);
            if (receive != null) {
                send = findCharacteristic(characteristics, 8);
                if (send != null) {
                    service = s;
                }

                break;
            }
        }

        if (service != null && send != null && receive != null) {
            characteristicsReady = true;
            serviceUuid = service.getUuid().toString();
            characteristicUuid = send.getUuid().toString();

            // Subscribes to the receive characteristic with a NotifyAdapter bound to this
            // instance.
            BleManager.getInstance().notify(connectedDevice, serviceUuid, receive.getUuid().toString(), new NotifyAdapter(this));
        }
    }

    /**
     * 查找具有指定属性(如 0x0010 通知, 0x0008 写)的特征
     */
    private BluetoothGattCharacteristic findCharacteristic(List<BluetoothGattCharacteristic> characteristics, int what) {
        // Returns the first characteristic whose property mask shares any bit with what, or null
        // for an empty list or no match. For example, properties 0x18 match both 16 and 8.
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            int prop = characteristic.getProperties();
            if ((prop & what) > 0) return characteristic;
        }

        return null;
    }

    /**
     * 接收到蓝牙数据
     *
     * @param data 字节
     * @param length 长度
     */
    void onDataReceived(byte[] data, int length) {
        processReceived(data, length);
    }

    /**
     * 处理返回包
     *
     * @param data 字节
     * @param length 长度
     */
    private void processReceived(byte[] data, int length) {
        // Bytes left from the previous call sit at the start of receiveBuffer, and the new chunk
        // is appended after them: 5 left plus 15 new gives 20 bytes parsed from the buffer. If the
        // total would pass 2048, both the leftover and the chunk are dropped.
        if (pendingLength != 0) {
            if (length + pendingLength > BUFFER_SIZE) {
                pendingLength = 0;
                return;
            }

            System.arraycopy(data, 0, receiveBuffer, pendingLength, length);

            pendingLength += length;
            length = pendingLength;
            data = receiveBuffer;
        }

        int packetLength;
        int start = 0;

        while (start < length) {
            int remaining = length - start;

            // A positive result is a frame length to consume, -1 skips one byte and tries again,
            // and any other result stops the scan and leaves the rest to the tail search.
            packetLength = PacketCodec.validateFrame(data, start, length - start);
            if (packetLength > 0) {
                // When more bytes follow, one byte past packetLength is copied too, while start
                // moves on by packetLength only: with 12 remaining and a length of 10, 11 bytes
                // are copied and the scan resumes 10 bytes on.
                byte[] frame = ByteUtils.subBytes(data, start, remaining > packetLength ? packetLength + 1 : packetLength);
                onFrame(frame);

                start += packetLength;
            } else if (packetLength == -1) {
                start++;
            } else {
                break;
            }
        }

        // 查找下一帧的开头 0x00 0xfa
        int b = start;
        // A 0x00 in the last position is kept as well, because its partner byte may come in the
        // next chunk; with no match, everything from start is discarded.
        while (b < length) {
            if (data[b] == (byte)0x0 && (b + 1 >= length || data[b + 1] == (byte)0xfa)) break;

            b++;
        }

        if (b < length) {
            int reserve = length - b;
            // When data already is receiveBuffer, the regions overlap, and System.arraycopy copies
            // as if through a temporary array, so moving the tail to the front is correct.
            System.arraycopy(data, b, receiveBuffer, 0, length - b);

            pendingLength = reserve;
        } else {
            pendingLength = 0;
        }
    }

    /**
     * 处理设备返回包
     *
     * @param response 设备返回包
     */
    private void onResponse(StatusPacket response) {
        // A reply whose protocol byte differs from the config's is ignored and pendingState is
        // left alone, so the five-second timeout keeps running.
        if (response.isSuccess()) {
            if (response.getProtocol() != (byte)config.getProtocol()) {
                Log.e(TAG, "wrong k21 address.");

                return;
            }

            DeviceStatus status = response.getStatus();

            config.setConnected(status.isRunning());
            config.accumulateBattery(status.getBattery());

            config.setVersion(status.getFirmwareVersion());

            config.initLimit(status.getIncline(), status.getCalories(), status.getHeartRate(), status.getDuration(), status.getSpeed());

            // Accepting a reply restarts the silence counter that onConnectionTick checks, and
            // copies the reply's acknowledged flag.
            config.pendingState = 0;
            config.pending = response.acknowledged;
        } else {
            Log.e(TAG, response.getErrorMessage());
        }
    }

    /**
     * 协议帧处理
     *
     * @param frame  完整数据帧
     */
    private void onFrame(byte[] frame) {
        // Byte 5 equal to 1 marks a status response, and all other frames are ignored. The direct
        // index needs frames of at least six bytes.
        if (frame[5] == 0x1) {
            // status response
            resendTicks = 0;
            resendCount = 0;

            onResponse(PacketCodec.parseStatus(frame));
        }
    }

    /**
     * Builds a DateTimePacket with the config's protocol, sets it from getLimitSurplus(1) and
     * getLimitSurplus(2), and writes it directly, as sendPulse does.
     */
    void sendLimits() {
        DateTimePacket packet = new DateTimePacket();
        // 发送时发往规定协议
        packet.setProtocol((byte)config.getProtocol());
        packet.initialize(config.getLimitSurplus(1), config.getLimitSurplus(2));

        sendPacket(PacketCodec.encodeDateTime(packet));
    }

    void sendKeepAlive() {
        // Sent directly, so nothing goes out while the link or the characteristics are missing.
        sendPacket(PacketCodec.buildStatusQuery());
    }

    /**
     * 连接蓝牙
     *
     * @param mac 蓝牙设备mac地址
     */
    private void connectByMac(String mac) {
        BleManager.getInstance().connect(mac, connectCallback);
    }

    /**
     * Appends one line such as "09:05:03> text\r\n" to a per-day file k21-yyyyMMdd.log under
     * LOG_DIR on external storage. It creates the directory when missing and returns silently if
     * that fails. Every exception is printed and swallowed, and the text is encoded with the
     * platform's default charset.
     */
    public static void writeLog(String text) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
            String currentFileName = "k21-" + dateFormat.format(new Date()) + ".log";
            String currentDirectory = Environment.getExternalStorageDirectory().getPath() + LOG_DIR;

            File dir = new File(currentDirectory);
            if (!dir.exists()) {
                if (!dir.mkdirs()) return;
            }

            text = timeFormat.format(new Date()) + "> " + text + "\r\n";

            FileOutputStream logWriter = new FileOutputStream(currentDirectory + currentFileName, true);
            try {
                logWriter.write(text.getBytes());
                logWriter.flush();
            } finally {
                logWriter.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 发送线程
     */
    class SendThread extends Thread {
        /**
         * Takes packets from sendQueue and writes each while the characteristics are ready, else
         * drops it. It pauses 20 ms between writes. running is checked only after take returns, so
         * a stopped loop still waits for one more packet, such as the null-data one from
         * queueEmptyPacket.
         */
        private BleWriteCallback callback = new SendCallback(this);

        private SendThread() {}

        @Override
        public void run() {
            Packet data;

            while (running) {
                try {
                    data = sendQueue.take();
                    if (characteristicsReady) {
                        BleManager.getInstance().write(connectedDevice, serviceUuid, characteristicUuid, data.getData(), callback);
                    }

                    Thread.sleep(20L);
                } catch (InterruptedException ex) {
                    // An interrupt is printed and the loop goes on while running stays true.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送队列
     */
    private LinkedBlockingQueue<Packet> sendQueue;

    /**
     * 数据接收缓存
     */
    private byte[] receiveBuffer = new byte[BUFFER_SIZE];

    /**
     * 剩余字符字节数
     */
    private int pendingLength;

    /**
     * 缓存区大小
     */
    private static final int BUFFER_SIZE = 2048;

    private static final String LOG_DIR = "/merida/log/";
    private static final String TAG = "FitnessService";

    /**
     * 向发送队列添加空包
     */
    private void queueEmptyPacket() {
        // offer never blocks here, since a LinkedBlockingQueue made without a capacity is bounded
        // only by Integer.MAX_VALUE.
        sendQueue.offer(new Packet(null));
    }

    /**
     * 蓝牙发送包
     */
    private static class Packet {
        private byte[] data;

        Packet(byte[] src) {
            data = src;
        }

        public byte[] getData() {
            return data;
        }
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        // Each start replaces the config, so limits, battery samples and cooldown state from the
        // last session are lost.
        config = new DeviceConfig(0);
    }

    /**
     * 添加一个服务更新观察者
     */
    @Keep
    public void addServiceListener(ServiceListener listener) {
        // Duplicates are found with equals and skipped. The notify methods call listeners directly
        // on whatever thread calls them.
        if (listeners.contains(listener)) return;

        listeners.add(listener);
    }

    /**
     * 取消一个服务更新观察者
     */
    @Keep
    public void removeServiceListener(ServiceListener listener) {
        listeners.remove(listener);
    }

    @Keep
    public interface ServiceListener {
        void onDeviceActionChanged(@Action int action);

        void onDeviceActiveChanged(boolean active);

        void onDeviceStatusChanged(boolean connected, int battery);

        void onBleStatusChanged(String name, boolean status);
    }

    @Keep
    public static FitnessService getInstance() {
        return INSTANCE;
    }

    /**
     * Application 初始化
     */
    @Keep
    public void init(@NonNull Application application, String bleName, String bleMac) {
        // Only the first call has effect, and later calls with another name or MAC are ignored.
        // BleManager is set to do no reconnects of its own, leaving that to onConnectionTick, and
        // uses 20-byte write splits, a 4 s connect timeout and a 2 s operation timeout.
        if (this.application != null) return;

        this.application = application;

        BleManager.getInstance().init(application);
        BleManager.getInstance().enableLog(false).setReConnectCount(0, 1000L).setSplitWriteNum(20).setConnectOverTime(4000L).setOperateTimeout(2000);

        this.bleName = bleName;
        this.bleMac = bleMac;
    }

    @Keep
    public void init(@NonNull Application application) {
        init(application, null, null);
    }

    /**
     * 传递单车运动状态
     *
     * @param active 已运动
     */
    void postActive(final boolean active) {
        // The value goes to the handler built on the main looper, so it is handled there and not
        // on the caller's thread.
        StatusMessage msg = new StatusMessage();
        msg.active = active;
        Message message = handler.obtainMessage(MSG_ACTIVE_CHANGED, msg);
        handler.sendMessage(message);
    }

    void postAction(@Action final int action) {
        StatusMessage msg = new StatusMessage();
        msg.action = action;
        Message message = handler.obtainMessage(MSG_ACTION_CHANGED, msg);
        handler.sendMessage(message);
    }

    /**
     * 传递单车连接状态
     *
     * @param connected 已连接
     * @param battery 电量
     */
    void postStatus(boolean connected, int battery) {
        StatusMessage msg = new StatusMessage();
        msg.connected = connected;
        msg.status = battery;
        Message message = handler.obtainMessage(MSG_STATUS_CHANGED, msg);
        handler.sendMessage(message);
    }

    void notifyActionChanged(@Action final int action) {
        if (listeners.size() > 0) {
            // A listener must not add or remove listeners inside its callback, or the for-each
            // over the ArrayList throws ConcurrentModificationException.
            for(ServiceListener listener : listeners) {
                listener.onDeviceActionChanged(action);
            }
        }
    }

    /**
     * 通知运动状态
     *
     * @param active 运动状态
     */
    void notifyActiveChanged(final boolean active) {
        if (listeners.size() > 0) {
            for(ServiceListener listener : listeners) {
                listener.onDeviceActiveChanged(active);
            }
        }
    }

    void notifyStatusChanged(final boolean connected, final int status) {
        if (listeners.size() > 0) {
            for(ServiceListener listener : listeners) {
                listener.onDeviceStatusChanged(connected, status);
            }
        }
    }

    private void notifyBleStatusChanged(final String ble, final boolean status) {
        if (listeners.size() > 0) {
            for(ServiceListener listener : listeners) {
                listener.onBleStatusChanged(ble, status);
            }
        }
    }

    /**
     * 服务是否已启用
     *
     * @return true 已启用
     */
    @Keep
    public boolean isActive() {
        return active;
    }

    /**
     * 启用服务
     *
     * 清空接收缓存并重新初始化配置
     */
    @Keep
    public void start() {
        // Repeated calls do nothing. active is set last because both tick methods read config as
        // soon as isActive returns true.
        if (active) return;

        running = true;

        pending = false;
        pendingLength = 0;

        initConfig();

        // 必须要在配置文件后面
        active = true;
    }

    @Keep
    public void stop() {
        // Only clears the active flags, while the link, reconnecting and the old config object
        // stay in place.
        if (!active) return;

        active = false;
        config.setActive(false);
    }

    /**
     * 获取当前的 mac 地址
     */
    @Keep
    public String getBleMAC() {
        return bleMac;
    }

    /**
     * 获取当前蓝牙名称
     */
    @Keep
    public String getBleName() {
        return bleName;
    }

    @Keep
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * running follows the flag only when the flag changes. The name and MAC are adopted only while
     * no name is stored, and the MAC is taken with the name even if it is null; after disconnect
     * clears the name, a new device can be set here.
     */
    public void setReconnect(boolean enabled, String name, String mac) {
        if (reconnectEnabled != enabled) {
            reconnectEnabled = enabled;
            if (reconnectEnabled) {
                running = true;
            } else {
                running = false;
            }
        }

        if (bleName == null && name != null) {
            bleName = name;
            bleMac = mac;
        }
    }

    /**
     * 当前蓝牙设备状态
     */
    @Keep
    public boolean isConnected(BleDevice device) {
        return BleManager.getInstance().isConnected(device);
    }

    /**
     * 蓝牙连接状态
     */
    @Keep
    public boolean isConnected() {
        return connected;
    }

    /**
     * 扫描
     *
     * @param callback 扫描回调
     */
    @Keep
    public void scan(@NonNull ScanCallback callback) {
        // Any running scan is cancelled first. A name or MAC filter left by scanAndConnect or
        // scanForMac is replaced with a default rule, so a plain scan reports every device.
        BleManager.getInstance().cancelScan();

        if (BleManager.getInstance().getScanRuleConfig().getDeviceNames() != null || BleManager.getInstance().getScanRuleConfig().getDeviceMac() != null) {
            BleManager.getInstance().initScanRule(new BleScanRuleConfig());
        }

        BleManager.getInstance().scan(new ScanCallbackAdapter(this, callback));
    }

    @Keep
    public void scanAndConnect(String mac, String[] names, @NonNull ScanAndConnectCallback callback) {
        // In FastBle the true flag turns on fuzzy name matching. The rule stays in BleManager
        // until scan resets it.
        BleScanRuleConfig rule = new BleScanRuleConfig.Builder()
        .setDeviceMac(mac)
        .setDeviceName(true, names)
        .build();

        BleManager.getInstance().initScanRule(rule);
        BleManager.getInstance().scanAndConnect(new ScanAndConnectAdapter(this, callback));
    }

    /**
     * Used by onConnectionTick after repeated failed direct connects; results go to
     * ReconnectScanAdapter.
     */
    private void scanForMac(String mac) {
        BleScanRuleConfig rule = new BleScanRuleConfig.Builder()
        .setDeviceMac(mac)
        .build();

        BleManager.getInstance().initScanRule(rule);
        BleManager.getInstance().scanAndConnect(new ReconnectScanAdapter(this));
    }

    /**
     * 停止扫描
     */
    @Keep
    public void cancelScan() {
        // Acts only while the scanning flag is set, and clears it.
        if (scanning) {
            BleManager.getInstance().cancelScan();
            scanning = false;
        }
    }

    /**
     * 连接设备
     *
     * @param device 连接设备
     * @param callback 回调
     */
    @Keep
    public void connect(@NonNull BleDevice device, @NonNull ConnectCallback callback) {
        BleManager.getInstance().connect(device, new ConnectAdapter(this, callback));
    }

    /**
     * 断开连接并停止自动重连
     */
    @Keep
    public void disconnect() {
        // Clearing running stops auto-reconnect and the send loop, and clearing the identity
        // leaves no MAC to reconnect to. With no live link, onConnectionChanged keeps the state as
        // it is, so listeners get a null name only if a name was stored before.
        String previousName = bleName;

        // 暂停自动重连
        running = false;

        // 清除已保存的蓝牙名称和地址
        bleName = null;
        bleMac = null;

        if (isConnected()) {
            BleManager.getInstance().disconnect(connectedDevice);
        } else {
            onConnectionChanged(connected, !TextUtils.isEmpty(previousName));
        }
    }

    @Keep
    public void disconnect(BleDevice device) {
        BleManager.getInstance().disconnect(device);
    }

    @Keep
    public DeviceConfig getK21Config() {
        return config;
    }

    @Keep
    public interface ScanCallback {
        void onStart();
        void onFound(BleDevice device);
        void onFinished(List<BleDevice> result);
    }

    @Keep
    public interface ScanAndConnectCallback {
        void onScanStart();
        void onScanFinished();
        void onConnectStart();
        void onConnectSucceed(BleDevice device);
        void onConnectFailed(BleDevice device);

    }

    @Keep
    public interface ConnectCallback {
        void onStart();
        void onConnected(BleDevice device);
        void onFailed(BleDevice device);
    }

    /**
     * Used by connectByMac and by direct writes; both are bound to this instance when it is
     * constructed.
     */
    private BleGattCallback connectCallback = new ConnectionMonitor(this);
    private BleWriteCallback sendCallback = new DataCallback(this);

}
