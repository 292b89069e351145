// Stand-in for the Vungle mediation adapter's consent (an ad service, not rebuilt here): keeps the
// consent that it is told.
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    public static Vungle.Consent consentStatus;
    public static String consentMessageVersion;

    public static void updateConsentStatus(Vungle.Consent status, String messageVersion) {
        consentStatus = status;
        consentMessageVersion = messageVersion;
    }
}
