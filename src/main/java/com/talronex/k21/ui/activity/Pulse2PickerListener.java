/*
 * Vets and stores values from a TimePicker for TrainingModes mode 4: a move to 0 is vetoed while
 * tpkPulse2 reads 0, and accepted values become segment 1's threshold.
 */
package com.talronex.k21.ui.activity;

import app.device.TrainingModes;

import com.talronex.k21.ui.widget.TimePicker;

class Pulse2PickerListener implements TimePicker.ValueChangeListener {

    final MainActivity activity;

    Pulse2PickerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean confirmChange(TimePicker timePicker, int value) {
        // Example: 0 with tpkPulse2 at 5 passes; 0 with tpkPulse2 at 0 is refused; any nonzero
        // value passes.
        return value != 0 || activity.tpkPulse2.getValue() != 0;
    }

    @Override
    public void onValueChanged(TimePicker timePicker, int value) {
        // Stores the value as the length of segment 1 of mode 4.
        TrainingModes.getMode(4).getSegment(1).setThreshold(value);
    }
}
