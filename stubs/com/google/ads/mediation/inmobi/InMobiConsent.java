// Stand-in for the InMobi mediation adapter's consent (an ad service, not rebuilt here): keeps the
// GDPR consent that it is told.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    public static JSONObject gdprConsent;

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }
}
