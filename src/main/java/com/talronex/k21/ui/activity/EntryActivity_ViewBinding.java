/*
 * Points EntryActivity's device-name label, progress bar and progress label at their views, and
 * nulls all three on unbind, following ButterKnife's Unbinder contract.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;

public class EntryActivity_ViewBinding implements Unbinder {
  private EntryActivity target;

  @UiThread
  public EntryActivity_ViewBinding(EntryActivity target) {
    // Searches from the window's decor view, so setContentView must run first, as onCreate does
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntryActivity_ViewBinding(EntryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another view type, so the layout
    // must keep these three ids and types.
    target.tvwBle = Utils.findRequiredViewAsType(source, R.id.tvwBle, "field 'tvwBle'", TextView.class);
    target.pbrLoading = Utils.findRequiredViewAsType(source, R.id.pbrLoading, "field 'pbrLoading'", ProgressBar.class);
    target.tvwProgress = Utils.findRequiredViewAsType(source, R.id.tvwProgress, "field 'tvwProgress'", TextView.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    EntryActivity target = this.target;
    // A second unbind throws because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvwBle = null;
    target.pbrLoading = null;
    target.tvwProgress = null;
  }
}
