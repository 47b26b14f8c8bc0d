// Stand-in for the Google Mobile Ads SDK's LoadAdError: the SDK is not served here.
// Every load in this stand-in fails with code 3 ("No fill.") through this class.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
