// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: the SDK is not served here.
// Never called, since no ad is ever shown.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
