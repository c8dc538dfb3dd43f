/*
 * Keeps the controller's checkedItems in step with each toggle, so the array holds the user's
 * picks when the dialog closes.
 */
package app.util;

import android.content.DialogInterface;

class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener{
    final DialogUtils.DialogController owner;

    MultiChoiceClickListener(DialogUtils.DialogController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checkedItems[which] = isChecked;
    }

}
