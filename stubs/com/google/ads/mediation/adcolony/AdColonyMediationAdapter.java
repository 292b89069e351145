// Stand-in for the AdColony mediation adapter of Google Mobile Ads (an ad service, not rebuilt
// here): holds the app options that AdColony starts with.
package com.google.ads.mediation.adcolony;

import com.adcolony.sdk.AdColonyAppOptions;

public class AdColonyMediationAdapter {
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }
}
