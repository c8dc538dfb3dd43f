package com.talronex.k21.ui.activity;

import com.talronex.fitness.service.FitnessService;

/**
 * Forwards only BLE status changes to EntryActivity through updateBleName. The other callbacks are
 * left empty on purpose.
 */
class EntryBleStatusListener implements FitnessService.ServiceListener {
    final EntryActivity entryActivity;

    EntryBleStatusListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onBleStatusChanged(String bleName, boolean connected) {
        this.entryActivity.updateBleName(bleName, connected);
    }

    public void onDeviceActionChanged(int action) {

    }

    public void onDeviceActiveChanged(boolean active) {

    }

    public void onDeviceStatusChanged(boolean connected, int battery) {

    }
}
