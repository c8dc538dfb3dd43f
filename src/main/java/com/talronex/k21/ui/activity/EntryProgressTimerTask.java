/*
 * Once the activity is laid out, a progress-text update is posted to the UI thread on every run,
 * and a BLE check on every fifth run unless the activity is busy, scanning or pending.
 */
package com.talronex.k21.ui.activity;

import java.util.TimerTask;

/**
 * Runs on the timer thread and does nothing until laidOut is set.
 */
class EntryProgressTimerTask extends TimerTask {
    final EntryActivity entryActivity;

    EntryProgressTimerTask(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void run() {
        if (this.entryActivity.laidOut) {
            this.entryActivity.pollTicks++;
            // The counter goes 1 to 5, and the fifth run resets it to 0, so the check is tried at
            // most once per five runs.
            if (this.entryActivity.pollTicks >= 5) {
                this.entryActivity.pollTicks = 0;
                if (!(this.entryActivity.busy || this.entryActivity.scanning || this.entryActivity.pending)) {
                    this.entryActivity.runOnUiThread(new ProgressTickRunnable(this));
                }
            }
            this.entryActivity.runOnUiThread(new ProgressUpdateRunnable(this));
        }
    }
}
