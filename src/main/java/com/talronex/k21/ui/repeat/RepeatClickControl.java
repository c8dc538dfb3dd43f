/*
 * Turns a long press on a view into repeated clicks. Once startRepeat arms it, each long press
 * starts a thread running RepeatRunnable, which polls the view's pressed state every intervalMs
 * and posts start, click and stop messages to RepeatHandler for delivery on the thread that built
 * the control. stopRepeat only disarms later long presses; a thread already running ends when the
 * view is released.
 */
package com.talronex.k21.ui.repeat;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

public class RepeatClickControl {

    private View view;
    private long intervalMs;
    private RepeatHandler repeatHandler;

    boolean repeating = false;

    public RepeatClickControl(View view) {
        this.view = view;
        // Handler() binds to the constructing thread's Looper and throws without one, so build the
        // control on a Looper thread such as the UI thread.
        this.repeatHandler = new RepeatHandler(view);
        this.view.setOnLongClickListener(new RepeatLongClickListener(this));
    }

    public void setRepeatListener(RepeatListener repeatListener) {
        repeatHandler.setListener(repeatListener);
    }

    public void startRepeat(int intervalMs) {
        this.repeating = true;
        this.intervalMs = intervalMs;
    }

    public void stopRepeat() {
        this.repeating = false;
    }

    public interface RepeatListener {

        void onStart();

        void onStop();
    }

    private static class RepeatHandler extends Handler {

        /**
         * Weak references let the view and listener be collected while messages wait; a cleared
         * reference just skips that message.
         */
        private WeakReference<View> viewRef;

        private WeakReference<RepeatListener> listenerRef;

        RepeatHandler(View view) {
            viewRef = new WeakReference<>(view);
        }

        void setListener(RepeatListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    RepeatListener listener = listenerRef == null ? null : listenerRef.get();
                    if (listener != null) {
                        if (msg.what == 0) {
                            listener.onStart();
                        }
                        else {
                            listener.onStop();
                        }
                    }
                    break;
                case 1:
                    View view = viewRef.get();
                    if (view != null) {
                        view.callOnClick();
                    }
                    break;
            }
        }
    }

    class RepeatRunnable implements Runnable {

        private int ticks;

        @Override
        public void run() {
            repeatHandler.sendEmptyMessage(0);
            while (view.isPressed()) {
                ticks++;
                // Only every fifth poll clicks, and ticks starts at 0 per long press: with a 20 ms
                // interval the first click comes about 80 ms after the press, then about every 100
                // ms.
                if (ticks % 5 == 0) {
                    repeatHandler.sendEmptyMessage(1);
                }
                SystemClock.sleep(intervalMs);
            }
            repeatHandler.sendEmptyMessage(2);
        }
    }
}
