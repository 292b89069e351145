/*
 * Robolectric tests of AdManager, started the way the game starts it: building a LoopManager
 * creates the AdManager, and each test then reads it from the static AdManager.instance. The tests
 * first let initialization and the first-session timer finish, then call the Show and Hide
 * methods. They check results in two ways: through the static fields of the ad-service stubs, and
 * by counting what Unity received, read back from the log entries under the tag "Unity". The stubs
 * complete each load and show at once, so every outcome is visible after one idle of the main
 * looper.
 */
package games.loop.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import games.loop.android.LoopManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Rebuilt before each test, so a finished activity or a changed network in one test does not
     * carry into the next.
     */
    private Activity activity;

    @Before
    public void openGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void resetStandIns() {
        // Static stub fields keep their values between tests, and
        // moPubAsksForConsentOnlyWhereGdprApplies sets both, so they are cleared here.
        PersonalInfoManager.gdprApplies = null;
        AppLovinPrivacySettings.hasUserConsent = null;
    }

    /** Starts the ads as the game does. */
    private AdManager start() throws InterruptedException {
        // The constructor creates the AdManager, and AdManager.instance is read right after, so no
        // other LoopManager may be built in between.
        new LoopManager(UnityPlayer.currentActivity, "LoopManager");
        return initialize(AdManager.instance);
    }

    /** Lets AdMob's initialization complete and the first session's interstitial timer run. */
    private static AdManager initialize(AdManager ads) throws InterruptedException {
        // MobileAds posts its completion to the main looper, so nothing initializes until this
        // idle runs it.
        idle();
        while (ads.timer != null) Thread.sleep(10);
        // The timer lets its field go before it creates the interstitial, so give that a moment.
        for (int i = 0; i < 100 && ads.interstitialOnFirstSession && ads.interstitial == null; i++) Thread.sleep(10);
        // Runs whatever the timer posted back to the main thread, such as the interstitial's load
        // callback.
        idle();
        return ads;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the banner's first request, which goes out after two seconds. */
    private static void waitForBanner() throws InterruptedException {
        // Real time, not looper time: 300 ms of margin past the two-second delay.
        Thread.sleep(2300);
        idle();
    }

    private static int received(String message) {
        // Counts messages by prefix and over the whole test, so totals only grow, and
        // "OnRewardedCompleted" also matches "OnRewardedCompleted(success)".
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(message)) count++;
        }
        return count;
    }

    private void setNetwork(NetworkInfo network) {
        // A null active network makes the stubs' LoadAdError.ifOffline fail every load.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private AdView bannerView() {
        // The banner is added straight into the activity's content frame; this gives the first
        // AdView found there, or null if there is none.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) return (AdView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void startReportsConsentStartsNetworksAndCreatesEveryFormat() throws InterruptedException {
        AdManager ads = start();

        AdColonyAppOptions adColony = AdColonyMediationAdapter.getAppOptions();
        assertEquals(true, adColony.privacyFrameworkRequired.get(AdColonyAppOptions.GDPR));
        // Every network is told the same thing, that consent is not given, and AdColony receives
        // it as the string "0".
        assertEquals("0", adColony.privacyConsentString.get(AdColonyAppOptions.GDPR));
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(false, IronSource.consent);
        assertEquals("0", Tapjoy.userConsent);
        assertEquals(Vungle.Consent.OPTED_OUT, VungleConsent.consentStatus);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        assertFalse(InMobiConsent.gdprConsent.optBoolean("gdpr_consent_available", true));
        assertTrue(AppLovinSdk.initialized);
        // The MoPub unit id must equal the string resource named defaultMopubId, looked up by
        // name.
        assertEquals(activity.getString(activity.getResources().getIdentifier("defaultMopubId", "string", activity.getPackageName())),
                MoPub.configuration.adUnitId);

        assertTrue(ads.isFirstLaunch);
        assertNotNull(ads.rewarded);
        assertNotNull(ads.interstitial);
        assertNotNull(ads.banner);
    }

    @Test
    public void firstLaunchHoldsFormatsBackAsSetAndLaterLaunchesCreateAll() throws InterruptedException {
        // Built by hand rather than through start(), so the two flags can be set before the idle
        // that runs initialization reads them.
        new LoopManager(activity, "LoopManager");
        AdManager first = AdManager.instance;
        first.interstitialOnFirstSession = false;
        first.bannerOnFirstSession = false;
        initialize(first);
        assertNotNull(first.rewarded);
        assertNull(first.interstitial);
        assertNull(first.banner);

        // The "launched" preference written by the first LoopManager makes this one see a later
        // launch.
        AdManager later = start();
        assertFalse(later.isFirstLaunch);
        assertNotNull(later.interstitial);
        assertNotNull(later.banner);

        // A first launch with a delay creates the interstitial only once the delay has passed.
        activity.getSharedPreferences("loop_games", Context.MODE_PRIVATE).edit().clear().commit();
        new LoopManager(activity, "LoopManager");
        AdManager firstDelayed = AdManager.instance;
        firstDelayed.adDelayFirstSession = 1;
        idle();
        // Right after initialization the delay is still running, so no interstitial exists yet.
        assertNull(firstDelayed.interstitial);
        initialize(firstDelayed);
        assertNotNull(firstDelayed.interstitial);
    }

    @Test
    public void interstitialLoadsShowsAndLoadsTheNext() throws InterruptedException {
        AdManager ads = start();
        assertEquals(1, received("AdManager.OnInterstitialLoaded"));

        ads.ShowInterstitial();
        idle();
        assertEquals(1, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\""));
        // Two loads in total: the first, plus the reload after the shown ad is dismissed.
        assertEquals(2, received("AdManager.OnInterstitialLoaded"));
    }

    @Test
    public void cappingHoldsInterstitialsBackAndARewardedAdResetsItsClock() throws InterruptedException {
        AdManager ads = start();
        ads.ShowInterstitial();
        idle();
        // Shown straight after the first, so it falls inside the capping interval and is dropped.
        ads.ShowInterstitial();
        idle();
        assertEquals(1, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\""));

        // Moving lastAdTime back by one capping interval makes an interstitial due; the rewarded
        // ad shown next sets the clock again, so the following interstitial is held back.
        ads.lastAdTime -= ads.capping;
        ads.ShowRewarded();
        idle();
        ads.ShowInterstitial();
        idle();
        assertEquals(1, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\""));

        ads.lastAdTime -= ads.capping;
        ads.ShowInterstitial();
        idle();
        assertEquals(2, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\""));

        ads.lastAdTime -= ads.capping;
        // With this flag off, no interstitial is shown even though the capping interval has
        // passed.
        ads.show_interstitial = false;
        ads.ShowInterstitial();
        idle();
        assertEquals(2, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\""));
    }

    @Test
    public void rewardedLoadsRewardsClosesAndLoadsTheNext() throws InterruptedException {
        AdManager ads = start();
        assertEquals(1, received("AdManager.OnRewardedLoaded"));

        // The stub fires shown, paid, reward and dismissed in that order, all within this call.
        ads.ShowRewarded();
        idle();
        assertEquals(1, received("LoopManager.OnAdImpression({\"adType\":\"rewarded\""));
        assertEquals(1, received("AdManager.OnRewardedCompleted(success)"));
        assertEquals(1, received("AdManager.OnRewardedClosed"));
        assertEquals(2, received("AdManager.OnRewardedLoaded"));

        // An ad that fails to show is let go, so the next one loads.
        activity.finish();
        ads.ShowRewarded();
        idle();
        assertEquals(2, received("AdManager.OnRewardedClosed"));
        assertEquals(1, received("AdManager.OnRewardedCompleted(success)"));
        assertEquals(3, received("AdManager.OnRewardedLoaded"));
    }

    @Test
    public void failedLoadsRetryAndRewardedWithNoneLoadedClosesAtOnce() throws InterruptedException {
        // Saved so the network can be restored later and the retries can succeed.
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setNetwork(null);
        AdManager ads = start();
        assertEquals(0, received("AdManager.OnRewardedLoaded"));
        assertEquals(0, received("AdManager.OnInterstitialLoaded"));

        // With no ad loaded, the game still receives Closed, so it is not left waiting; the prefix
        // count of 0 covers any form of Completed.
        ads.ShowRewarded();
        idle();
        assertEquals(1, received("AdManager.OnRewardedClosed"));
        assertEquals(0, received("AdManager.OnRewardedCompleted"));

        setNetwork(network);
        // Moves the looper clock two seconds ahead, which runs the retries that were queued while
        // offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, received("AdManager.OnRewardedLoaded"));
        assertEquals(1, received("AdManager.OnInterstitialLoaded"));
    }

    @Test
    public void bannerSitsAtTheBottomAndShowsOnlyWhenAsked() throws InterruptedException {
        AdManager ads = start();
        AdView view = bannerView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(View.GONE, view.getVisibility());

        // Once the first request has gone out, the ad has a response but stays GONE until
        // ShowBanner is called.
        waitForBanner();
        assertNotNull(view.getResponseInfo());
        assertEquals(View.GONE, view.getVisibility());

        ads.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        ads.HideBanner();
        idle();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void impressionNamesTheNetworkFromTheAdapter() throws InterruptedException {
        AdManager ads = start();
        ads.ShowInterstitial();
        idle();
        // The network name comes from the stub's adapter class, which is AdColony's. The slash is
        // escaped because Android's JSONObject.toString writes "/" as "\/".
        assertEquals(1, received("LoopManager.OnAdImpression({\"adType\":\"interstitial\",\"network\":\"adcolony\","
                + "\"adUnitId\":\"" + ads.interstitialId.replace("/", "\\/") + "\",\"valueMicros\":"));

        // Maps each adapter class name to the name of its network; an empty name gives an empty
        // result.
        assertEquals("admob", ads.AdapterToNetwork("com.google.ads.mediation.admob.AdMobAdapter"));
        assertEquals("applovin", ads.AdapterToNetwork("com.applovin.mediation.ApplovinAdapter"));
        assertEquals("", ads.AdapterToNetwork(""));
    }

    @Test
    public void moPubAsksForConsentOnlyWhereGdprApplies() throws InterruptedException {
        start();
        // gdprApplies is still null after the reset, so no consent dialog is asked for.
        assertEquals(0, received("LoopManager.ShowGDPRConsent"));

        PersonalInfoManager.gdprApplies = true;
        AppLovinPrivacySettings.hasUserConsent = null;
        // Called again after the flags are changed, to rerun only the MoPub path.
        AdManager.instance.InitializeMopub();
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(1, received("LoopManager.ShowGDPRConsent()"));
    }
}
