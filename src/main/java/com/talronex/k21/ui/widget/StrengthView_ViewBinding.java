/*
 * Fills StrengthView's two bound fields from the view tree under source and clears them on unbind;
 * ButterKnife.bind calls the two-argument constructor with the view as its own source.
 */
package com.talronex.k21.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;

public class StrengthView_ViewBinding implements Unbinder {

    private StrengthView target;

    @UiThread
    public StrengthView_ViewBinding(StrengthView target) {
        this(target, target);
    }

    @UiThread
    public StrengthView_ViewBinding(StrengthView target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has another type; note that
        // tvwStrength comes from id tvwValue.
        target.imgStrengthActive = Utils.findRequiredViewAsType(source, R.id.imgStrengthActive, "field 'imgStrengthActive'", ImageView.class);
        target.tvwStrength = Utils.findRequiredViewAsType(source, R.id.tvwValue, "field 'tvwStrength'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StrengthView target = this.target;
        // Calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else {
            this.target = null;
            target.imgStrengthActive = null;
            target.tvwStrength = null;
        }
    }
}
