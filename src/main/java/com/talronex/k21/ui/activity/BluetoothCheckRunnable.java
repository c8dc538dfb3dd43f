/*
 * Checks Bluetooth once for the waiter's EntryActivity: when it is on, location permissions are
 * requested; when it is off, busy is cleared so the timer's periodic check can run again.
 */
package com.talronex.k21.ui.activity;

import app.util.BluetoothUtils;

class BluetoothCheckRunnable implements Runnable {
    final EntryBleReadyWaiter waiter;

    BluetoothCheckRunnable(EntryBleReadyWaiter waiter) {
        this.waiter = waiter;
    }

    public void run() {
        if (BluetoothUtils.isBluetoothEnabled()) {
            this.waiter.entryActivity.requestLocationPermissions();
        } else {
            this.waiter.entryActivity.busy = false;
        }
    }
}
