/*
 * Makes a stretch of WelcomeActivity's text open the privacy policy through openPolicy, and draws
 * it in the link colour.
 */
package com.talronex.k21.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talronex.k21.R;

/**
 * Clickable span that opens the privacy policy.
 */
class FirstLinkSpan extends ClickableSpan {

    final WelcomeActivity activity;

    FirstLinkSpan(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openPolicy(PolicyActivity.RES_PRIVACY_POLICY);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and the base class is not called, so the text gets no
        // ClickableSpan underline.
        ds.setColor(ContextCompat.getColor(activity, R.color.colorLink));
    }
}
