/*
 * Runs on ScanActivity's UI thread once BleReadyWaiter stops waiting.
 */
package com.talronex.k21.ui.activity;

import app.util.BluetoothUtils;

class ScanReadyRunnable implements Runnable {

    final BleReadyWaiter waiter;

    ScanReadyRunnable(BleReadyWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        // The scan button is re-enabled either way. The switch is ticked and permissions requested
        // only if Bluetooth actually came on.
        waiter.scanActivity.btnScan.setEnabled(true);
        if (BluetoothUtils.isBluetoothEnabled()) {
            waiter.scanActivity.chkEnabled.setChecked(true);
            waiter.scanActivity.requestPermissions();
        }
    }
}
