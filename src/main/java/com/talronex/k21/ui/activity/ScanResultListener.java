/*
 * Mirrors a FitnessService scan on ScanActivity. Each start clears the list and starts the
 * animation, each found device adds a row, and finishing stops the animation.
 */
package com.talronex.k21.ui.activity;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;

import java.util.List;

class ScanResultListener implements FitnessService.ScanCallback {

    final ScanActivity activity;

    ScanResultListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.deviceAdapter.clear();
        activity.deviceAdapter.notifyDataSetChanged();
        activity.scanAnimator.start();
        activity.scanning = true;
        // The Bluetooth switch stays locked for the whole scan and is unlocked in onFinished.
        activity.chkEnabled.setClickable(false);
    }

    @Override
    public void onFound(BleDevice device) {
        activity.deviceAdapter.addDevice(device);
        activity.deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinished(List<BleDevice> results) {
        activity.scanAnimator.cancel();
        // The results list is not used, since rows were already added one by one in onFound.
        activity.scanning = false;
        activity.chkEnabled.setClickable(true);
    }
}
