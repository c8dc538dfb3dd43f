/*
 * Reports CANCELLED to the owning DialogController when a multi-choice dialog is cancelled, so the
 * caller receives null instead of selections.
 */
package app.util;

import android.content.DialogInterface;

class MultiChoiceCancelListener  implements DialogInterface.OnCancelListener{
    final DialogUtils.DialogController owner;

    MultiChoiceCancelListener(DialogUtils.DialogController controller) {
        owner = controller;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dismissWithResult(DialogUtils.DialogResult.CANCELLED);
    }
}
