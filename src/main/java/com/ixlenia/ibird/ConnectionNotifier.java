/*
 * Posts a system notification that closes when tapped. On Android 8 and later it first makes sure
 * the channel exists, because a notification without a channel is not shown there.
 */
package com.ixlenia.ibird;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class ConnectionNotifier {

    public void showNotification(Context context, String channel, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel string is both the id and the visible name. Creating a channel that
            // already exists does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_ibirdround128)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
