/*
 * Click listener that dismisses the given dialog and then finishes the given WelcomeActivity.
 */
package com.talronex.k21.ui.activity;

import android.app.AlertDialog;
import android.view.View;

class WelcomeDialogListener implements View.OnClickListener {

    final AlertDialog dialog;
    final WelcomeActivity activity;

    WelcomeDialogListener(WelcomeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
