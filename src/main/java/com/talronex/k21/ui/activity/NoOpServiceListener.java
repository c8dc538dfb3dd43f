/*
 * Supplies a FitnessService.ServiceListener for ScanActivity that reacts to nothing: each of its
 * four callbacks returns at once and ignores its arguments.
 */
package com.talronex.k21.ui.activity;

import com.talronex.fitness.service.FitnessService;

class NoOpServiceListener implements FitnessService.ServiceListener {

    final ScanActivity activity;

    NoOpServiceListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBleStatusChanged(String name, boolean connected) {
        // No operation
    }

    @Override
    public void onDeviceActionChanged(int action) {
        // No operation
    }

    @Override
    public void onDeviceActiveChanged(boolean active) {
        // No operation
    }

    @Override
    public void onDeviceStatusChanged(boolean connected, int battery) {
        // No operation
    }
}
