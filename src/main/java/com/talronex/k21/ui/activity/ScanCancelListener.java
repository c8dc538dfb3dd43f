/*
 * When the dialog it listens to is cancelled, writes 3 into ScanActivity's connectCount field,
 * which other ScanActivity code shares.
 */
package com.talronex.k21.ui.activity;

import android.content.DialogInterface;

class ScanCancelListener implements DialogInterface.OnCancelListener {

    final ScanActivity activity;

    ScanCancelListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.connectCount = 3;
    }
}
