/*
 * Connects ModeActivity's title, OK button and mode container fields to the layout's views, and
 * unbind clears them. A lookup fails with an error naming the field when a view is missing or of
 * another type. The one-argument constructor searches the window's decor view.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;

public class ModeActivity_ViewBinding implements Unbinder {
  private ModeActivity target;

  @UiThread
  public ModeActivity_ViewBinding(ModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeActivity_ViewBinding(ModeActivity target, View source) {
    this.target = target;

    target.tvwTitle = Utils.findRequiredViewAsType(source, R.id.tvwTitle, "field 'tvwTitle'", TextView.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", ImageButton.class);
    target.layModes = Utils.findRequiredViewAsType(source, R.id.layModes, "field 'layModes'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so calling unbind twice fails at the check above.
    this.target = null;

    target.tvwTitle = null;
    target.btnOK = null;
    target.layModes = null;
  }
}
