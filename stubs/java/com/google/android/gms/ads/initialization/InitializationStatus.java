// Stand-in for the Google Mobile Ads SDK's InitializationStatus: the SDK is not served here.
// Handed to OnInitializationCompleteListener by MobileAds.initialize; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
