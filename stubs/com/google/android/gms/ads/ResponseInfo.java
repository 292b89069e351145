// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): what served an ad; this stand-in serves
// every ad through its one mediation adapter.
package com.google.android.gms.ads;

import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return AdColonyMediationAdapter.class.getName();
    }
}
