/*
 * Relays a transition's start and end, together with the Window given at construction, to static
 * handlers in SharedElementTransitionHelper, so that class can act on the window at both points.
 */
package app.transition;

import android.transition.Transition;
import android.view.Window;

class WindowTransitionListener extends BaseTransitionListener {
    final SharedElementTransitionHelper owner;
    final Window window;

    WindowTransitionListener(SharedElementTransitionHelper owner, Window window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        SharedElementTransitionHelper.onWindowTransitionStart(this.window);
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        SharedElementTransitionHelper.onWindowTransitionEnd(this.window);
    }
}
