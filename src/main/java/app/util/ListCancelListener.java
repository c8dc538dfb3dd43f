/*
 * Reports CANCELLED to the owning DialogController when a single-choice list dialog is cancelled
 * instead of an item being tapped.
 */
package app.util;

import android.content.DialogInterface;

class ListCancelListener implements DialogInterface.OnCancelListener{
    final  DialogUtils.DialogController owner;

    ListCancelListener( DialogUtils.DialogController controller) {
        owner = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dismissWithResult(DialogUtils.DialogResult.CANCELLED);
    }
}
