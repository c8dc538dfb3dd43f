package com.talronex.k21.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {
    final EntryActivity entryActivity;

    GpsSettingsClickListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 is what EntryActivity's result handling must match.
        this.entryActivity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
    }
}
