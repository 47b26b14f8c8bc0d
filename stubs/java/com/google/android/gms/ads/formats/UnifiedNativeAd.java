// Stand-in for the Google Mobile Ads SDK's older UnifiedNativeAd: the SDK is not served here.
// The code only declares a field of this type; nothing makes one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
