/*
 * Emulates the device side of an app run for Robolectric tests: it opens activities and services
 * from the intents the app starts, destroys activities once they finish, and passes their results
 * back. Every opened activity is kept in `screens` in opening order and is never removed, so
 * `top()` and `opened()` see finished ones too. `run()` and `close()` both end in `openStarted()`.
 * That method drains Robolectric's queues of started activities and services, then tears down
 * finishing screens. `screen()` gives a text dump of what is visible, for asserts and debugging.
 */
package com.talronex.k21;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a phone does it: it opens the activities and services the app starts, hands
 * a finished activity's result back to the one that asked for it, and runs the main looper in
 * step with real time so that the app's timers, the radio's callbacks and the animations run.
 */
public class Host {
    /**
     * `run()` sleeps this long between looper advances, so the main looper moves forward in slices
     * of roughly 20 ms of wall time.
     */
    private static final long STEP_MS = 20;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened so far, oldest first; entries stay after their activity is destroyed.
     */
    private final List<Screen> screens = new ArrayList<>();

    public Host() {
        // Animation frames follow the clock that run() advances, instead of moving it on.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * One opened activity, with the caller, request intent and request code needed to send its
     * result back when it finishes.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Opens the launcher activity. */
    public Activity launch() {
        // The launcher intent names its activity, as `open()` requires; request code -1 means no
        // result is ever sent back.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    /** Opens an activity of the app, as the host does for an intent that names it. */
    public Activity open(Class<? extends Activity> cls) {
        return open(new Intent(app, cls), null, -1);
    }

    /** Finishes every activity still open, so none stays registered with the app's services. */
    public void close() throws InterruptedException {
        // `finish()` only marks each activity; `openStarted()` then drives pause, stop and destroy
        // for every finishing screen.
        for (Screen screen : screens) {
            screen.controller.get().finish();
        }
        openStarted();
    }

    /** Runs the main looper in step with real time for the given milliseconds. */
    public void run(long millis) throws InterruptedException {
        // Elapsed time is measured from the start, and each pass idles by the gap since the last
        // pass. The idled slices therefore add up to real elapsed time even when a sleep overruns.
        // For example, passes at 21 and 43 ms idle 21 then 22 ms. The last pass can carry the
        // total a little past `millis`.
        long started = System.currentTimeMillis();
        long ran = 0;
        while (ran < millis) {
            Thread.sleep(STEP_MS);
            long now = System.currentTimeMillis() - started;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran));
            ran = now;
            // Activities or services the app started during this slice are opened before the next
            // slice, so their timers run too.
            openStarted();
        }
    }

    /** How many activities of the class the host has opened. */
    public long opened(Class<? extends Activity> cls) {
        // Counts finished activities as well, because `screens` never shrinks.
        return screens.stream().filter(screen -> cls.isInstance(screen.controller.get())).count();
    }

    /** The topmost activity that has not finished. */
    public Activity top() {
        // Walks from newest to oldest and returns the first activity not finishing; null when
        // nothing is open or all are finishing.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).controller.get();
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }

    private void openStarted() {
        // With no screen there is no activity shadow to read the started-activity queue through.
        if (screens.isEmpty()) return;
        ShadowActivity anyShadow = shadowOf(screens.get(0).controller.get());
        // Each queued start is opened with the current top activity as its caller. Intents without
        // a component are dropped, because `open()` needs a class name.
        for (ShadowActivity.IntentForResult next; (next = anyShadow.getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null) open(next.intent, top(), next.requestCode);
        }
        // Services are started after activities, each one created and given one start command.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            startService(next);
        }
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            // The `isDestroyed()` check makes each finished screen go through teardown and result
            // delivery only once across calls.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                screen.controller.pause().stop().destroy();
                // Only screens opened for a result by a known caller (request code 0 or more) send
                // one. The caller gets its original request intent with the result code and data
                // the finished activity set.
                if (screen.caller != null && screen.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(screen.caller).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
    }

    private Activity open(Intent intent, Activity caller, int requestCode) {
        try {
            // A class that is not found is rethrown as `IllegalStateException`; a class that is
            // not an `Activity` makes `asSubclass` throw.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // Added before `setup()`, so the screen is already tracked while its lifecycle
            // callbacks run.
            screens.add(new Screen(controller, caller, intent, requestCode));
            System.out.println("== opens " + cls.getSimpleName());
            // `setup()` takes the new activity through create, start and resume and makes it
            // visible before returning it.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("== starts " + cls.getSimpleName());
            // The controller is not kept, so the host never stops or destroys services it started.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the top activity shows: its visible texts, its dialog and the toasts shown so far. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== top activity: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        if (top != null) texts(top.getWindow().getDecorView(), out);
        // Only the latest dialog is reported, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // Assumes every shown toast has a `TextView` as its view; another view type would fail
            // the cast.
            out.append("== toast: ").append(((TextView) toast.getView()).getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * Depth-first dump of visible text. Empty `TextView`s are skipped, and `ImageView`s are listed
     * by their content description in brackets.
     */
    private static void texts(View view, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, since its children are not shown
        // either.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
