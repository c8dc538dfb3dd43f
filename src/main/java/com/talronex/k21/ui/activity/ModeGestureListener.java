/*
 * Holds a ModeActivity but overrides no callbacks, so every gesture gets SimpleOnGestureListener's
 * default result.
 */
package com.talronex.k21.ui.activity;

import android.view.GestureDetector;

class ModeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ModeActivity activity;

    ModeGestureListener(ModeActivity activity) {
        this.activity = activity;
    }
}
