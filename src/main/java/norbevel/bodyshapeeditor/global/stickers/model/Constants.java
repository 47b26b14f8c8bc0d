/*
 * Holds the shared integer codes for image types, category lock types and lock statuses, plus
 * several string identifiers used elsewhere in the sticker feature.
 */
package norbevel.bodyshapeeditor.global.stickers.model;

public class Constants {
    /**
     * These are stored in the images table's image_type column.
     */
    public static final int IMAGE_TYPE_BANNER_IMAGE=1;
    public static final int IMAGE_TYPE_ICON_IMAGE=2;
    public static final int IMAGE_TYPE_STICKER_IMAGE=3;

    /**
     * These are compared against the lock status a category holds.
     */
    public static final int LOCK_STATUS_LOCKED=0;
    public static final int LOCK_STATUS_UNLOCKED=1;

    public static final int LOCK_TYPE_NO_LOCK=0;
    public static final int LOCK_TYPE_VIDEOAD_LOCK=1;
    public static final int LOCK_TYPE_INAPP_LOCK=2;
    public static final int LOCK_TYPE_CROSSPRAMOTION_LOCK=3;
    /**
     * This value sits outside the 0–3 range of the real lock types, so it cannot collide with
     * them.
     */
    public static final int LOCK_TYPE_NOT_FOUND_IN_DB=11;
    public static final String SUBSCRIPTION_ID = "com.alnoza.lovestickers";
    public static final String rewardStickerAdId="rewardStickeradid";
    public static final String stickerInterstitialAdId="stickerInterstitialadid";
}
