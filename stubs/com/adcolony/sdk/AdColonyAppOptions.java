// Stand-in for AdColony's app options (an ad service, not rebuilt here): keeps the privacy
// settings that it is told, by privacy framework.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    public static final String GDPR = "GDPR";

    public final Map<String, Boolean> privacyFrameworkRequired = new HashMap<>();
    public final Map<String, String> privacyConsentString = new HashMap<>();

    public void setPrivacyFrameworkRequired(String framework, boolean required) {
        privacyFrameworkRequired.put(framework, required);
    }

    public void setPrivacyConsentString(String framework, String consent) {
        privacyConsentString.put(framework, consent);
    }
}
