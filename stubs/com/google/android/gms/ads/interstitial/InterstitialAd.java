// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an interstitial. A load completes at once,
// or fails when the device has no network; a show is seen, paid for and closed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    /**
     * Unlike the real SDK, this calls back synchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        LoadAdError error = LoadAdError.ifOffline(context);
        if (error != null) {
            callback.onAdFailedToLoad(error);
        } else {
            callback.onAdLoaded(new InterstitialAd());
        }
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * All events fire at once; real dismissal waits on the user.
     */
    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        onPaidEventListener.onPaidEvent(new AdValue(5000));
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
