/*
 * Binds WelcomeActivity's five view fields from the activity's view tree and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root, and each lookup
 * fails if its id is missing or has the wrong type. unbind nulls the fields and the target, so a
 * second call throws IllegalStateException.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;

public class WelcomeActivity_ViewBinding implements Unbinder {

    private WelcomeActivity target;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Searching from the decor view needs the content view to be set already, as onCreate does
        // before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        WelcomeActivity welcomeActivity = this.target;
        if (welcomeActivity != null) {
            this.target = null;
            welcomeActivity.layWelcome = null;
            welcomeActivity.imgLogo = null;
            welcomeActivity.tvwTime = null;
            welcomeActivity.tvwPrivacyPolicy = null;
            welcomeActivity.tvwServiceAgreement = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity welcomeActivity, View view) {
        this.target = welcomeActivity;
        welcomeActivity.layWelcome = Utils.findRequiredViewAsType(view, R.id.layWelcome, "field 'layWelcome'", RelativeLayout.class);
        welcomeActivity.imgLogo = Utils.findRequiredViewAsType(view, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
        welcomeActivity.tvwTime = Utils.findRequiredViewAsType(view, R.id.tvwTime, "field 'tvwTime'", TextView.class);
        welcomeActivity.tvwPrivacyPolicy = Utils.findRequiredViewAsType(view, R.id.tvwPrivacyPolicy, "field 'tvwPrivacyPolicy'", TextView.class);
        welcomeActivity.tvwServiceAgreement = Utils.findRequiredViewAsType(view, R.id.tvwServiceAgreement, "field 'tvwServiceAgreement'", TextView.class);
    }
}
