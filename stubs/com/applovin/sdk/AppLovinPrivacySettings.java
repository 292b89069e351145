// Stand-in for AppLovin's privacy settings (an ad service, not rebuilt here): keeps the consent
// that it is told.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
