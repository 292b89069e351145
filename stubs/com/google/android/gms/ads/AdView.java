// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner view. A load completes at once,
// or fails when the device has no network; a loaded banner reports its impression's revenue.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loading;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Unlike the Google Mobile Ads AdView, which loads asynchronously, this stub loads within this
     * call, calls onAdLoaded, and then reports a fixed paid event of 1000 micros at once.
     */
    public void loadAd(AdRequest adRequest) {
        loading = true;
        LoadAdError error = LoadAdError.ifOffline(getContext());
        loading = false;
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        responseInfo = new ResponseInfo();
        adListener.onAdLoaded();
        onPaidEventListener.onPaidEvent(new AdValue(1000));
    }

    public void resume() {}

    public void pause() {}
}
