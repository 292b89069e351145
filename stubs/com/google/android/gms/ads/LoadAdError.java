// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a failed load; a load fails when the device
// has no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LoadAdError extends AdError {
    /** The error of a load made now: one when the device has no network, else null. */
    public static LoadAdError ifOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network == null || !network.isConnected() ? new LoadAdError() : null;
    }
}
