/*
 * Polls on a background thread until Bluetooth reports enabled, then posts a ScanReadyRunnable to
 * ScanActivity's UI thread.
 */
package com.talronex.k21.ui.activity;

import app.util.BluetoothUtils;

class BleReadyWaiter implements Runnable {

    final ScanActivity scanActivity;

    private int waitCount;


    BleReadyWaiter(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
        waitCount = 0;
    }

    @Override
    public void run() {
        // Checks every 100 ms for at most 51 sleeps, about 5.1 seconds.
        while ((!BluetoothUtils.isBluetoothEnabled()) && waitCount <= 50) {
            try {
                Thread.sleep(100);
                waitCount++;
            } catch (InterruptedException e) {
                // An interrupt ends the wait early but still posts the UI runnable.
                break;
            }
        }
        scanActivity.runOnUiThread(new ScanReadyRunnable(this));
    }
}
