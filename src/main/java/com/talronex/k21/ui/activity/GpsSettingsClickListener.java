/*
 * Dialog button handler that opens the system location-source settings for a result under
 * EntryActivity.REQUEST_GPS, so the activity can react when the user comes back.
 */
package com.talronex.k21.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {
    final EntryActivity entryActivity;

    GpsSettingsClickListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.entryActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), EntryActivity.REQUEST_GPS);
    }
}
