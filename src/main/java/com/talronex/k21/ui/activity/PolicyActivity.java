/*
 * Shows either the privacy policy or the service agreement from the app's bundled HTML assets,
 * with a matching title, and closes when the agree button is pressed.
 */
package com.talronex.k21.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.k21.R;

public class PolicyActivity extends AppCompatActivity {

    public static final int RES_PRIVACY_POLICY = 1;
    public static final int RES_SERVICE_AGREEMENT = 2;

    @BindView(R.id.btnAgree)
    Button btnAgree;
    @BindView(R.id.tvwTitle)
    TextView tvwTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ButterKnife.bind(this);
        // A missing resId defaults to the privacy policy; any value other than RES_PRIVACY_POLICY,
        // not only RES_SERVICE_AGREEMENT, shows the agreement.
        int resId = getIntent().getIntExtra("resId", RES_PRIVACY_POLICY);
        if (resId == RES_PRIVACY_POLICY) {
            tvwTitle.setText(R.string.privacy_policy);
            webView.loadUrl("file:///android_asset/html/privacy_policy.html");
        } else {
            tvwTitle.setText(R.string.service_agreement);
            webView.loadUrl("file:///android_asset/html/service_agreement.html");
        }
        // Agreeing only finishes this screen; no result is set.
        btnAgree.setOnClickListener(v -> finish());
    }
}
