/*
 * Keeps one AdMob interstitial loaded for AdManager. Loading starts in the constructor and runs on
 * the UI thread. A loaded ad is stored, tagged with its mediation adapter and reported to Unity
 * through AdManager, while a failed load retries after a growing delay. After the ad is dismissed
 * or fails to show, a new one is loaded, so Show needs only a non-null ad.
 */
package games.loop.ads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class Interstitial {
    InterstitialAd mInterstitialAd;
    String id;
    String adapter;
    int retryAttempt = 0;

    public Interstitial(String id){
        this.id = id;
        LoadAd();
    }

    void LoadAd(){
        // Cleared first so that Show returns early while a new ad loads, instead of reusing the
        // one already shown.
        mInterstitialAd = null;
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(AdManager.instance.unityActivity, id, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Saved once per load so that paid events for this ad report the adapter
                        // that served it.
                        adapter = mInterstitialAd.getResponseInfo() != null ? mInterstitialAd.getResponseInfo().getMediationAdapterClassName() : "";
                        // A success resets the backoff, so the next failure waits 2 s again.
                        retryAttempt = 0;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {  
                                LoadAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                LoadAd();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });

                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                if (adValue == null) return;
                                AdManager.instance.OnAdImpression("interstitial", id, adapter, adValue.getValueMicros());
                            }
                        });

                        AdManager.instance.OnInterstitialLoaded();
                    }
            
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // retry with exponential backoff
                        mInterstitialAd = null;
                        retryAttempt++;
                        // The delay doubles with each consecutive failure: 2 s after the first, 4
                        // s after the second, 8 s after the third.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadAd();
                            }
                        }, delayMillis);
                    }
                });
            }
        });
    }

    void Show(){
        if(mInterstitialAd == null){ return; }
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stamping the time just before showing starts the capping interval from this ad,
                // and ShowInterstitial measures against it.
                AdManager.instance.lastAdTime = (System.currentTimeMillis() / 1000); // set last ad to now
                mInterstitialAd.show(AdManager.instance.unityActivity);
            }
        });
    }
}
