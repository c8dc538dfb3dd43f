/*
 * Looks up TimePicker's value label and its increment and decrement buttons under source and
 * assigns them to its fields, clearing all three on unbind; ButterKnife.bind calls the
 * two-argument constructor.
 */
package com.talronex.k21.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;
import com.talronex.k21.ui.repeat.RepeatClickImageButton;

public class TimePicker_ViewBinding implements Unbinder {

    private TimePicker target;

    @UiThread
    public TimePicker_ViewBinding(TimePicker target) {
        this(target, target);
    }

    @UiThread
    public TimePicker_ViewBinding(TimePicker target, View source) {
        this.target = target;
        target.tvwValue = Utils.findRequiredViewAsType(source, R.id.tvwValue, "field 'tvwValue'", TextView.class);
        // Both buttons must be RepeatClickImageButton or the typed lookup throws; TimePicker's
        // constructor calls setOnClickListener on both right after binding, so these lookups must
        // succeed first.
        target.btnInc = Utils.findRequiredViewAsType(source, R.id.btnInc, "field 'btnInc'", RepeatClickImageButton.class);
        target.btnDec = Utils.findRequiredViewAsType(source, R.id.btnDec, "field 'btnDec'", RepeatClickImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimePicker target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else {
            this.target = null;
            target.tvwValue = null;
            target.btnInc = null;
            target.btnDec = null;
        }
    }
}
