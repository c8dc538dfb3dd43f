/*
 * Stand-in for the CircleProgressBar library, which no registry here serves: a determinate progress
 * view with max and progress (ScanActivity animates "progress").
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Draws a flat bar, not the library's circle.
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }
}
