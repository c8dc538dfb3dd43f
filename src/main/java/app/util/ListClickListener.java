/*
 * Closes a single-choice list dialog as soon as an item is tapped, giving its zero-based index as
 * the result.
 */
package app.util;

import android.content.DialogInterface;

class ListClickListener implements DialogInterface.OnClickListener{
    final DialogUtils.DialogController owner;

    ListClickListener(DialogUtils.DialogController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dismissWithResult(which);
    }
}
