/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which is served only as an AAR. The screens
 * use nothing beyond the platform Activity, so it hands everything on to it.
 */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike AppCompatActivity, which brings the support action bar.
 */
public class AppCompatActivity extends Activity {
}
