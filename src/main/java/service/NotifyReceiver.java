/*
 * Posts a local notification built from the broadcast's extras: title, body, an optional large
 * image and an identifier. The identifier's hash becomes the notification id, so NotifyService can
 * remove the same notification by computing the same hash.
 */
package service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Posts the notification that NotifyService scheduled, opening the app when tapped.
 */
public class NotifyReceiver extends BroadcastReceiver {

    public static final String EXTRA_ID = "identifier";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_IMAGE = "imagePath";
    private static final String CHANNEL_ID = "local_notification";

    /**
     * String.valueOf turns a null identifier into "null", so a null still hashes, and equal
     * identifiers always map to the same id.
     */
    public static int notificationId(String identifier) {
        return String.valueOf(identifier).hashCode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not fail, so this can run on every
        // broadcast.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_BODY))
                .setAutoCancel(true);
        // The package may have no launch intent; the notification is then posted with no tap
        // action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        String imagePath = intent.getStringExtra(EXTRA_IMAGE);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        if (imagePath != null) {
            builder.setLargeIcon(BitmapFactory.decodeFile(imagePath));
        }
        manager.notify(notificationId(intent.getStringExtra(EXTRA_ID)), builder.build());
    }
}
