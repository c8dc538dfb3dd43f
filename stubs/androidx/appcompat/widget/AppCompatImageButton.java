/*
 * Stand-in for androidx.appcompat's AppCompatImageButton, which is served only as an AAR: the
 * platform ImageButton with the same constructors.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AppCompatImageButton extends ImageButton {
    /**
     * Only this constructor exists, while the library class also has (Context) and (Context,
     * AttributeSet) ones and applies AppCompat tinting.
     */
    public AppCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
