package norbevel.bodyshapeeditor.photoeditor.util;

/**
 * App-wide constants.
 */
public class AppUtils {
    /**
     * The one address of the app's content servers (cross-promotion, stickers, templates).
     */
    public static String SERVER_URL = "http://127.0.0.1:18089/";
    public static String PIXEL_APPS = "https://play.google.com/store/apps/developer?id=NorbeVel";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String APP_BANNER_URL = "app_banner_url";
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
}
