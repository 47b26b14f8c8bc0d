/*
 * Holds a Context for a set of independent helpers: a connectivity check, a paid ad impression
 * sent to Firebase Analytics, a per-day revenue total, single-value saves, and a locale switch.
 * None of them depends on another being called first. The save methods use the context passed to
 * each call rather than the stored one.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Preferences, locale, network and ad revenue helpers shared by the screens. Every value goes to
 * the default preferences, which is where the screens read them.
 */
public class CommonMethods {
    private final Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline; the active
        // network must also report isConnected.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reports one paid ad impression to analytics.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_unit_id", adUnitId);
        // Converts micros to currency units, e.g. 2500 micros gives 0.0025.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1000000.0);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, adValue.getCurrencyCode());
        FirebaseAnalytics.getInstance(context).logEvent("paid_ad_impression", bundle);
    }

    /**
     * Adds an impression's value to today's ad revenue.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key counts whole days since the epoch in UTC, so the total rolls over at UTC
        // midnight, not local midnight; e.g. 172800000 ms falls on day 2.
        String day = "daily_ads_revenue_" + (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
        // The total stays in micros as a long. apply writes to disk later, but the in-memory value
        // changes at once, so the next impression reads the new sum.
        preferences.edit().putLong(day, preferences.getLong(day, 0) + adValue.getValueMicros()).apply();
    }

    public void saveString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Applies the language to this context's and the application's resources.
     */
    public void updateLocale(String langCode) {
        Locale locale = new Locale(langCode);
        // Also sets the JVM default locale, so Locale-dependent formatting follows the new
        // language.
        Locale.setDefault(locale);
        // Updates both the given context's resources and the application's, so strings read
        // through either one come in the new language.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
