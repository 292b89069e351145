/*
 * Keeps one interstitial ad loaded for an ad unit. Construction registers this listener and starts
 * a load, and a new load follows a failed load (after a growing delay), a failed display, or the
 * ad being closed. A successful load resets the retry count and notifies MaxManager. Show displays
 * only a ready ad and records the time in MaxManager.lastAdTime; loads and shows both run on the
 * Unity activity's UI thread.
 */
package games.loop.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class Interstitial implements MaxAdListener
{
    String id;
    private MaxInterstitialAd interstitialAd;
    /**
     * Failed loads since the last success; drives the retry delay.
     */
    int retryAttempt = 0;

    public Interstitial(String id)
    {
        this.id = id;
        interstitialAd = new MaxInterstitialAd(id, MaxManager.instance.unityActivity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(MaxManager.instance.revenueListener);
        LoadAd();
    }

    void LoadAd()
    {
        MaxManager.instance.unityActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                });
    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        retryAttempt = 0;
        MaxManager.instance.OnInterstitialLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error)
    {
        retryAttempt++;
        // Exponential backoff, capped at 2^6 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, retryAttempt)));
        // A Handler without arguments binds to the Looper of the thread running this callback;
        // LoadAd posts the actual load to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        LoadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // A shown interstitial is used up, so the next one is requested as soon as it closes.
        LoadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    void Show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run() {
                        // If no ad is ready the call does nothing and lastAdTime stays unchanged.
                        if (interstitialAd.isReady())
                        {
                            // Stored as whole seconds since the Unix epoch.
                            MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
                            interstitialAd.showAd();
                        }
                    }
                });
    }
}
