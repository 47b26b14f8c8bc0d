// Stand-in for the Google Mobile Ads SDK's AdValue: the SDK is not served here.
// No ad is ever shown by this stand-in, so no AdValue is ever made; the getters only let the code compile.
package com.google.android.gms.ads;

public abstract class AdValue {

    public abstract long getValueMicros();

    public abstract String getCurrencyCode();
}
