/*
 * Posted to the UI thread by EntryProgressTimerTask on every fifth tick, so that
 * EntryActivity.startBleCheck runs there.
 */
package com.talronex.k21.ui.activity;

class ProgressTickRunnable implements Runnable {
    final EntryProgressTimerTask entryProgressTimerTask;

    ProgressTickRunnable(EntryProgressTimerTask entryProgressTimerTask) {
        this.entryProgressTimerTask = entryProgressTimerTask;
    }

    public void run() {
        this.entryProgressTimerTask.entryActivity.startBleCheck();
    }
}
