// Stand-in for the Google Mobile Ads SDK's AdSize: the SDK is not served here.
// Holds a banner size in dp; the adaptive size keeps the given width and a standard 50 dp height.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
