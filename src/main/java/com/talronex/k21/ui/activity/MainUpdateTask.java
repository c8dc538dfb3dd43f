/*
 * Calls MainActivity.updateRunStatus on whichever thread or Handler runs this Runnable.
 */
package com.talronex.k21.ui.activity;

class MainUpdateTask implements Runnable {

    final MainActivity activity;

    MainUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateRunStatus();
    }
}
