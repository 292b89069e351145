// Stand-in for IronSource (an ad service, not rebuilt here): keeps the consent that it is told.
package com.ironsource.mediationsdk;

public class IronSource {
    public static Boolean consent;

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }
}
