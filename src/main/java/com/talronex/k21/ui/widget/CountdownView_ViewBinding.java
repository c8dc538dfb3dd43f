/*
 * Assigns CountdownView's tvwCountdown from the view tree under source and clears it on unbind;
 * ButterKnife.bind finds this class by name and calls the two-argument constructor.
 */
package com.talronex.k21.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;

public class CountdownView_ViewBinding implements Unbinder {

    private CountdownView target;

    @UiThread
    public CountdownView_ViewBinding(CountdownView target) {
        this(target, target);
    }

    @UiThread
    public CountdownView_ViewBinding(CountdownView target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.tvwCountdown = Utils.findRequiredViewAsType(source, R.id.tvwCountdown, "field 'tvwCountdown'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CountdownView target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else {
            this.target = null;
            target.tvwCountdown = null;
        }
    }
}
