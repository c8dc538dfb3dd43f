/*
 * Relays every FitnessService callback straight to MainActivity with its arguments unchanged and
 * keeps no state, so the activity handlers run on whatever thread the service calls back on.
 */
package com.talronex.k21.ui.activity;

import com.talronex.fitness.service.FitnessService;

/**
 * Forwards service callbacks to the activity's handlers of the same names.
 */
class MainServiceListener implements FitnessService.ServiceListener {

    final MainActivity activity;

    MainServiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBleStatusChanged(String name, boolean connected) {
        activity.onBleStatusChanged(name, connected);
    }

    @Override
    public void onDeviceActionChanged(int action) {
        activity.onDeviceActionChanged(action);
    }

    @Override
    public void onDeviceActiveChanged(boolean active) {
        // Unlike the other three callbacks, this one goes to a handler with a different name,
        // onActiveChanged.
        activity.onActiveChanged(active);
    }

    @Override
    public void onDeviceStatusChanged(boolean connected, int battery) {
        activity.onDeviceStatusChanged(connected, battery);
    }
}
