/*
 * Runs MainActivity.updateUi each time a java.util.Timer fires it, on the Timer's background
 * thread.
 */
package com.talronex.k21.ui.activity;

import java.util.TimerTask;

class MainTimerTask extends TimerTask {

    final MainActivity activity;

    MainTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateUi();
    }
}
