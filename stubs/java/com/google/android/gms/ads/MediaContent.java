// Stand-in for the Google Mobile Ads SDK's MediaContent: the SDK is not served here.
// Reached only through a loaded native ad, which this stand-in never delivers.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
