/*
 * Stand-in for the BLE library's write callback (the library is not served; see BleManager.java).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** A write went out: packet current of total, with its bytes. */
    public abstract void onWriteSuccess(int current, int total, byte[] data);

    /** The write failed. */
    public abstract void onWriteFailure(BleException exception);
}
