/*
 * Shows a countdown number whose colour follows a state code: 0 selects colorPulse and 1 selects
 * colorPause. Every constructor ends in the three-argument one, which inflates the layout into
 * this view and binds tvwCountdown before setCountdown can use it.
 */
package com.talronex.k21.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.k21.R;

import java.util.Locale;

public class CountdownView extends FrameLayout {

    @BindView(R.id.tvwCountdown)
    TextView tvwCountdown;

    /**
     * Starts at Integer.MIN_VALUE so the first setCountdown with state 0 or 1 always sets a
     * colour.
     */
    private int state = Integer.MIN_VALUE;

    public CountdownView(@NonNull Context context) {
        this(context, null);
    }

    public void setCountdown(int state, int countdown) {
        // Colour changes only when the state changes; any other code is stored but keeps the last
        // colour.
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case 0:
                    tvwCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPulse));
                    break;
                case 1:
                    tvwCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPause));
                    break;
            }
        }
        // Example: 7 shows as 07 and 120 as 120; Locale.ENGLISH keeps ASCII digits.
        tvwCountdown.setText(String.format(Locale.ENGLISH, "%02d", countdown));
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_countdown_view, this, true);
        ButterKnife.bind(this);
    }
}
