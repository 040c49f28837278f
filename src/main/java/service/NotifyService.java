/*
 * Schedules, cancels and clears local notifications and returns the push token. The AutoService
 * annotation registers the class for ServiceLoader lookups. An alarm's broadcast carries the
 * extras to NotifyReceiver; cancelling rebuilds the same intent through alarmIntent to find that
 * alarm.
 */
package service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import push.PushSdk;

/**
 * Local notifications: an alarm fires NotifyReceiver, which posts the notification.
 */
@AutoService(NotifyService.class)
public class NotifyService {

    /**
     * Posts the notification after the given seconds; a later one with the same identifier
     * replaces it.
     */
    public void scheduleNotification(Activity activity, int seconds, String identifier, String title, String body, String imagePath) {
        // The identifier sits in the data URI, which intent matching compares while extras are
        // not, so identifiers keep separate alarms despite request code 0.
        Intent intent = alarmIntent(activity, identifier)
                .putExtra(NotifyReceiver.EXTRA_TITLE, title)
                .putExtra(NotifyReceiver.EXTRA_BODY, body)
                .putExtra(NotifyReceiver.EXTRA_IMAGE, imagePath);
        // FLAG_UPDATE_CURRENT swaps in the new extras when this identifier is already pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Example: seconds 90 fires 90000 ms after now.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pendingIntent);
    }

    /**
     * Cancels the alarm of this identifier and removes its notification.
     */
    public void cancelNotification(Activity activity, String identifier) {
        // FLAG_NO_CREATE yields null when nothing is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, alarmIntent(activity, identifier),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
        // Runs even when no alarm was found, removing an already posted notification.
        notificationManager(activity).cancel(NotifyReceiver.notificationId(identifier));
    }

    public void clearNotifications(Activity activity) {
        notificationManager(activity).cancelAll();
    }

    public String getPushToken() {
        return PushSdk.getToken();
    }

    private static Intent alarmIntent(Context context, String identifier) {
        return new Intent(context, NotifyReceiver.class)
                .setData(Uri.fromParts("notify", String.valueOf(identifier), null))
                .putExtra(NotifyReceiver.EXTRA_ID, identifier);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
