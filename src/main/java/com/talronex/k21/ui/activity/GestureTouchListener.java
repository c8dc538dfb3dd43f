/*
 * Passes each touch on its view to a GestureDetector, so a double tap clicks ModeActivity's btnOK
 * through DoubleTapListener.
 */
package com.talronex.k21.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

    final ModeActivity modeActivity;

    GestureDetector gestureDetector;

    GestureTouchListener(ModeActivity modeActivity) {
        this.modeActivity = modeActivity;
        // This GestureDetector constructor needs a Looper on the calling thread.
        this.gestureDetector = new GestureDetector(this.modeActivity.getBaseContext(), new DoubleTapListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
}
