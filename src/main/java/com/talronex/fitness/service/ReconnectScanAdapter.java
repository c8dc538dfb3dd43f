/*
 * Routes the BLE library's scan-and-connect callbacks into FitnessService, reading and writing its
 * fields directly. A completed connection goes to onDeviceConnected or is dropped, depending on
 * service.running. A disconnect becomes onConnectionChanged(false, false) only for the device the
 * service holds. Scan start and finish raise and clear service.scanning, while connect start,
 * per-device scan results and connect failures are ignored.
 */
package com.talronex.fitness.service;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

class ReconnectScanAdapter extends BleScanAndConnectCallback {

    final FitnessService service;

    ReconnectScanAdapter(FitnessService service) {
        this.service = service;
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
        // A link that completes while the service is not running is disconnected at once.
        if (service.running) {
            service.onDeviceConnected(device);
        } else {
            service.disconnect(device);
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // Loss is reported only for the device currently connected, matched by getKey(). Other devices'
        // disconnects are ignored.
        if (service.isConnected() && service.connectedDevice.getKey().equals(device.getKey()))
            service.onConnectionChanged(false, false);
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onScanStarted(boolean success) {
        // The scanning flag is raised here whatever success reports, and cleared in onScanFinished.
        service.scanning = true;
    }

    @Override
    public void onScanning(BleDevice scanResult) {

    }

    @Override
    public void onScanFinished(BleDevice bleDevice) {
        // Runs whether or not a device was found, so the flag drops at the end of every scan.
        service.scanning = false;
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {

    }
}
