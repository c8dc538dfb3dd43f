/*
 * Stands in for Toast.makeText under Robolectric. The toast comes from ShadowToast's own makeText,
 * and when the app's target SDK is below 30 it also gets a TextView with id android.R.id.message
 * showing the same text, so code that looks that view up finds one.
 */
package com.talronex.k21.host;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host configuration, not project code: Robolectric's text toast has no view, while Android gives
 * an app targeting API 29 or lower a text view with id android.R.id.message, which DialogUtils
 * styles. From API 30 a text toast has no view, as here.
 */
@Implements(Toast.class)
public class MessageViewToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Calls the parent shadow by name, because an unqualified makeText here would call this
        // method again without end.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        if (context.getApplicationInfo().targetSdkVersion < 30) toast.setView(message);
        return toast;
    }
}
