// Stand-in for MoPub's personal info manager (an ad service, not rebuilt here): whether GDPR
// applies is held here, null (unknown) until a test sets it.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public static Boolean gdprApplies;

    public Boolean gdprApplies() {
        return gdprApplies;
    }
}
