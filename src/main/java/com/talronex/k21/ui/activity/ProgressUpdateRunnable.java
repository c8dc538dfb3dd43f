/*
 * Posted to the UI thread by EntryProgressTimerTask on each laid-out tick, so that
 * updateProgressText works on views from that thread.
 */
package com.talronex.k21.ui.activity;

class ProgressUpdateRunnable implements Runnable {
    final EntryProgressTimerTask entryProgressTimerTask;

    ProgressUpdateRunnable(EntryProgressTimerTask entryProgressTimerTask) {
        this.entryProgressTimerTask = entryProgressTimerTask;
    }

    public void run() {
        this.entryProgressTimerTask.entryActivity.updateProgressText();
    }
}
