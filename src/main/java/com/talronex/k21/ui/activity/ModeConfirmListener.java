/*
 * Ends ModeActivity, handing the selected mode index back under the extra key modeIndex with
 * result code 1.
 */
package com.talronex.k21.ui.activity;

import android.content.Intent;
import android.view.View;

class ModeConfirmListener implements View.OnClickListener {

    final ModeActivity activity;

    ModeConfirmListener(ModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("modeIndex", activity.selectedMode);
        // The result must be set before finish so the caller receives this code and intent.
        activity.setResult(1, intent);
        activity.finish();
    }
}
