/*
 * Tracks automatic connection attempts in the service's shared fields. onStartConnect sets pending
 * and counts the attempt in retryCount. Success clears pending and resets retryCount, while
 * failure clears pending and resets retryTicks.
 */
package com.talronex.fitness.service;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

class ConnectionMonitor extends BleGattCallback {
    final FitnessService service;

    ConnectionMonitor(FitnessService service) {
        this.service = service;
    }


    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        service.retryTicks = 0;
        service.pending = false;
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        service.pending = false;
        service.retryCount = 0;
        // A connection that completes after the service stopped running is closed again rather
        // than adopted.
        if (service.running) {
            service.onDeviceConnected(bleDevice);
        } else {
            service.disconnect(bleDevice);
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // retryTicks restarts from zero on any disconnect, even one of another device.
        service.retryTicks = 0;
        if (service.isConnected() && service.connectedDevice.getKey().equals(device.getKey()))
            service.onConnectionChanged(false, false);
    }

    @Override
    public void onStartConnect() {
        service.pending = true;
        ++service.retryCount;
    }
}
