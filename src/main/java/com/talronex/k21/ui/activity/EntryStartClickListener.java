/*
 * Click handler that forwards to EntryActivity.openScanScreen on the activity instance it holds.
 */
package com.talronex.k21.ui.activity;

import android.view.View;

class EntryStartClickListener implements View.OnClickListener {
    final EntryActivity entryActivity;

    EntryStartClickListener(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void onClick(View v) {
        this.entryActivity.openScanScreen();
    }
}
