/*
 * Turns a cancel of an alert-style dialog into the CANCELLED result by dismissing through its
 * DialogController.
 */
package app.util;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnCancelListener  {
   final   DialogUtils.DialogController owner;

    AlertCancelListener (DialogUtils.DialogController controller) {
        owner =controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dismissWithResult(DialogUtils.DialogResult.CANCELLED);
    }
}
