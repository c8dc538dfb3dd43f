/*
 * Starts a new repeat thread on each long press while the control is armed.
 */
package com.talronex.k21.ui.repeat;

import android.view.View;

class RepeatLongClickListener implements View.OnLongClickListener {

    final RepeatClickControl control;

    RepeatLongClickListener(RepeatClickControl control) {
        this.control = control;
    }

    @Override
    public boolean onLongClick(View v) {
        if (control.repeating) {
            new Thread(control.new RepeatRunnable()).start();
        }
        // Returning true consumes every long press, armed or not, so no other long-click handling
        // follows.
        return true;
    }
}
