// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd: the SDK is not served here.
// The code only declares fields of this type; nothing makes one.
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAd {
}
