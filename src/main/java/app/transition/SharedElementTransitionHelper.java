/*
 * Maps a window transition's start and end to alpha 0 and 1 on one static captured view, which
 * callers place in capturedViewRef before the transition runs.
 */
package app.transition;

import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * Holds the view captured for a shared-element transition. It is hidden while the window's
 * transition runs and shown again at its end.
 */
public class SharedElementTransitionHelper {
    /**
     * A weak reference, so the helper never keeps the view alive; a null or cleared reference
     * turns both calls into no-ops.
     */
    static WeakReference<View> capturedViewRef;

    static void onWindowTransitionStart(Window window) {
        setCapturedAlpha(0.0f);
    }

    static void onWindowTransitionEnd(Window window) {
        setCapturedAlpha(1.0f);
    }

    private static void setCapturedAlpha(float alpha) {
        View view = capturedViewRef != null ? capturedViewRef.get() : null;
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
