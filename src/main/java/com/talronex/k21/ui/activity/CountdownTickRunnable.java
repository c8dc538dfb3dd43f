/*
 * Counts WelcomeActivity's countdown down by one on the UI thread.
 */
package com.talronex.k21.ui.activity;

import java.util.Locale;

class CountdownTickRunnable implements Runnable {

    final CountdownTimerTask task;

    CountdownTickRunnable(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String pattern = "%02d";
        // The displayed text is the only store of the count. From "03" the ticks show "02" and
        // "01", then cancel the timer and call goToEntry.
        int count = Integer.valueOf(task.activity.tvwTime.getText().toString()) - 1;
        if (count <= 0) {
            task.activity.timer.cancel();
            task.activity.goToEntry();
        } else {
            task.activity.tvwTime.setText(String.format(Locale.ENGLISH, pattern, count));
        }
    }
}
