// Stand-in for the Google Mobile Ads SDK's AdListener: the SDK is not served here.
// Empty callbacks the app overrides; AdView and AdLoader call onAdFailedToLoad ("no fill").
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClicked() {
    }
}
