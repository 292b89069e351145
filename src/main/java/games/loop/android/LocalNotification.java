/*
 * Schedules local notifications from the Unity activity and posts them when they fire.
 * SetNotification cancels any alarm with the same id, makes sure the notification channel exists,
 * then sets a wall-clock alarm whose broadcast comes back to this receiver with the title,
 * message, id and bundle as extras. onReceive rebuilds a notification from those extras, makes a
 * tap open LocalNotificationLauncher with the id, and posts it under that id. The static methods
 * need UnityPlayer.currentActivity to be set, and the channel id and vibration pattern are shared
 * by channel creation and the builder.
 */
package games.loop.android;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.unity3d.player.UnityPlayer;

public class LocalNotification extends BroadcastReceiver
{
    /**
     * Channel id used both when the channel is created and by the NotificationCompat builder; on
     * API 26+ a notification is shown only on a channel with a matching id.
     */
    private static String channel = "loop_games";
    /**
     * Pattern alternates off and on durations in milliseconds: wait 500, then vibrate 500.
     */
    private static long[] vibration = new long[] {500, 500};

    private static void CreateNotificationChannel()
    {
        // Channels exist only from API 26 (O); older versions rely on the per-notification
        // settings from the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel(channel, "Loop Games", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("We make good casual games.");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(vibration);
        // Creating a channel whose id already exists makes no duplicate, so SetNotification can
        // call this on every schedule.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * delayMs counts from now, so 3600000 fires about an hour after the call; id keys the alarm,
     * its PendingIntent and the posted notification.
     */
    public static void SetNotification(String bundle, int id, long delayMs, String title, String message)
    {
        // Clears any alarm already scheduled under this id, so one id has at most one pending
        // alarm.
        CancelPendingNotification(id);

        CreateNotificationChannel();

        Context context = UnityPlayer.currentActivity;

        Intent intent = new Intent(context, LocalNotification.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("bundle", bundle);

        // Using the id as request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and can wake the device; since API 19 set() is inexact,
        // so the system may deliver somewhat later.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // An intent without an id falls back to 0.
        int id = intent.getIntExtra("id", 0);
        String bundle = intent.getStringExtra("bundle");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");

        Boolean soundAndVibration = true;
        Resources res = context.getResources();

        Intent startUnityIntent = new Intent(context, LocalNotificationLauncher.class);
        startUnityIntent.putExtra("id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(startUnityIntent);

        // The id is the request code, so each notification keeps its own launch PendingIntent and
        // "id" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, startUnityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        // Auto-cancel removes the notification once it is tapped.
        builder.setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(message)
            .setTicker(message);

        // Icons are resolved by name at runtime, so these resources must exist in the app package;
        // getIdentifier returns 0 for a missing name.
        builder.setSmallIcon(res.getIdentifier("ic_stat_small_icon", "drawable", context.getPackageName() ));
        builder.setLargeIcon(BitmapFactory.decodeResource(res, res.getIdentifier("icon_notification", "mipmap", context.getPackageName() )));

        // soundAndVibration is true, so vibration and a blue light blinking 3000 ms on and 3000 ms
        // off are set; on API 26+ the channel's own settings govern these.
        if (soundAndVibration)
            builder.setVibrate(vibration);

        if (soundAndVibration)
            builder.setLights(Color.BLUE, 3000, 3000);

        // On API 26+ the collapsed view uses the custom layout, whose title and message views are
        // also looked up by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), res.getIdentifier("loop_notification", "layout", context.getPackageName()));
            remoteView.setTextViewText(res.getIdentifier("notif_message", "id", context.getPackageName()), message);
            remoteView.setTextViewText(res.getIdentifier("notif_title", "id", context.getPackageName()), title);
            builder.setCustomContentView(remoteView);
        }

        // Posting with an id that is still shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Matching ignores extras, so a bare intent with the same component and request code finds the
     * PendingIntent that SetNotification scheduled.
     */
    public static void CancelPendingNotification(int id)
    {
        Context context = UnityPlayer.currentActivity;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, LocalNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
