// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: the SDK is not served here.
// Empty callbacks the app overrides; InterstitialAd.load calls only onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
