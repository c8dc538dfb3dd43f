/*
 * Connects MainActivity's view fields to the views of its layout and clears them again. The
 * constructor looks up each field by resource id under a source view, checks its type and stores
 * it straight into the activity's package-visible field. unbind drops the target and then nulls
 * every field. The one-argument constructor searches the window's decor view, so it must run after
 * setContentView.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talronex.k21.R;
import com.talronex.k21.ui.repeat.RepeatClickImageButton;
import com.talronex.k21.ui.widget.CountdownView;
import com.talronex.k21.ui.widget.StrengthView;
import com.talronex.k21.ui.widget.TimePicker;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the quoted field when the id is absent or the view has
    // another type, so the layout must contain all fourteen views.
    target.tvwTitle = Utils.findRequiredViewAsType(source, R.id.tvwTitle, "field 'tvwTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
    target.imgBle = Utils.findRequiredViewAsType(source, R.id.imgBle, "field 'imgBle'", ImageView.class);
    target.btnInc = Utils.findRequiredViewAsType(source, R.id.btnInc, "field 'btnInc'", RepeatClickImageButton.class);
    target.btnDec = Utils.findRequiredViewAsType(source, R.id.btnDec, "field 'btnDec'", RepeatClickImageButton.class);
    target.btnActive = Utils.findRequiredViewAsType(source, R.id.btnActive, "field 'btnActive'", ImageButton.class);
    target.svwStrength = Utils.findRequiredViewAsType(source, R.id.svwStrength, "field 'svwStrength'", StrengthView.class);
    target.pbrTime = Utils.findRequiredViewAsType(source, R.id.pbrTime, "field 'pbrTime'", ProgressBar.class);
    target.tvwRuntime = Utils.findRequiredViewAsType(source, R.id.tvwRuntime, "field 'tvwRuntime'", TextView.class);
    target.layAction = Utils.findRequiredViewAsType(source, R.id.layAction, "field 'layAction'", RelativeLayout.class);
    target.layVip = Utils.findRequiredViewAsType(source, R.id.layVip, "field 'layVip'", RelativeLayout.class);
    target.tpkPulse1 = Utils.findRequiredViewAsType(source, R.id.tpkPulse1, "field 'tpkPulse1'", TimePicker.class);
    target.tpkPulse2 = Utils.findRequiredViewAsType(source, R.id.tpkPulse2, "field 'tpkPulse2'", TimePicker.class);
    target.cvwCountdown = Utils.findRequiredViewAsType(source, R.id.cvwCountdown, "field 'cvwCountdown'", CountdownView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvwTitle = null;
    target.btnBack = null;
    target.imgBle = null;
    target.btnInc = null;
    target.btnDec = null;
    target.btnActive = null;
    target.svwStrength = null;
    target.pbrTime = null;
    target.tvwRuntime = null;
    target.layAction = null;
    target.layVip = null;
    target.tpkPulse1 = null;
    target.tpkPulse2 = null;
    target.cvwCountdown = null;
  }
}
