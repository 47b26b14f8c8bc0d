// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener: the SDK is not served here.
// Called back by MobileAds.initialize on the main looper.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
