// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an error of an ad.
package com.google.android.gms.ads;

public class AdError {
}
