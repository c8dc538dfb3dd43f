/*
 * Turns FitnessService scan and connect events into EntryActivity flags: scanning tracks a running
 * scan, pending tracks a connection attempt, and ready is set on success or after the not-found
 * toast. A successful connection stores the device name and MAC when a MAC is known, then opens
 * the main screen.
 */
package com.talronex.k21.ui.activity;

import android.text.TextUtils;

import app.device.VersionPreferences;
import app.util.DialogUtils;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

class EntryScanCallback implements FitnessService.ScanAndConnectCallback {
    final EntryActivity entryActivity;

    EntryScanCallback(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onConnectFailed(BleDevice bleDevice) {
        this.entryActivity.pending = false;
    }

    public void onConnectStart() {
        this.entryActivity.pending = true;
    }

    public void onConnectSucceed(BleDevice bleDevice) {
        this.entryActivity.ready = true;
        if (!TextUtils.isEmpty(FitnessService.getInstance().getBleMAC())) {
            VersionPreferences versionPreferences = new VersionPreferences(this.entryActivity);
            versionPreferences.setBleName(FitnessService.getInstance().getBleName());
            versionPreferences.setBleMac(FitnessService.getInstance().getBleMAC());
        }
        this.entryActivity.launchMain();
    }

    public void onScanFinished() {
        this.entryActivity.scanning = false;
        // The not-found toast appears only near the end of the loading bar. With a max of 100,
        // progress must be at least 90, and nothing may be ready or connected yet.
        if (!this.entryActivity.ready && this.entryActivity.pbrLoading.getProgress() >= this.entryActivity.pbrLoading.getMax() - 10 && !FitnessService.getInstance().isConnected()) {
            DialogUtils.showLongToastRes(this.entryActivity, R.string.toast_scan_not_found);
            // Setting ready stops the toast from repeating when later scans finish.
            this.entryActivity.ready = true;
        }
    }

    public void onScanStart() {
        this.entryActivity.scanning = true;
    }
}
