/*
 * Keeps one AdMob rewarded ad ready for AdManager, with its state held in a RewardedObject.
 * LoadRewarded and Load both refuse to start while an ad is held or a request is in flight, so at
 * most one request runs at a time. Load runs on the UI thread, stores the ad and its adapter and
 * reports success, and failures retry with doubling delays. Show plays a held ad, or reports the
 * ad closed when there is none. Dismissal or a failed show drops the ad, tells Unity it closed and
 * starts the next load.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class Rewarded {
    private RewardedObject rewardedObj;
    int retryAttempt = 0;
    String id;
    
    public Rewarded(String id){
        this.id = id;
        rewardedObj = new RewardedObject();
        LoadRewarded();
    }

    void LoadRewarded() {
        // Prevents a second load from starting. Load repeats the same check, so direct callers are
        // covered too.
        if(rewardedObj.ad != null || rewardedObj.isLoading){ return; }
        Load(rewardedObj);
    }

    void OnRewardedFailedToLoad(){
        retryAttempt++;
        // Example: the first failure waits 2 s, the second 4 s and the third 8 s. A successful
        // load sets retryAttempt back to 0.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadRewarded();
            }
        }, delayMillis);  
    }

    void Load(RewardedObject rewardedObject){
        if(rewardedObject.isLoading || rewardedObject.ad != null){ return; }
        // Set before moving to the UI thread, so a second call arriving in between sees the
        // request as in flight.
        rewardedObject.isLoading = true;
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(AdManager.instance.unityActivity, id,
                    adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rAd) {
                        rewardedObject.ad = rAd;
                        rewardedObject.isLoading = false;
                        rewardedObject.adapter = rewardedObject.ad.getResponseInfo() != null ? rewardedObject.ad.getResponseInfo().getMediationAdapterClassName() : "";
                        rewardedObject.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                               // The ad can't be shown again, so it is let go and a new one loads.
                               rewardedObject.ad = null;
                               AdManager.instance.OnRewardedClosed();
                               LoadRewarded();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The ad must be dropped before reloading, because LoadRewarded
                                // returns without work while ad is non-null.
                                rewardedObject.ad = null;
                                AdManager.instance.OnRewardedClosed();
                                LoadRewarded();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });

                        rewardedObject.ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                if (adValue == null) return;
                                AdManager.instance.OnAdImpression("rewarded", id, rewardedObject.adapter, adValue.getValueMicros());
                            }
                        });

                        retryAttempt = 0;
                        AdManager.instance.OnRewardedLoaded();
                        // This call returns at once because ad is now set. The next load starts
                        // only after this ad is dismissed or fails to show.
                        LoadRewarded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing isLoading lets the retry get past the guard in LoadRewarded.
                        rewardedObject.isLoading = false;
                        OnRewardedFailedToLoad();
                    }
                });
            }
        }); 
    }

    boolean IsLoaded(){
        return rewardedObj.ad != null;
    }

    public void Show() {
        //without a loaded ad, report the ad as closed right away and start loading
        AdManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so it sees the ad state at the moment of showing
                // rather than when Show was called.
                if(rewardedObj.ad != null){
                    rewardedObj.Show();
                }
                else { 
                    AdManager.instance.OnRewardedClosed();
                    LoadRewarded();
                }
            }
        });
    }

    //holds a rewarded ad together with its loading state
    class RewardedObject {
        /**
         * Non-null only while a loaded, unshown ad is held. The loading guards and IsLoaded read
         * it.
         */
        public RewardedAd ad;
        public boolean isLoading = false;
        public String adapter;

        /**
         * Called only when ad is non-null. The reward callback fires separately from dismissal, so
         * Unity can receive both completed and closed for one ad.
         */
        public void Show(){
            ad.show(AdManager.instance.unityActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    AdManager.instance.OnRewardedCompleted();
                }
            });
        }
    }
}
