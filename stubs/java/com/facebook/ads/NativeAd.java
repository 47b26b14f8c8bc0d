// Stand-in for the Facebook Audience Network's NativeAd: the SDK is not served here.
// The code only declares a field of this type; nothing makes one.
package com.facebook.ads;

public abstract class NativeAd {
}
