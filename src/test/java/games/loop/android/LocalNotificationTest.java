/*
 * Robolectric tests of the local notifications. SetNotification schedules one AlarmManager alarm
 * per id, and the test reads the PendingIntent of that alarm back through the shadow. The test
 * then calls onReceive directly with the saved intent in place of the fired alarm, checks the
 * notification that gets posted, and follows its tap intent through LocalNotificationLauncher to
 * the game's activity.
 */
package games.loop.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Context context;
    /**
     * The shadow exposes the scheduled alarms and their PendingIntents without any real time
     * passing.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void openGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        context = UnityPlayer.currentActivity;
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void setNotificationSchedulesOneAlarmPerIdAndCancelRemovesIt() {
        LocalNotification.SetNotification("com.CaldaTia.Yatzy", 7, 60000, "Yatzy", "first");
        long before = System.currentTimeMillis();
        // The same id, 7, is scheduled twice, and the second alarm replaces the first. The trigger
        // time is computed inside the call, so before and after bracket it: for example, now +
        // 3600000 ms.
        LocalNotification.SetNotification("com.CaldaTia.Yatzy", 7, 3600000, "Yatzy", "second");
        long after = System.currentTimeMillis();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000 && alarm.getTriggerAtMs() <= after + 3600000);
        // The message travels as an extra of the alarm's intent, so the replaced alarm carries
        // "second".
        assertEquals("second", shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));

        LocalNotification.CancelPendingNotification(7);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void firedAlarmPostsTheNotificationThatOpensTheGame() {
        LocalNotification.SetNotification("com.CaldaTia.Yatzy", 7, 60000, "Yatzy", "Come back!");
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // Calls the receiver directly in place of waiting for the alarm to fire.
        new LocalNotification().onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the same id that the alarm was scheduled with.
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Yatzy", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", notification.extras.getString(Notification.EXTRA_TEXT));
        // The icon and the layout are found by resource name, so renaming either resource breaks
        // the notification.
        assertEquals(context.getResources().getIdentifier("ic_stat_small_icon", "drawable", context.getPackageName()),
                notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(context.getResources().getIdentifier("loop_notification", "layout", context.getPackageName()),
                notification.contentView.getLayoutId());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LocalNotificationLauncher.class.getName(), tapped.getComponent().getClassName());
        ActivityController<LocalNotificationLauncher> launcher = Robolectric.buildActivity(LocalNotificationLauncher.class, tapped).setup();
        // The launcher starts the package's launch intent, which resolves to UnityPlayerActivity,
        // and then finishes itself.
        Intent opened = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
    }
}
