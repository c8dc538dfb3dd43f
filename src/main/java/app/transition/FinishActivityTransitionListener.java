/*
 * Ends a shared-element exit: when its transition finishes, it makes the view held in
 * SharedElementTransitionHelper's static weak reference fully opaque again, then closes the
 * activity with no further animation.
 */
package app.transition;

import android.app.Activity;
import android.transition.Transition;
import android.view.View;

class FinishActivityTransitionListener extends BaseTransitionListener {
    final SharedElementTransitionHelper owner;
    final Activity activity;

    FinishActivityTransitionListener(SharedElementTransitionHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // Restore the captured view's visibility before closing the activity
        if (SharedElementTransitionHelper.capturedViewRef != null) {
            // The weak reference may already be cleared; the static field is reset only when a
            // live view was restored.
            View capturedView = SharedElementTransitionHelper.capturedViewRef.get();
            if (capturedView != null) {
                capturedView.setAlpha(1.0f);
                SharedElementTransitionHelper.capturedViewRef = null;
            }
        }
        this.activity.finish();
        // Zero resource ids turn off the default close animation, since the transition has already
        // played.
        this.activity.overridePendingTransition(0, 0);
    }
}
