// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the SDK is not served here.
// Empty callbacks the app overrides; never called, since no full-screen ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
