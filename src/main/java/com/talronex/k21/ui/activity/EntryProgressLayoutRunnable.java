package com.talronex.k21.ui.activity;

import android.view.ViewGroup;

/**
 * Must run after layout, or the widths read here are zero.
 */
class EntryProgressLayoutRunnable implements Runnable {
    final EntryActivity entryActivity;

    EntryProgressLayoutRunnable(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    public void run() {
        int barWidth = this.entryActivity.pbrLoading.getWidth();
        // Example: screen width 1080 with bar width 600 gives barLeft 240. A label 40 wide then
        // gets leftMargin 220, centred on that point.
        int barLeft = (int) ((this.entryActivity.screenWidth - barWidth) / 2.0f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.entryActivity.tvwProgress.getLayoutParams();
        layoutParams.leftMargin = (int) (barLeft - this.entryActivity.tvwProgress.getWidth() / 2.0f);
        this.entryActivity.tvwProgress.setLayoutParams(layoutParams);
        this.entryActivity.tvwProgress.setText("0");
        // Setting laidOut lets EntryProgressTimerTask begin counting.
        this.entryActivity.laidOut = true;
    }
}
