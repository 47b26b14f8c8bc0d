/*
 * Declares the SQLite schema for the sticker cache in one local database with five tables: info,
 * ads, category, images and addlock. SQLiteOpenHelper runs onCreate the first time the database
 * file is opened. It runs onUpgrade when the stored version is lower than DATABASE_VERSION. The
 * other classes in the package reach the tables only through the table and column name constants,
 * so renaming a constant changes the column it names. The tables have no foreign keys, so a
 * category's images and addlock rows are tied to it only by equal cat_id values.
 */
package norbevel.bodyshapeeditor.global.stickers.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MyDbHelper extends SQLiteOpenHelper {
    /**
     * The info table has no key, so nothing in the schema stops several rows from piling up here.
     */
    static final String TABLE_INFO="infoSticker";
    static final String INFO_CAT_COUNT="cat_count";
    static final String INFO_TYPE="cat_type";
    static final String INFO_VERSION="version";

    static final String TABLE_ADS="ads";
    static final String ADS_NAME="name";
    static final String ADS_DEST_URL="dest_url";
    static final String ADS_DESC="desc";
    static final String ADS_PACKAGE_ID="package_id";
    static final String ADS_PRIORITY="priority";
    static final String ADS_ICON_URL="ad_icon";
    static final String ADS_BANNER_URL="ad_banner";

    static final String TABLE_CATEGORY="category";
    static final String CATEGORY_NAME="cat_name";
    static final String CATEGORY_ID="cat_id";
    static final String CATEGORY_PRODUCT_ID="product_id";
    static final String CATEGORY_LOCK_TYPE="lock_type";
    static final String CATEGORY_ITEM_COUNT="item_count";
    static final String CATEGORY_ICON_URL="icon_url";
    static final String CATEGORY_BANNER_URL="banner_url";
    static final String CATEGORY_VERSION="cat_version";
    static final String CATEGORY_JSON="json";
    static final String CATEGORY_LOCK_STATUS="lock_status";

    static final String TABLE_IMAGES="images";
    /**
     * This is the same column name as CATEGORY_ID, and it is the only link between an image row
     * and its category.
     */
    static final String IMAGES_CAT_ID="cat_id";
    static final String IMAGES_IMAGE_URL="image_url";
    /**
     * The values here match Constants.IMAGE_TYPE_BANNER_IMAGE, IMAGE_TYPE_ICON_IMAGE and
     * IMAGE_TYPE_STICKER_IMAGE.
     */
    static final String IMAGES_IMAGE_TYPE="image_type";// 1 - banner,2-icon,3-sticker
    static final String IMAGES_IMAGE_DATA="image_data";

    static final String TABLE_ADSLOCK="addlock";
    static final String ADDLOCK_STATUS="addlockstatus";
    static final String ADDLOCK_CAT_ID="catid";
    static final String ADDLOCK_PACKAGE="addlockPackage";


    private static final String DATABASE_NAME = "globalStickerDb";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops every table and
     * all cached data.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE_INFO = "create table "
            + TABLE_INFO + "( "
            + INFO_CAT_COUNT + " integer,"+INFO_TYPE + " integer,"+INFO_VERSION + " text"
            + ")";

    private static final String CREATE_TABLE_ADS = "create table "
            + TABLE_ADS + "("
            + ADS_NAME + " text,"
            + ADS_DEST_URL + " text,"
            + ADS_DESC + " text,"
            + ADS_PACKAGE_ID + " text,"
            + ADS_PRIORITY + " integer,"
            + ADS_ICON_URL+ " text,"
            + ADS_BANNER_URL+ " text"
            + ")";

    private static final String CREATE_TABLE_CATEGORY = "create table "
            + TABLE_CATEGORY + "("
            + CATEGORY_NAME + " text,"
            + CATEGORY_ID + " integer primary key,"
            + CATEGORY_LOCK_TYPE + " integer,"
            +CATEGORY_ICON_URL+" text,"
            +CATEGORY_BANNER_URL+" text,"
            +CATEGORY_PRODUCT_ID+" text,"
            +CATEGORY_VERSION+" text,"
            +CATEGORY_ITEM_COUNT+" integer,"
            +CATEGORY_LOCK_STATUS + " integer,"
            +CATEGORY_JSON+" text"
            + ")";

    private static final String CREATE_TABLE_IMAGES = "create table "
            + TABLE_IMAGES + "("
            + IMAGES_CAT_ID + " integer,"
            + IMAGES_IMAGE_URL + " text primary key,"
            + IMAGES_IMAGE_TYPE + " integer NOT NULL,"
            + IMAGES_IMAGE_DATA + " blob NOT NULL"
            + ")";

    private static final String CREATE_TABLE_ADDLOCK = "create table "
            + TABLE_ADSLOCK + "("
            + ADDLOCK_STATUS + " integer,"
            + ADDLOCK_CAT_ID + " integer,"
            + ADDLOCK_PACKAGE + " text"
            + ")";


    MyDbHelper(Context context) {
        // Passing a null CursorFactory uses the default cursors. The database is opened lazily, so
        // no file is created until something requests a readable or writable database.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The five statements are independent because there are no foreign keys, so the order does
        // not matter.
        db.execSQL(CREATE_TABLE_INFO);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_IMAGES);
        db.execSQL(CREATE_TABLE_ADDLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration. Every table is dropped whatever oldVersion is, and then recreated
        // empty. The IF EXISTS clause lets this run even when a table is missing.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSLOCK);
        onCreate(db);
    }


}
