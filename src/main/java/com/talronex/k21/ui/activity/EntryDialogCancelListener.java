/*
 * Dialog button handler that only clears EntryActivity.busy, which lets the entry progress timer
 * post its periodic BLE check again.
 */
package com.talronex.k21.ui.activity;

import android.content.DialogInterface;

class EntryDialogCancelListener implements DialogInterface.OnClickListener {
    final EntryActivity entryActivity;

    EntryDialogCancelListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.entryActivity.busy = false;
    }
}
