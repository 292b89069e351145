// Stand-in for AppLovin's SDK (an ad service, not rebuilt here): keeps whether it was started.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }
}
