package com.bramerel.sharekit;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * App-wide set-up, and the flags the screens share while ads or consent cover the screen.
 */
public class NorbeVelApplication extends Application {
    public static boolean adOverlap;
    public static boolean consentOverlap;
    public static boolean isLanguageNativeRefresed;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
