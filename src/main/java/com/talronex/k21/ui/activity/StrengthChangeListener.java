/*
 * Pushes each strength reported by a StrengthView into slot 0 of MainActivity's device config,
 * whichever view reported it.
 */
package com.talronex.k21.ui.activity;

import com.talronex.k21.ui.widget.StrengthView;

class StrengthChangeListener implements StrengthView.StrengthListener {

    final MainActivity activity;

    StrengthChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStrengthChanged(StrengthView strengthView, int strength) {
        // The byte cast keeps values up to 127 unchanged; 128 would arrive as -128.
        activity.getDeviceConfig().setStrength(0, (byte) strength);
    }
}
