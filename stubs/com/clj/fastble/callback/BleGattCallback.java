/*
 * Stand-in for the BLE library's connection callback (the library is not served; see
 * BleManager.java). Every call arrives on the main looper.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    /** A connection attempt starts. */
    public abstract void onStartConnect();

    /** The attempt failed. */
    public abstract void onConnectFail(BleDevice device, BleException exception);

    /** The device is connected. */
    public abstract void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status);

    /** The device was disconnected; true when this side asked for it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
