// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the events of a banner.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdClosed() {}
}
