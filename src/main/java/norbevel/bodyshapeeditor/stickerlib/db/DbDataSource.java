/*
 * Wraps the sticker library's SQLite database and one private SharedPreferences file behind
 * methods that store and read ad entries, a single info row carrying a version string, sticker
 * categories, per-category unlock records and image blobs. Each data method gets a database from
 * the MyDbHelper instance, runs one query or a few writes, and most close it again before
 * returning, so callers never need to open anything first. All methods share the single sqlite
 * field and reassign it on each call. Methods that return a list, array, string or bytes give null
 * rather than an empty value when nothing matches.
 */
package norbevel.bodyshapeeditor.stickerlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import norbevel.bodyshapeeditor.stickerlib.model.Ads_Model;
import norbevel.bodyshapeeditor.stickerlib.model.Constants;
import norbevel.bodyshapeeditor.stickerlib.model.ImageModel;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;

import java.util.ArrayList;

public class DbDataSource {
    /**
     * Name of the private preferences file; getImagesByCatId reads it with full image URLs as keys
     * to decide which stickers are marked selected.
     */
    private String MY_LOCK_PREF = "my_lock_pref";
    /**
     * Holds only the handle obtained by the most recent call; every method reassigns it before
     * use, and none relies on a value left by another.
     */
    private SQLiteDatabase sqlite;
    private MyDbHelper dbHelper;
    /**
     * Projection used by getImagesByCatId, listed in the images table's column order; values are
     * still read by column name, not position.
     */
    private String[] IMAGES_TABLE_COLUMNS = {"cat_id", "image_url", "image_type",
            "image_data", "preview_url", "preview_type", "preview_data"};

    private SharedPreferences sharedpreferences;


    public DbDataSource(Context context) {

        // Opened once here so getImagesByCatId can look up selection state for every row without
        // reopening the file.
        sharedpreferences = context.getSharedPreferences(MY_LOCK_PREF, Context.MODE_PRIVATE);
        dbHelper = new MyDbHelper(context);
    }

    /**
     * Does nothing: every data method obtains its own database from dbHelper, so calling this
     * first is not required.
     */
    public void openDatabase() {

    }

    /**
     * Closes the helper and whatever database it still holds; any exception is printed and
     * swallowed so shutdown continues.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one ad row in its own open-and-close cycle; the insert's return value is ignored, and
     * any exception, including one from a null model, is printed rather than thrown.
     */
    public void insertIntoAdsTable(Ads_Model ads_model) {

        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                ContentValues values = new ContentValues();
                values.put(MyDbHelper.ADS_NAME, ads_model.getName());
                values.put(MyDbHelper.ADS_DESC, ads_model.getDescription());
                values.put(MyDbHelper.ADS_DEST_URL, ads_model.getDestination_url());
                values.put(MyDbHelper.ADS_PACKAGE_ID, ads_model.getPackage_id());
                values.put(MyDbHelper.ADS_PRIORITY, ads_model.getPriority());
                values.put(MyDbHelper.ADS_ICON_URL, ads_model.getIcon_url());
                values.put(MyDbHelper.ADS_BANNER_URL, ads_model.getBanner_url());
                sqlite.insert(MyDbHelper.TABLE_ADS, null, values);
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every ad sorted by priority in SQL's default ascending order, so priorities 3, 1, 2
     * come back as 1, 2, 3. Returns null, not an empty list, when the table has no rows.
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        ArrayList<Ads_Model> listOfAds = null;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_ADS, new String[]{MyDbHelper.ADS_NAME,
                            MyDbHelper.ADS_DEST_URL, MyDbHelper.ADS_DESC, MyDbHelper.ADS_PACKAGE_ID,
                            MyDbHelper.ADS_PRIORITY, MyDbHelper.ADS_ICON_URL, MyDbHelper.ADS_BANNER_URL}, null, null,
                    null, null, MyDbHelper.ADS_PRIORITY);
            // moveToFirst is false on an empty cursor, so the list is only created once at least
            // one row exists.
            if (cursor.moveToFirst()) {
                listOfAds = new ArrayList<Ads_Model>();
                do {
                    Ads_Model ads = new Ads_Model();
                    ads.setName(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_NAME)));
                    ads.setDestination_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_DEST_URL)));
                    ads.setDescription(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_DESC)));
                    ads.setPackage_id(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_PACKAGE_ID)));
                    ads.setPriority(cursor.getInt(cursor.getColumnIndex(MyDbHelper.ADS_PRIORITY)));
                    ads.setIcon_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_ICON_URL)));
                    ads.setBanner_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_BANNER_URL)));

                    listOfAds.add(ads);
                } while (cursor.moveToNext());
            }
            cursor.close();
            sqlite.close();
        }


        return listOfAds;
    }

    /**
     * Replaces the whole ads table: all rows are deleted first, then each ad is added through
     * insertIntoAdsTable, which opens and closes the database per row. An empty array leaves the
     * table empty; a null array throws after the table has already been cleared.
     */
    public void updateAdsTable(Ads_Model[] adsArray) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {

            sqlite.delete(MyDbHelper.TABLE_ADS, null, null);
            for (Ads_Model ads_model : adsArray) {
                insertIntoAdsTable(ads_model);
            }
        }
    }

    /**
     * Appends an info row without removing older ones and returns the new row id narrowed to int;
     * SQLiteDatabase.insert gives -1 on a failed insert, and 0 remains when an exception is caught
     * or no database was obtained.
     */
    public int insertIntoInfoTable(int catcount, String catType, String version) {
        sqlite = dbHelper.getWritableDatabase();
        int insertId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.INFO_CAT_COUNT, catcount);
            values.put(MyDbHelper.INFO_TYPE, catType);
            values.put(MyDbHelper.INFO_VERSION, version);

            if (sqlite != null) {
                insertId = (int) sqlite.insert(MyDbHelper.TABLE_INFO, null, values);
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return insertId;
    }

    /**
     * Keeps the info table to the one row it writes by deleting all rows before inserting; returns
     * the new row id as an int, -1 from a failed insert, or 0 if an exception was caught.
     */
    public int updateInfoTable(int catcount, String catType, String version) {
        int insertId = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {

                sqlite.delete(MyDbHelper.TABLE_INFO, null, null);
                ContentValues values = new ContentValues();
                values.put(MyDbHelper.INFO_CAT_COUNT, catcount);
                values.put(MyDbHelper.INFO_TYPE, catType);
                values.put(MyDbHelper.INFO_VERSION, version);

                if (sqlite != null) {
                    insertId = (int) sqlite.insert(MyDbHelper.TABLE_INFO, null, values);

                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertId;
    }

    /**
     * Returns the version from the first row the unordered query yields, which after
     * updateInfoTable is the single row it wrote; null when the table is empty.
     */
    public String getVersionNameFromInfo() {
        String version = null;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_INFO, new String[]{MyDbHelper.INFO_VERSION}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                version = cursor.getString(cursor.getColumnIndex(MyDbHelper.INFO_VERSION));
            }
            cursor.close();
            sqlite.close();
        }

        return version;
    }

    /**
     * Stores a category as locked, with empty version and json, whatever lock status the model
     * carries. Because cat_id is the table's INTEGER PRIMARY KEY, the returned row id equals the
     * category id (cat_id 7 returns 7); inserting an existing cat_id violates the key and insert
     * returns -1.
     */
    public int insertIntoCategory(MasterCategory masterCategory) {
        int insertId = 0;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(MyDbHelper.CATEGORY_NAME, masterCategory.getCat_Name());
                values.put(MyDbHelper.CATEGORY_ID, masterCategory.getCat_Id());
                values.put(MyDbHelper.CATEGORY_LOCK_TYPE, masterCategory.getLock());
                values.put(MyDbHelper.CATEGORY_ICON_URL, masterCategory.getIcon_Image());
                values.put(MyDbHelper.CATEGORY_BANNER_URL, masterCategory.getBanner_Image());
                values.put(MyDbHelper.CATEGORY_PRODUCT_ID, masterCategory.getInapp_product_id());
                values.put(MyDbHelper.CATEGORY_VERSION, "");
                values.put(MyDbHelper.CATEGORY_LOCK_STATUS, Constants.LOCK_STATUS_LOCKED);
                values.put(MyDbHelper.CATEGORY_ITEM_COUNT, masterCategory.getCount());
                values.put(MyDbHelper.CATEGORY_JSON, "");

                insertId = (int) sqlite.insert(MyDbHelper.TABLE_CATEGORY, null, values);
                sqlite.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return insertId;
    }

    /**
     * Builds an array sized to the row count and fills it in query order; returns null when there
     * are no categories. A read exception is printed, the cursor is still closed in finally, and
     * the array built so far is returned, with any unfilled slots left null.
     */
    public MasterCategory[] getAllCategories() {
        MasterCategory[] masterCategories = null;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_NAME, MyDbHelper.CATEGORY_ID,
                                MyDbHelper.CATEGORY_LOCK_TYPE, MyDbHelper.CATEGORY_ICON_URL, MyDbHelper.CATEGORY_BANNER_URL,
                                MyDbHelper.CATEGORY_LOCK_STATUS}
                        , null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    masterCategories = new MasterCategory[cursor.getCount()];
                    if (cursor.moveToFirst()) {
                        int index = 0;
                        do {
                            MasterCategory category = new MasterCategory();
                            category.setCat_Name(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_NAME)));
                            category.setCat_Id(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_ID)));
                            category.setLock(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_TYPE)));
                            category.setIcon_Image(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_ICON_URL)));
                            category.setBanner_Image(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_BANNER_URL)));
                            category.setLock_Status(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_STATUS)));
                            masterCategories[index] = category;
                            index++;
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return masterCategories;
    }

    /**
     * True when at least one category row has this id; since cat_id is the primary key there is at
     * most one.
     */
    public boolean isCategoryAvailable(int cat_id) {
        boolean iscategoryAvailable = false;

        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {

            Cursor cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, null, MyDbHelper.CATEGORY_ID + "=?"
                    , new String[]{String.valueOf(cat_id)}, null, null, null);

            if (cursor.getCount() > 0) {
                iscategoryAvailable = true;
            }

            cursor.close();
            sqlite.close();

        }

        return iscategoryAvailable;
    }

    /**
     * Records an unlock by adding an addlock row with status 1 for the category and the given
     * package; addlock has no key, so repeat calls add duplicate rows.
     */
    public void unLockCategory(int cat_id, String package_name) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.ADDLOCK_STATUS, 1);
            values.put(MyDbHelper.ADDLOCK_CAT_ID, cat_id);
            values.put(MyDbHelper.ADDLOCK_PACKAGE, package_name);
            sqlite.insert(MyDbHelper.TABLE_ADSLOCK, null, values);
            sqlite.close();
        }
    }

    /**
     * Relocks by deleting every addlock row for the category, which also clears any duplicates
     * left by repeated unLockCategory calls.
     */
    public void lockCategory(int cat_id) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete(MyDbHelper.TABLE_ADSLOCK, MyDbHelper.ADDLOCK_CAT_ID + " =?", new String[]{String.valueOf(cat_id)});
            sqlite.close();
        }
    }

    /**
     * True only when the first addlock row for the category has status 1; with no row at all the
     * category counts as locked.
     */
    public boolean isCategoryLockStatusUnlocked(int cat_id) {
        boolean status = false;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_ADSLOCK, new String[]{MyDbHelper.ADDLOCK_STATUS}, MyDbHelper.ADDLOCK_CAT_ID + "=?"
                    , new String[]{String.valueOf(cat_id)}, null, null, null);
            if (cursor.moveToFirst()) {
                int status_val = cursor.getInt(cursor.getColumnIndex(MyDbHelper.ADDLOCK_STATUS));
                if (status_val == 1) {
                    status = true;
                } else {
                    status = false;
                }
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Returns the stored lock_type for the category, or Constants.LOCK_TYPE_NOT_FOUND_IN_DB when
     * no category row has that id, letting callers tell a missing category apart from a stored
     * type.
     */
    public int getCategoryLockType(int cat_id) {
        int lock_type = Constants.LOCK_TYPE_NOT_FOUND_IN_DB;

        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {

            Cursor cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_LOCK_TYPE}, MyDbHelper.CATEGORY_ID + "=?"
                    , new String[]{String.valueOf(cat_id)}, null, null, null);
            if (cursor.moveToFirst()) {
                lock_type = cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_TYPE));
            }
            cursor.close();
            sqlite.close();
        }

        return lock_type;
    }


    /**
     * Stores one image together with its preview. image_url is the primary key and the type and
     * blob columns are NOT NULL, so a repeated URL or missing bytes makes insert return -1 instead
     * of adding a row; 0 is returned if an exception is caught or no database was obtained.
     */
    public long insertImage(ImageModel image) {
        long insertId = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.IMAGES_CAT_ID, image.getCat_id());
            values.put(MyDbHelper.IMAGES_IMAGE_URL, image.getUrl());
            values.put(MyDbHelper.IMAGES_IMAGE_TYPE, image.getType());
            values.put(MyDbHelper.IMAGES_IMAGE_DATA, image.getImageBytes());
            values.put(MyDbHelper.IMAGES_PREVIEW_URL, image.getPreview_url());
            values.put(MyDbHelper.IMAGES_PREVIEW_TYPE, image.getPreview_type());
            values.put(MyDbHelper.IMAGES_PREVIEW_DATA, image.getPriveiw_imgByte());
            if (sqlite != null) {
                // The inner catch lets close still run if insert throws.
                try {
                    insertId = sqlite.insert(MyDbHelper.TABLE_IMAGES, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return insertId;
    }

    /**
     * Name of the category with this id, or null when none matches; the cursor is closed in
     * finally even if reading fails.
     */
    public String getCatNameByCatId(int catId) {
        String catname = null;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {

            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_NAME}, MyDbHelper.CATEGORY_ID + "=?"
                        , new String[]{String.valueOf(catId)}, null, null, null);
                if (cursor.moveToFirst()) {
                    catname = cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            sqlite.close();
        }


        return catname;
    }

    /**
     * True when the images table has at least one row, counted with DatabaseUtils.queryNumEntries;
     * false if no database was obtained.
     */
    public boolean checkImagesTable() {
        boolean hasImages = false;
        long entries = 0;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            entries = DatabaseUtils.queryNumEntries(sqlite, MyDbHelper.TABLE_IMAGES);
        }
        if (entries > 0) {
            hasImages = true;
        }

        return hasImages;
    }

    /**
     * Full image bytes for an exact image_url match; the URL is the primary key, so at most one
     * row matches. Returns null when no image has that URL.
     */
    public byte[] getImageByUrl(String url) {
        byte[] image_data = null;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_IMAGES,
                        new String[]{MyDbHelper.IMAGES_IMAGE_DATA}, MyDbHelper.IMAGES_IMAGE_URL + "=?"
                        , new String[]{String.valueOf(url)}, null, null, null);
                if (cursor.moveToFirst()) {
                    image_data = cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_DATA));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            sqlite.close();
        }


        return image_data;
    }


    /**
     * Preview bytes from the first row whose preview_url equals the argument; preview_url is not
     * unique, so several images may share it. Null when nothing matches.
     */
    public byte[] getPreviewImageByUrl(String url) {
        byte[] image_data = null;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_IMAGES,
                        new String[]{MyDbHelper.IMAGES_PREVIEW_DATA}, MyDbHelper.IMAGES_PREVIEW_URL + "=?"
                        , new String[]{String.valueOf(url)}, null, null, null);
                if (cursor.moveToFirst()) {
                    image_data = cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_PREVIEW_DATA));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            sqlite.close();
        }


        return image_data;
    }

    /**
     * Loads every image of one category and image type into sticker items, or null when none
     * match. The integer arguments are bound as strings, which SQLite converts to numbers when
     * comparing them with the integer columns.
     */
    public StickerItem[] getImagesByCatId(int cat_id, int typeOfImage) {
        StickerItem[] stickerItems = null;
        sqlite = dbHelper.getReadableDatabase();

        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_IMAGES, IMAGES_TABLE_COLUMNS, MyDbHelper.IMAGES_CAT_ID + "=? and " + MyDbHelper.IMAGES_IMAGE_TYPE + " =?"
                        , new String[]{String.valueOf(cat_id), String.valueOf(typeOfImage)}, null, null, null);
                if (cursor.moveToFirst()) {
                    stickerItems = new StickerItem[cursor.getCount()];
                    int index = 0;
                    do {
                        StickerItem item = new StickerItem();
                        // The item id receives the category id, so every item returned by one call
                        // carries the same id.
                        item.setItem_id(cursor.getInt(cursor.getColumnIndex(MyDbHelper.IMAGES_CAT_ID)));
                        item.setPreviewthumb_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.IMAGES_PREVIEW_URL)));
                        String url = cursor.getString(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_URL));
                        item.setActualitem_url(url);

                        // Selection comes from the preferences file keyed by full image URL: any
                        // stored string marks the item selected, while an absent key or the
                        // literal value "none" leaves it unselected.
                        String status = sharedpreferences.getString(url, "none");
                        if (!status.equals("none")) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }


                        item.setImageBytes(cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_DATA)));
                        item.setPreviewimageBytes(cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_PREVIEW_DATA)));
                        stickerItems[index] = item;
                        index++;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            sqlite.close();
        }


        return stickerItems;
    }

    public boolean deleteImagesAndCategoryTable() {
        boolean status = false;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {


            // Clears categories and images together, leaving the ads, info and addlock tables
            // untouched. Returns true only when both deletes report more than zero rows, so 5
            // categories and 0 images still removes the categories but yields false.
            int categoryRows = sqlite.delete(MyDbHelper.TABLE_CATEGORY, null, null);
            int imageRows = sqlite.delete(MyDbHelper.TABLE_IMAGES, null, null);

            sqlite.close();

            if (categoryRows > 0 && imageRows > 0) {
                status = true;
            }
        }

        return status;
    }
}
