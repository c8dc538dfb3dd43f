/*
 * Launch screen. On the first app run it shows only a non-cancelable policy consent dialog. On
 * later runs it asks for any missing Bluetooth, storage and internet permissions, then starts a
 * countdown timer, whether or not they were granted. Any tap on the screen or on a policy link
 * stops the countdown and hides its text, then either moves on to EntryActivity or opens
 * PolicyActivity.
 */
package com.talronex.k21.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.k21.R;
import app.device.VersionPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_PERMISSIONS = 1;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.layWelcome)
    RelativeLayout layWelcome;
    /**
     * Daemon timer for the countdown, null when not running; startTimer and stopTimer rely on that
     * to avoid starting or cancelling twice.
     */
    Timer timer;
    @BindView(R.id.tvwPrivacyPolicy)
    TextView tvwPrivacyPolicy;
    @BindView(R.id.tvwServiceAgreement)
    TextView tvwServiceAgreement;
    @BindView(R.id.tvwTime)
    TextView tvwTime;

    /**
     * Callers pass RES_PRIVACY_POLICY or RES_SERVICE_AGREEMENT of PolicyActivity, as the "resId"
     * extra.
     */
    final void openPolicy(int type) {
        Intent intent = new Intent(this, PolicyActivity.class);
        intent.putExtra("resId", type);
        startActivity(intent);
    }

    private void stopTimer() {
        tvwTime.setVisibility(View.GONE);
        // The null check lets stopTimer run from onClick and then again from onDestroy without
        // touching a timer that is already cancelled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void goToEntry() {
        startActivity(new Intent(this, EntryActivity.class));
        // finish removes the welcome screen, so Back from the entry screen does not return to it.
        finish();
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
            // The first countdown tick comes after 2000 ms, then one every 1000 ms, on the timer's
            // own thread.
            timer.schedule(new CountdownTimerTask(this), 2000, 1000);
        }
    }

    private void requestPermissions() {
        String permissions[] = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.BLUETOOTH_ADMIN,
        };

        List<String> requestParams = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                requestParams.add(p);
            }
        }
        // Example: with all four permissions already held the list is empty and the countdown
        // starts at once; otherwise it starts from onRequestPermissionsResult.
        if (!requestParams.isEmpty()) {
            ActivityCompat.requestPermissions(this, requestParams.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            startTimer();
        }
    }

    private void showPolicyDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_policy, null, false);
        // Back and outside taps do not close the dialog; its two buttons carry the handlers.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(dialogView).create();
        TextView tvwContent = dialogView.findViewById(R.id.tvwContent);
        String txt = "请你务必审核阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于为你向你提供及时通讯，内容分享等服务，你可阅读《服务协议》和《隐私政策》了解详细信息。如果同意，请点击“同意”开始接受我们的服务";
        SpannableString spannableString = new SpannableString(txt);
        String keyword = "《隐私政策》";
        // startIndex is where the privacy title sits and endIndex where the service title sits;
        // each bracketed title appears once in the text.
        int startIndex = txt.indexOf(keyword);
        keyword = "《服务协议》";
        int endIndex = txt.indexOf(keyword);
        // Each span covers 6 characters, the length of each bracketed title.
        spannableString.setSpan(new FirstLinkSpan(this), startIndex, startIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new SecondLinkSpan(this), endIndex, endIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvwContent.setText(spannableString);
        tvwContent.setClickable(true);
        // LinkMovementMethod is what lets the clickable spans receive taps.
        tvwContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialogView.findViewById(R.id.btnOK).setOnClickListener(new ConfirmDialogListener(this, dialog));
        dialogView.findViewById(R.id.btnReject).setOnClickListener(new WelcomeDialogListener(this, dialog));
        dialog.show();
        // The window is sized after show, using the welcome_policy_dialog_width dimension with a
        // wrap-content height, and this is skipped if the dialog has no window.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(R.dimen.welcome_policy_dialog_width);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    public void onClick(View v) {
        // Every click stops the countdown first, so opening a policy page ends it too.
        stopTimer();
        switch (v.getId()) {
            case R.id.layWelcome:
                goToEntry();
                return;
            case R.id.tvwPrivacyPolicy:
                openPolicy(PolicyActivity.RES_PRIVACY_POLICY);
                return;
            case R.id.tvwServiceAgreement:
                openPolicy(PolicyActivity.RES_SERVICE_AGREEMENT);
                return;
            default:
                return;
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // On a first run only the dialog is shown; the countdown text, the click listeners and the
        // permission request are skipped here.
        if (new VersionPreferences(this).isFirstRun()) {
            showPolicyDialog();
            return;
        }
        // The countdown text starts at 03 before the first tick.
        tvwTime.setText("03");
        layWelcome.setOnClickListener(this);
        tvwPrivacyPolicy.setOnClickListener(this);
        tvwServiceAgreement.setOnClickListener(this);
        requestPermissions();
    }

    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The countdown starts whatever the grant results are and for any request code.
        startTimer();
    }
}
