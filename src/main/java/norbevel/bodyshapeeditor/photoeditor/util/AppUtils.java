package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
    public static String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Folder under Pictures of the images the editor writes.
     */
    public static String APP_NAME = "BodyShapeEditor";
    public static String TEMP = "temp";
    /**
     * Working copies before Android Q; the editor deletes the folder when it closes.
     */
    public static String TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator + TEMP;
    /**
     * Working copies written through MediaStore (Q and up); the editor deletes them when it closes.
     */
    public static List<Uri> allTempPaths = new ArrayList<>();
    /**
     * Beard and hair sticker categories at this position and after are locked until unlocked.
     */
    public static int ALLOWED_CATEGORIES = 2;
    // File names of each tool's result.
    public static String ADJUST = "adjust";
    public static String BEARD = "beard";
    public static String ACNE = "acne";
    public static String BLUR = "blur";
    public static String ABS = "abs";
    public static String CHEST = "chest";
    public static String HAIRCOLOR = "haircolor";
    public static String HAIR = "hair";
    public static String FILTERS = "filters";
    public static String MUSCLE = "muscle";
    public static String SKINCOLOR = "skincolor";
    public static String SMOOTH = "smooth";
    public static String HEIGHT = "height";
    public static String ROTATE = "rotate";
    // Extras of a sticker category that the launch carousel opens in DetailedStickerAdsActivity.
    public static String KEY_STICKER_CAT_ID = "sticker_cat_id";
    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static String KEY_STICKER_COUNT = "sticker_count";
    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "sticker_category_lock_type";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
