/*
 * Turns Bluetooth on or off from ScanActivity's switch, but only when BLUETOOTH_ADMIN is granted.
 * Turning it off also clears the scan and the device list.
 */
package com.talronex.k21.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.BluetoothUtils;

class BluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ScanActivity activity;

    BluetoothSwitchListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 申请蓝牙
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
            if (isChecked) {
                BluetoothUtils.enableBluetooth();
            } else {
                BluetoothUtils.disableBluetooth();
                // Turning Bluetooth off also ends a running scan. It stops the animator and clears
                // the scanning flag so the screen no longer shows a scan in progress.
                if(activity.scanning){
                    activity.stopScan();
                    activity.scanAnimator.cancel();
                    activity.scanning = false;
                }
                // The list is cleared and redrawn only when it has at least one row, so an empty
                // list is not redrawn.
                if(activity.deviceAdapter.getCount() > 0){
                    activity.deviceAdapter.clear();
                    activity.deviceAdapter.notifyDataSetChanged();
                }

            }

        } else {
            // Without the permission the switch change is not applied. The request's result is
            // handled by the activity.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, ScanActivity.REQUEST_BLUETOOTH_PERMISSION);
        }
    }
}
