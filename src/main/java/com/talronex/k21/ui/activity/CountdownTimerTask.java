/*
 * On each Timer tick, hands a CountdownTickRunnable to WelcomeActivity's UI thread, where the view
 * can be changed.
 */
package com.talronex.k21.ui.activity;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

    final WelcomeActivity activity;

    CountdownTimerTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
