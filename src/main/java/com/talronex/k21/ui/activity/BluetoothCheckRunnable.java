package com.talronex.k21.ui.activity;

import app.util.BluetoothUtils;

class BluetoothCheckRunnable implements Runnable {
    final EntryActivityStarter entryActivityStarter;

    BluetoothCheckRunnable(EntryActivityStarter entryActivityStarter) {
        this.entryActivityStarter = entryActivityStarter;
    }

    public void run() {
        // With Bluetooth on, moves on to the location permissions. Otherwise it clears busy, so
        // the periodic check can try again.
        if (BluetoothUtils.isBluetoothEnabled()) {
            this.entryActivityStarter.entryActivity.requestLocationPermissions();
        } else {
            this.entryActivityStarter.entryActivity.busy = false;
        }
    }
}
