/*
 * Opens the system location settings from a dialog button. The return reaches ScanActivity's
 * onActivityResult under REQUEST_LOCATION_SETTINGS.
 */
package com.talronex.k21.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final ScanActivity activity;

    LocationSettingsListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, ScanActivity.REQUEST_LOCATION_SETTINGS);
    }
}
