/*
 * Shared integer codes and a preference name for the sticker library: category lock types, lock
 * statuses and the image types the sync code stores with each downloaded image.
 */
package norbevel.bodyshapeeditor.stickerlib.model;

public class Constants
{
    public static final String SUBSCRIPTION_ID = "com.alnoza.lovestickers";

    public static final int LOCK_TYPE_NO_LOCK = 0;
    public static final int LOCK_TYPE_VIDEOAD_LOCK = 1;
    public static final int LOCK_TYPE_INAPP_LOCK = 2;
    public static final int LOCK_TYPE_CROSSPRAMOTION_LOCK = 3;


    /**
     * The sync services tag each stored image with one of these: banner and icon images for each
     * category, sticker images for each sticker item.
     */
    public static final int IMAGE_TYPE_BANNER_IMAGE = 1;
    public static final int IMAGE_TYPE_ICON_IMAGE = 2;
    public static final int IMAGE_TYPE_STICKER_IMAGE = 3;

    public static String MY_LOCK_PREF = "my_lock_pref";

    public static final int LOCK_STATUS_LOCKED = 0;
    public static final int LOCK_STATUS_UNLOCKED = 1;


    /**
     * Kept separate from the lock type codes 0 to 3 above.
     */
    public static final int LOCK_TYPE_NOT_FOUND_IN_DB = 11;

}
