/*
 * Shows a crash message as a long, centred toast from its own thread.
 */
package com.talronex.k21.app;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

class ToastThread extends Thread {
    final CrashHandler owner;
    final String message;

    ToastThread(CrashHandler owner, String msg) {
        this.owner = owner;
        this.message = msg;
    }

    @Override
    public void run() {
        // Toast needs a Looper on the calling thread; loop() then keeps the thread running so the
        // toast can display until the process is killed.
        Looper.prepare();
        Toast toast = Toast.makeText(owner.context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Looper.loop();
    }
}
