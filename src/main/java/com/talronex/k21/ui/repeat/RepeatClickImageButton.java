/*
 * Image button whose long-press repeat behaviour lives in a RepeatClickControl created by the
 * first startRepeat, which installs the control's long-click listener on this button; before that
 * it acts as a plain image button.
 */
package com.talronex.k21.ui.repeat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 循环重复触发点击事件的图形按钮。
 */

public class RepeatClickImageButton extends AppCompatImageButton {

    private RepeatClickControl repeatControl;

    public RepeatClickImageButton(Context context) {
        this(context, null);
    }

    public RepeatClickImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatClickImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RepeatClickControl getRepeatClickControl() {
        if (repeatControl == null) {
            repeatControl = new RepeatClickControl(this);
        }
        return repeatControl;
    }

    /**
     * The listener is kept only if startRepeat has already created the control; called earlier, it
     * is dropped, so call startRepeat first.
     */
    public void setRepeatClickListener(RepeatClickControl.RepeatListener repeatListener) {
        if (repeatControl != null) {
            repeatControl.setRepeatListener(repeatListener);
        }
    }

    /**
     * 开始重复点击事件，要结合长按事件才能使用。
     *
     * @param intervalMs 重复点击的频率,以毫秒为单位
     */
    public void startRepeat(int intervalMs) {
        getRepeatClickControl().startRepeat(intervalMs);
    }

    /**
     * Before any startRepeat there is no control and nothing to stop.
     */
    public void stopRepeat() {
        if (repeatControl != null) {
            repeatControl.stopRepeat();
        }
    }
}
