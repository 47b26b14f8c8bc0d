/*
 * Handles package broadcasts. It compares the package named in the Uri with the one saved under
 * "appPackageNameFromFCM", and on a match removes the saved name and logs
 * "promoted_app_installed".
 */
package norbevel.bodyshapeeditor.photoeditor.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

/**
 * Notices the install of the app that the promo dialog advertised: clears the saved package and
 * logs the install.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For the Uri package:com.example.app this gives com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
        // With nothing saved the default is null, and equals(null) is false, so nothing happens.
        if (packageName.equals(prefs.getString("appPackageNameFromFCM", null))) {
            // Removing the name first means a later broadcast for the same package is not logged
            // again.
            prefs.edit().remove("appPackageNameFromFCM").apply();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, packageName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            FirebaseAnalytics.getInstance(context).logEvent("promoted_app_installed", bundle);
        }
    }
}
