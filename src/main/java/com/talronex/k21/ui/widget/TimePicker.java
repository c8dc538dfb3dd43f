package com.talronex.k21.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.k21.R;
import com.talronex.k21.ui.repeat.RepeatClickImageButton;

import java.util.Locale;

/**
 * Picker for a time value in seconds, changed by increment and decrement buttons.
 * <p>
 * This class is not designed thread safe.
 */

public class TimePicker extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.tvwValue)
    TextView tvwValue;

    @BindView(R.id.btnInc)
    RepeatClickImageButton btnInc;

    @BindView(R.id.btnDec)
    RepeatClickImageButton btnDec;

    private int minValue = 0;

    private int maxValue = 10;

    /**
     * Starts at 4 within the default range 0 to 10, shown as "4S".
     */
    private int value = 4;

    private ValueChangeListener listener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_time_picker, this, true);
        ButterKnife.bind(this);
        btnInc.setOnClickListener(this);
        btnDec.setOnClickListener(this);
        tvwValue.setSelected(true);
        // Seconds with a trailing S, e.g. 4 shows "4S".
        tvwValue.setText(String.format(Locale.ENGLISH, "%dS", value));
    }

    /**
     * Apply the value to widget.
     *
     * @param value the value should inside {@link #minValue} and {@link #maxValue}
     */
    private void applyValue(int value, boolean force) {
        // Force marks a user step: it needs listener confirmation and notifies; setValue passes
        // false and does neither.
        if (value >= minValue && value <= maxValue && this.value != value) {
            if (!force || confirmChange(value)) {
                this.value = value;
                tvwValue.setText(String.format(Locale.ENGLISH, "%dS", this.value));
                if (force) {
                    notifyValueChanged(this.value);
                }
            }
        }
    }

    /**
     * Ask client for value confirmation.
     *
     * @return true if the value can be change to the supplied value.
     */
    private boolean confirmChange(int value) {
        // With no listener every change is allowed.
        return listener == null || listener.confirmChange(this, value);
    }

    /**
     * Decrement the current value by 1.
     */
    public void decrement() {
        if (value > minValue) {
            applyValue(value - 1, true);
        }
    }

    /**
     * Returns the value of the time picker.
     *
     * @return the timer.
     */
    public int getValue() {
        return value;
    }

    /**
     * Increment the current value by 1.
     */
    public void increment() {
        if (value < maxValue) {
            applyValue(value + 1, true);
        }
    }

    /**
     * Notify the listener client that a value has changed.
     */
    private void notifyValueChanged(int value) {
        if (listener != null) {
            listener.onValueChanged(this, value);
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks from the repeat buttons arrive here too, one step each.
        switch (view.getId()) {
            case R.id.btnDec:
                decrement();
                break;
            case R.id.btnInc:
                increment();
                break;
        }
    }

    /**
     * Clamps the current value down to the new max without asking or notifying the listener.
     */
    public TimePicker setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            if (value > this.maxValue) {
                value = this.maxValue;
                tvwValue.setText(String.format(Locale.ENGLISH, "%dS", value));
            }
        }
        return this;
    }

    /**
     * Clamps the current value up to the new min without asking or notifying the listener.
     */
    public TimePicker setMinValue(int minValue) {
        if (this.minValue != minValue) {
            this.minValue = minValue;
            if (value < this.minValue) {
                value = this.minValue;
                tvwValue.setText(String.format(Locale.ENGLISH, "%dS", value));
            }
        }
        return this;
    }

    /**
     * Set the listener to be notified on change of the time value.
     *
     * @param listener The callback that will run
     */
    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public TimePicker setRepeatInterval(int interval) {
        // Zero or negative intervals leave repeat off; once on, holding a button repeats through
        // callOnClick into onClick.
        if (interval > 0) {
            btnInc.startRepeat(interval);
            btnDec.startRepeat(interval);
        }
        return this;
    }

    public TimePicker setValue(int value) {
        applyValue(value, false);
        return this;
    }

    public interface ValueChangeListener {

        boolean confirmChange(TimePicker picker, int value);

        void onValueChanged(TimePicker picker, int value);
    }
}
