/*
 * Passes fastble connection events for a connect started by a caller on to a
 * FitnessService.ConnectCallback. Start and failure are only forwarded. On success the service's
 * onDeviceConnected runs before the callback's onConnected, so the service is notified first.
 */
package com.talronex.fitness.service;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

class ConnectAdapter extends BleGattCallback {
    final FitnessService service;
    final FitnessService.ConnectCallback callback;

    ConnectAdapter(FitnessService service, FitnessService.ConnectCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        service.onDeviceConnected(device);
        callback.onConnected(device);
    }

    @Override
    public void onConnectFail(BleDevice device, BleException exception) {
        callback.onFailed(device);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // A disconnect reaches the service only when it concerns the device the service holds,
        // matched by key; the callback is never told of it.
        if (service.isConnected() && service.connectedDevice.getKey().equals(device.getKey()))
            service.onConnectionChanged(false, false);
    }

    @Override
    public void onStartConnect() {
        callback.onStart();
    }
}
