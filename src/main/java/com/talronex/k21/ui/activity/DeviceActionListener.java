/*
 * Handles the connect and disconnect actions that the device list raises on ScanActivity. It sends
 * them to FitnessService and keeps the adapter's rows in step.
 */
package com.talronex.k21.ui.activity;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;

import app.bluetooth.device.DeviceListAdapter;

class DeviceActionListener implements DeviceListAdapter.ConnectionListener {

    final ScanActivity activity;

    DeviceActionListener(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Drops the device: it disconnects the service's own device when the MAC matches, otherwise
     * that device only, then removes its row.
     */
    @Override
    public void onDisconnect(BleDevice device) {
        // Any exception is printed and swallowed, and a row whose disconnect threw stays in the
        // list.
        try {
            if (device.getMac().equals(FitnessService.getInstance().getBleMAC())) {
                FitnessService.getInstance().disconnect();
            } else {
                FitnessService.getInstance().disconnect(device);
            }
            activity.deviceAdapter.removeDevice(device);
            activity.deviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnect(BleDevice device) {
        // Already connected devices are ignored. Otherwise the scan stops and, unless a connection
        // is already running, the retry count resets to 0 and the current connection is dropped
        // before connecting.
        if (!FitnessService.getInstance().isConnected(device)) {
            activity.stopScan();// 连接前先停止扫描

            if(!activity.connecting){
                activity.connectCount = 0;
                FitnessService.getInstance().disconnect();
                activity.connectDevice(device);
            }
        }
    }
}
