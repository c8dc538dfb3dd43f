/*
 * Stand-in for the BLE library's scan-and-connect callback (the library is not served; see
 * BleManager.java): the scan's start, finds and end, then the connection's calls of
 * BleGattCallback.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

public abstract class BleScanAndConnectCallback extends BleGattCallback {
    /** The scan starts. */
    public abstract void onScanStarted(boolean success);

    /** A matching device was seen. */
    public abstract void onScanning(BleDevice device);

    /** The scan ended with the device to connect, or null when none matched. */
    public abstract void onScanFinished(BleDevice device);
}
