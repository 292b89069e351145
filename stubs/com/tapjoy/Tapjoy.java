// Stand-in for Tapjoy (an ad service, not rebuilt here): keeps the consent that it is told.
package com.tapjoy;

public class Tapjoy {
    public static String userConsent;

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }
}
