/*
 * Reacts to connection progress on ScanActivity. It locks the scan button and switch while a
 * connection runs and saves the connected device's name and MAC to VersionPreferences. On failure
 * it retries through connectDevice while connectCount is below 3.
 */
package com.talronex.k21.ui.activity;

import android.text.TextUtils;

import app.device.VersionPreferences;
import app.util.DialogUtils;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

class ConnectResultListener implements FitnessService.ConnectCallback {

    final ScanActivity activity;

    ConnectResultListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.btnScan.setEnabled(false);
        activity.chkEnabled.setClickable(false);
        activity.progressDialog.show();
    }

    @Override
    public void onConnected(BleDevice device) {
        // Name and MAC are stored only when the service reports a non-empty MAC, so an empty value
        // never overwrites the saved ones.
        if (!TextUtils.isEmpty(FitnessService.getInstance().getBleMAC())) {
            VersionPreferences versionPreferences = new VersionPreferences(activity);
            versionPreferences.setBleName(FitnessService.getInstance().getBleName());
            versionPreferences.setBleMac(FitnessService.getInstance().getBleMAC());
        }
        activity.btnScan.setEnabled(true);
        activity.chkEnabled.setClickable(true);
        activity.progressDialog.dismiss();
        // Triggers whatever handler the close button has, instead of leaving the screen directly.
        activity.btnClose.performClick();
    }

    @Override
    public void onFailed(final BleDevice device) {
        // This listener never changes connectCount, which DeviceActionListener resets to 0 before
        // a first attempt. At 3 or more it gives up, unlocks the controls and shows a toast.
        if (activity.connectCount >= 3) {
            activity.btnScan.setEnabled(true);
            activity.chkEnabled.setClickable(true);
            activity.connecting = false;
            activity.progressDialog.dismiss();
            DialogUtils.showShortToastRes(activity, R.string.toast_ble_connect_fail);
        } else {
            activity.connectDevice(device);
        }
    }
}
