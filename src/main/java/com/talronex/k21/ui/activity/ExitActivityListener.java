/*
 * Closes ScanActivity from a dialog button and ignores which dialog or button fired.
 */
package com.talronex.k21.ui.activity;

import android.content.DialogInterface;

class ExitActivityListener implements DialogInterface.OnClickListener {

    final ScanActivity activity;

    ExitActivityListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
