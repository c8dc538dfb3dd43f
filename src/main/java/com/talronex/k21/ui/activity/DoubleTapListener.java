/*
 * Clicks ModeActivity's btnOK, reached through the owning GestureTouchListener, whenever its
 * detector reports a double tap.
 */
package com.talronex.k21.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final GestureTouchListener touchListener;

    DoubleTapListener(GestureTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // performClick returns true only if btnOK has a click listener.
        return this.touchListener.modeActivity.btnOK.performClick();
    }
}
