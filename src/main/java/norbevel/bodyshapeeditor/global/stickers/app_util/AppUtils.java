package norbevel.bodyshapeeditor.global.stickers.app_util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, installed packages, and the link between a promoted app and the category its
 * installation unlocks.
 */
public class AppUtils {
    private static final String PROMOTED_APPS_PREF = "promoted_app_categories";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Remembers which category the promoted package unlocks once it is installed.
     */
    public static void storePromotionalAppPackageAndCatID(Context context, String packageId, int catId) {
        prefs(context).edit().putInt(packageId, catId).apply();
    }

    /**
     * The category linked to the package, or 0 when there is none.
     */
    public static int getCatIdFromPackageName(Context context, String packageName) {
        return prefs(context).getInt(packageName, 0);
    }

    /**
     * Installs and removals of any package: what NewAppInstalledReceiver handles. Since API 26 these
     * broadcasts reach only receivers registered at run time with this filter.
     */
    public static IntentFilter packageChangesFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PROMOTED_APPS_PREF, Context.MODE_PRIVATE);
    }
}
