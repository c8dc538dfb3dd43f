/*
 * Relays a combined scan-and-connect run from fastble to a FitnessService.ScanAndConnectCallback,
 * keeping the service's scanning flag true between scan start and scan finish. Individual scan
 * hits are not reported; only the scan boundaries and the connect outcome reach the callback.
 */
package com.talronex.fitness.service;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

class ScanAndConnectAdapter extends BleScanAndConnectCallback {

    final FitnessService service;
    final FitnessService.ScanAndConnectCallback callback;

    ScanAndConnectAdapter(FitnessService service, FitnessService.ScanAndConnectCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onStartConnect() {
        callback.onConnectStart();
    }

    @Override
    public void onScanning(BleDevice device) {

    }

    /**
     * The flag is cleared before the callback runs, so the callback already sees scanning as
     * false.
     */
    @Override
    public void onScanFinished(BleDevice scanResult) {
        service.scanning = false;
        callback.onScanFinished();
    }

    /**
     * A failed connect is only forwarded; the service state is left as it was.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        callback.onConnectFailed(bleDevice);
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // The service is updated before the callback hears of the connection. This happens
        // regardless of service.running, unlike ReconnectScanAdapter.
        service.onDeviceConnected(bleDevice);
        callback.onConnectSucceed(bleDevice);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        // Only a disconnect of the currently connected device, matched by getKey(), changes the
        // connection state.
        if (service.isConnected() && service.connectedDevice.getKey().equals(device.getKey()))
            service.onConnectionChanged(false, false);
    }

    /**
     * scanning is set even when success is false.
     */
    @Override
    public void onScanStarted(boolean success) {
        service.scanning = true;
        callback.onScanStart();
    }
}
