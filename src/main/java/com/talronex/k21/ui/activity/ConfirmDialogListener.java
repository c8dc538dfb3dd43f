/*
 * Handles the confirm button of WelcomeActivity's dialog. It closes the dialog, records in
 * VersionPreferences that the first run is over, then moves on through goToEntry.
 */
package com.talronex.k21.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import app.device.VersionPreferences;

class ConfirmDialogListener implements View.OnClickListener {

    final WelcomeActivity activity;

    final AlertDialog dialog;

    ConfirmDialogListener(WelcomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        VersionPreferences versionPreferences = new VersionPreferences(activity);
        versionPreferences.setFirstRun(false);

        activity.goToEntry();
    }
}
