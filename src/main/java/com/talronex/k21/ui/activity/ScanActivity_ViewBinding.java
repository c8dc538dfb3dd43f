/*
 * Binds ScanActivity's five view fields from the activity's view tree and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the root, and each lookup
 * fails if its id is missing or has the wrong type. unbind nulls the fields and the target, so a
 * second call throws IllegalStateException.
 */
package com.talronex.k21.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.talronex.k21.R;

public class ScanActivity_ViewBinding implements Unbinder {

    private ScanActivity target;

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanActivity scanActivity = this.target;
        if (scanActivity != null) {
            this.target = null;
            scanActivity.chkEnabled = null;
            scanActivity.btnScan = null;
            scanActivity.lvwDevice = null;
            scanActivity.pbrScanning = null;
            scanActivity.btnClose = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    @UiThread
    public ScanActivity_ViewBinding(ScanActivity scanActivity, View view) {
        this.target = scanActivity;
        // The quoted field text is used to name the field in the error raised when a view is
        // missing.
        scanActivity.chkEnabled = Utils.findRequiredViewAsType(view, R.id.chkEnabled, "field 'chkEnabled'", Switch.class);
        scanActivity.btnScan = Utils.findRequiredViewAsType(view, R.id.btnScan, "field 'btnScan'", Button.class);
        scanActivity.lvwDevice = Utils.findRequiredViewAsType(view, R.id.lvwDevice, "field 'lvwDevice'", ListView.class);
        scanActivity.pbrScanning = Utils.findRequiredViewAsType(view, R.id.pbrScanning, "field 'pbrScanning'", CircleProgressBar.class);
        scanActivity.btnClose = Utils.findRequiredViewAsType(view, R.id.btnClose, "field 'btnClose'", Button.class);
    }
}
