package com.bramerel.sharekit;

/**
 * Told by AdmobAds when the user clicks one of its native ads.
 */
public interface AdListener {
    void onAdClicked();
}
