package games.loop.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import games.loop.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity host's part (opens the game's activity, creates LoopManager and makes
 * the calls that the game's scripts make) and prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        new LoopManager(UnityPlayer.currentActivity, "LoopManager");
        // Runs the posted completion of MobileAds.initialize.
        shadowOf(Looper.getMainLooper()).idle(); // AdMob's initialization completes
        // The extra 500 ms is a margin past two seconds.
        Thread.sleep(2500); // the banner's first request goes out after two seconds
        shadowOf(Looper.getMainLooper()).idle();

        AdManager.instance.ShowBanner();
        AdManager.instance.ShowInterstitial();
        AdManager.instance.ShowRewarded();
        AdManager.instance.HideBanner();
        // The delay is in milliseconds, so 60000 schedules the notification one minute ahead.
        LocalNotification.SetNotification("com.CaldaTia.Yatzy", 1, 60000, "Yatzy", "Come back and play!");
        // Runs anything the calls above posted to the main thread before the log is printed.
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received: " + item.msg);
        }
    }
}
