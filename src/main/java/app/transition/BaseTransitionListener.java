/*
 * Package-private, so only classes in app.transition can extend it. Every callback is empty, so
 * any event a subclass does not override, pause and resume included, has no effect.
 */
package app.transition;

import android.transition.Transition;

/**
 * A transition listener that ignores every event; subclasses override only what they need.
 */
class BaseTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
