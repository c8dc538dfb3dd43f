/*
 * Stand-in for the BLE library's scan callback (the library is not served; see BleManager.java).
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** The scan starts. */
    public abstract void onScanStarted(boolean success);

    /** A matching device was seen for the first time. */
    public abstract void onScanning(BleDevice device);

    /** The scan ended with every device it saw. */
    public abstract void onScanFinished(List<BleDevice> devices);

    /** Each advertisement seen. */
    public void onLeScan(BleDevice device) {
    }
}
