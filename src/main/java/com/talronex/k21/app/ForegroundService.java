/*
 * Keeps the app in the foreground state through a persistent notification. onCreate builds the
 * notification, with a high-importance channel on Android O and later, so that tapping it opens
 * MainActivity, and then enters the foreground state under id 1; onDestroy removes the
 * notification. The service cannot be bound, and START_NOT_STICKY means the system does not
 * recreate it after killing the process.
 */
package com.talronex.k21.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.talronex.k21.R;
import com.talronex.k21.ui.activity.MainActivity;

public class ForegroundService extends Service{

    final String channelId = "com.talronex.k21";
    final String channelName = "K21";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager manager = (NotificationManager)getSystemService(
                NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the null check guards the result of getSystemService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,  channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentTitle(getString(R.string.app_name))
               .setContentText(getString(R.string.tips_running))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        // On API 26+ this must follow startForegroundService promptly, which is why it runs in
        // onCreate.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
