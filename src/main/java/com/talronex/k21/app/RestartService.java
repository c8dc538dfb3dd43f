/*
 * Restarts the app. restartProcess asks the system to start this service and then kills the
 * current process. Each start command schedules a RelaunchTask two seconds later, which reopens
 * the welcome screen.
 */
package com.talronex.k21.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

public class RestartService extends Service {
    private static final int DELAY=2000;
    private Handler handler=new Handler();

    public static void restartProcess(Context context) {
        context.startService(new Intent(context, RestartService.class));
        Process.killProcess(Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.postDelayed(new RelaunchTask(this), DELAY);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
