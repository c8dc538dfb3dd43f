package com.talronex.k21.ui.activity;

import com.talronex.fitness.service.FitnessService;

/**
 * Forwards service callbacks to the activity under different method names, e.g. device action goes
 * to onTimeChanged.
 */
class MainServiceListener implements FitnessService.ServiceListener {

    final MainActivity activity;

    MainServiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBleStatusChanged(String status, boolean scan) {
        activity.onScanFinished(status, scan);
    }

    @Override
    public void onDeviceActionChanged(int action) {
        activity.onTimeChanged(action);
    }

    @Override
    public void onDeviceActiveChanged(boolean active) {
        activity.onActiveChanged(active);
    }

    @Override
    public void onDeviceStatusChanged(boolean scan, int rev) {
        activity.onConfigUpdated(scan, rev);
    }
}
