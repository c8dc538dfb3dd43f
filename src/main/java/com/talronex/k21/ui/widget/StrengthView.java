/*
 * Displays one integer strength and lets callers change it through increment, decrement, reset or
 * setStrength, all routed through applyStrength, which checks the range, then stores and shows the
 * value. The first three report a change to the StrengthListener; setStrength updates silently, so
 * a value pushed in from elsewhere is not echoed back. setStyle switches between small and regular
 * dimension sets.
 */
package com.talronex.k21.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.fitness.config.StrengthLimits;
import com.talronex.k21.R;

public class StrengthView extends RelativeLayout {

    @BindView(R.id.imgStrengthActive)
    ImageView imgStrengthActive;

    @BindView(R.id.tvwValue)
    TextView tvwStrength;

    /**
     * Stays Integer.MIN_VALUE until setIndex; the view only stores and returns it.
     */
    private int index = Integer.MIN_VALUE;

    private int strength;

    /**
     * Lowering it does not clamp a strength already set above it.
     */
    private int maxStrength = StrengthLimits.MAX_STRENGTH;

    private StrengthListener listener;

    public StrengthView(Context context) {
        this(context, null);
    }

    public StrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strength = 0;
        LayoutInflater.from(context).inflate(R.layout.widget_strength_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Example with maxStrength 10 and current 15: 12 is taken as a step down, 16 is refused, 15 is
     * refused as unchanged, and -1 is refused.
     */
    private void applyStrength(int strength, boolean notify) {
        // Out-of-range and unchanged values are dropped silently, so the listener hears only real
        // changes, and only when notify is set. A step down is taken even above a lowered cap.
        if (strength >= 0 && (strength <= maxStrength || strength < this.strength) && this.strength != strength) {
            this.strength = strength;
            tvwStrength.setText(String.valueOf(this.strength));
            if (notify) {
                notifyListener(strength);
            }
        }
    }

    public void decrement() {
        // At 0 this does nothing and sends no notification.
        if (strength > 0) {
            applyStrength(strength - 1, true);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getStrength() {
        return strength;
    }

    public void increment() {
        // At or above the cap this does nothing, even while the strength sits above a lowered cap.
        if (strength < maxStrength) {
            applyStrength(strength + 1, true);
        }
    }

    private void notifyListener(int strength) {
        if (listener != null) {
            listener.onStrengthChanged(this, strength);
        }
    }

    public void reset() {
        // Notifies only if the strength was not already 0.
        applyStrength(0, true);
    }

    public StrengthView setIndex(int index) {
        this.index = index;
        return this;
    }

    public StrengthView setMaxStrength(int strength) {
        // Caps above 100 are ignored and the old cap kept; lower ones, including 0 or negatives,
        // are accepted.
        if (strength <= 100) {
            maxStrength = strength;
        }
        return this;
    }

    public StrengthView setStrength(int strength) {
        applyStrength(strength, false);
        return this;
    }

    public void setStrengthListener(StrengthListener listener) {
        this.listener = listener;
    }

    public void setStyle(int flag) {
        RelativeLayout.LayoutParams circleParams = (LayoutParams) imgStrengthActive.getLayoutParams();
        RelativeLayout.LayoutParams valueParams  = (LayoutParams) tvwStrength.getLayoutParams();

        // Flag 0 selects the sm_ dimension set; any other flag selects the regular one.
        if (flag == 0) {
            tvwStrength.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sm_strength_value_textSize));
            circleParams.width = getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_size);
            circleParams.height = getResources().getDimensionPixelSize(R.dimen.sm_strength_circle_size);
            valueParams.topMargin = getResources().getDimensionPixelSize(R.dimen.sm_strength_value_marginTop);
        }
        else {
            tvwStrength.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.strength_value_textSize));
            circleParams.width = getResources().getDimensionPixelSize(R.dimen.strength_circle_size);
            circleParams.height = getResources().getDimensionPixelSize(R.dimen.strength_circle_size);
            valueParams.topMargin = getResources().getDimensionPixelSize(R.dimen.strength_value_marginTop);
        }
    }

    public interface StrengthListener {

        void onStrengthChanged(StrengthView strengthView, int strength);
    }
}
