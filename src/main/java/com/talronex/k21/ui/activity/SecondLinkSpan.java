/*
 * Makes a stretch of WelcomeActivity's text open the service agreement through openPolicy, and
 * draws it in the link colour.
 */
package com.talronex.k21.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talronex.k21.R;

/**
 * Clickable span that opens the service agreement.
 */
class SecondLinkSpan extends ClickableSpan {

    final WelcomeActivity activity;

    SecondLinkSpan(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openPolicy(PolicyActivity.RES_SERVICE_AGREEMENT);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and the base class is not called, so the text gets no
        // ClickableSpan underline.
        ds.setColor(ContextCompat.getColor(activity, R.color.colorLink));
    }
}
