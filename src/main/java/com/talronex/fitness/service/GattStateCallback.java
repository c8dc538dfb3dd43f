package com.talronex.fitness.service;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

class GattStateCallback extends b.a.a.a.h {

    final FitnessService service;

    GattStateCallback(FitnessService service) {
        this.service = service;
    }

    @Override
    public void a(BleDevice device, BluetoothGatt gatt, int status) {
        // A link that completes while the service is not running is disconnected at once.
        if (service.running) {
            service.onDeviceConnected(device);
        } else {
            service.disconnect(device);
        }
    }

    @Override
    public void a(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // Loss is reported only for the device currently connected, matched by g(). Other devices'
        // disconnects are ignored.
        if (service.isConnected() && service.connectedDevice.g().equals(device.g()))
            service.onConnectionChanged(false, false);
    }

    @Override
    public void a() {

    }

    @Override
    public void a(boolean success) {
        // The scanning flag is raised here whatever success reports, and cleared in c.
        service.scanning = true;
    }

    @Override
    public void a(BleDevice scanResult) {

    }

    @Override
    public void c(BleDevice bleDevice) {
        service.scanning = false;
    }

    @Override
    public void a(BleDevice bleDevice, BleException exception) {

    }
}
