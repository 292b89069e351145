// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the reward that a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
