/*
 * Creates and upgrades the sticker library's SQLite database, named stickerDb, and holds the table
 * and column names that DbDataSource uses to build its queries. SQLiteOpenHelper calls onCreate
 * the first time the file is opened, creating five tables: info, ads, category, images and
 * addlock. Raising DATABASE_VERSION triggers onUpgrade, which drops and recreates all five, so
 * every cached category, image and unlock record is lost on upgrade.
 */
package norbevel.bodyshapeeditor.stickerlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MyDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "stickerDb";
    /**
     * Raising this makes existing installs run onUpgrade on their next open; the schema strings
     * below must keep matching the column constants.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * cat_type is declared integer while DbDataSource passes a String; under this column affinity
     * SQLite stores numeric-looking text as an integer and keeps other text as it is.
     */
    private static final String CREATE_TABLE_INFO = "create table infoSticker( "
            + "cat_count integer,"
            + "cat_type integer,"
            + "version text)";

    private static final String CREATE_TABLE_ADS = "create table ads("
            + "name text,"
            + "dest_url text,"
            + "desc text,"
            + "package_id text,"
            + "priority integer,"
            + "ad_icon text,"
            + "ad_banner text)";

    /**
     * cat_id integer primary key makes the column the rowid alias, which is why an insert returns
     * the category id and a duplicate id is rejected.
     */
    private static final String CREATE_TABLE_CATEGORY = "create table category("
            + "cat_name text,"
            + "cat_id integer primary key,"
            + "lock_type integer,"
            + "icon_url text,"
            + "banner_url text,"
            + "product_id text,"
            + "cat_version text,"
            + "item_count integer,"
            + "lock_status integer,"
            + "json text)";

    /**
     * image_url is the key, so each URL is stored once; NOT NULL on both type columns and both
     * blob columns rejects any image that lacks either the full or the preview bytes.
     */
    private static final String CREATE_TABLE_IMAGES = "create table images("
            + "cat_id integer,"
            + "image_url text primary key,"
            + "image_type integer NOT NULL,"
            + "image_data blob NOT NULL,"
            + "preview_url text,"
            + "preview_type integer NOT NULL,"
            + "preview_data blob NOT NULL)";

    /**
     * No key or unique constraint, so one category may end up with several rows.
     */
    private static final String CREATE_TABLE_ADDLOCK = "create table addlock("
            + "addlockstatus integer,"
            + "catid integer,"
            + "addlockPackage text)";

    static final String TABLE_INFO = "infoSticker";
    static final String TABLE_ADSLOCK = "addlock";

    static final String TABLE_IMAGES = "images";
    static final String TABLE_ADS = "ads";
    static final String TABLE_CATEGORY = "category";

    //for info table
    static final String INFO_CAT_COUNT = "cat_count";
    static final String INFO_TYPE = "cat_type";
    static final String INFO_VERSION = "version";

    //for category table
    static final String CATEGORY_NAME = "cat_name";
    static final String CATEGORY_ID = "cat_id";
    static final String CATEGORY_LOCK_TYPE = "lock_type";
    static final String CATEGORY_ICON_URL = "icon_url";
    static final String CATEGORY_BANNER_URL = "banner_url";
    static final String CATEGORY_PRODUCT_ID = "product_id";
    static final String CATEGORY_VERSION = "cat_version";
    static final String CATEGORY_LOCK_STATUS = "lock_status";
    static final String CATEGORY_ITEM_COUNT = "item_count";
    static final String CATEGORY_JSON = "json";

    //for ads table
    static final String ADS_NAME = "name";
    static final String ADS_DEST_URL = "dest_url";
    static final String ADS_DESC = "desc";
    static final String ADS_PACKAGE_ID = "package_id";
    static final String ADS_PRIORITY = "priority";
    static final String ADS_ICON_URL = "ad_icon";
    static final String ADS_BANNER_URL = "ad_banner";

    //for image table
    static final String IMAGES_CAT_ID = "cat_id";
    static final String IMAGES_IMAGE_URL = "image_url";
    static final String IMAGES_IMAGE_TYPE = "image_type";
    static final String IMAGES_IMAGE_DATA = "image_data";
    static final String IMAGES_PREVIEW_URL = "preview_url";
    static final String IMAGES_PREVIEW_TYPE = "preview_type";
    static final String IMAGES_PREVIEW_DATA = "preview_data";

    //for addlock table
    static final String ADDLOCK_STATUS = "addlockstatus";  //1=unlock
    static final String ADDLOCK_CAT_ID = "catid";
    static final String ADDLOCK_PACKAGE = "addlockPackage";


    /**
     * Opens the stickerDb file with the default cursor factory at DATABASE_VERSION.
     */
    MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_INFO);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_IMAGES);
        db.execSQL(CREATE_TABLE_ADDLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSLOCK);
        onCreate(db);
    }
}
