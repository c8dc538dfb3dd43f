/*
 * Reopens WelcomeActivity from the restart service's context and then stops that service.
 */
package com.talronex.k21.app;

import android.content.Intent;

import com.talronex.k21.ui.activity.WelcomeActivity;

class RelaunchTask implements Runnable {
    final RestartService service;

    RelaunchTask(RestartService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Intent intent = new Intent(service.getApplicationContext(), WelcomeActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        service.startActivity(intent);
        service.stopSelf();
    }
}
