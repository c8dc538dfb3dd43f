/*
 * Stand-in for the BLE library's notification callback (the library is not served; see
 * BleManager.java).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    /** The subscription is in place. */
    public abstract void onNotifySuccess();

    /** Bytes the device notified. */
    public abstract void onCharacteristicChanged(byte[] data);

    /** The subscription failed. */
    public abstract void onNotifyFailure(BleException exception);
}
