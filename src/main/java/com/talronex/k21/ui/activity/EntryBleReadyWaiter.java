/*
 * Waits on a background thread for Bluetooth to come on, then posts a BluetoothCheckRunnable to
 * the EntryActivity's UI thread, where the flow continues.
 */
package com.talronex.k21.ui.activity;

import app.util.BluetoothUtils;

class EntryBleReadyWaiter implements Runnable {

    final EntryActivity entryActivity;

    /**
     * Only the constructor zeroes ticks, so a second run of the same instance starts from the
     * count the first one left and may give up at once.
     */
    private int ticks;

    EntryBleReadyWaiter(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
        this.ticks = 0;
    }

    @Override
    public void run() {
        // Polls every 100 ms and gives up after 51 sleeps (about 5.1 s) or on interrupt.
        while (!BluetoothUtils.isBluetoothEnabled()) {
            if (ticks > 50) {
                break;
            }
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException ignored) {
                break;
            }
            ticks++;
        }
        // Hands over to the UI thread whether or not Bluetooth came on.
        entryActivity.runOnUiThread(new BluetoothCheckRunnable(this));
    }
}
