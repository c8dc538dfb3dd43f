/*
 * Makes the clicked button ModeActivity's single selected mode button, moving the selected state
 * and text colour from the old button to the new one.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.Button;

class ModeButtonClickListener implements View.OnClickListener {

    final ModeActivity activity;

    ModeButtonClickListener(ModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer mode index: a null tag throws on unboxing.
        int index = (Integer) v.getTag();
        // A click on the already selected mode changes nothing.
        if (activity.selectedMode != index) {
            activity.selectedMode = index;
            activity.selectedButton.setSelected(false);
            activity.selectedButton.setTextColor(activity.normalColor);
            activity.selectedButton = (Button) v;
            activity.selectedButton.setSelected(true);
            activity.selectedButton.setTextColor(activity.selectedColor);
        }
    }
}
