/*
 * Wraps the app's SQLite database, reached through MyDbHelper, with one method per operation on
 * five tables: ads, infoSticker, category, addlock and images. Most methods follow one pattern:
 * fetch a readable or writable handle into the shared sqlite field, run one query, insert or
 * delete, close any cursor and then the database, and return a plain value, array or list. Read
 * methods return null, false, 0 or a not-found constant when nothing matches, and arrays come back
 * null rather than empty. A category is unlocked by rows in addlock keyed by catid, kept apart
 * from the lock_type and lock_status stored with the category.
 */
package norbevel.bodyshapeeditor.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import norbevel.bodyshapeeditor.global.stickers.model.Ads_Model;
import norbevel.bodyshapeeditor.global.stickers.model.Constants;
import norbevel.bodyshapeeditor.global.stickers.model.ImageModel;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;
import norbevel.bodyshapeeditor.global.stickers.model.StickerItem;

import java.util.ArrayList;

public class DbDataSource {
    /**
     * Handle shared by all methods. Each method reassigns it before use, except lockAllCategory,
     * which works on whatever handle the previous call left.
     */
    private SQLiteDatabase sqlite;

    private MyDbHelper dbHelper;

    /**
     * Columns read by getImagesByCatId; image_type is selected but not copied into the
     * StickerItem.
     */
    private String[] IMAGES_TABLE_COLUMNS = new String[]{
            "cat_id", "image_url", "image_type", "image_data"
    };


    /**
     * Only builds the helper; no database is opened until a method asks for a handle.
     */
    public DbDataSource(Context context) {
        this.dbHelper = new MyDbHelper(context);
    }

    /**
     * Closes through the helper; exceptions are printed, not thrown.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openDatabase() throws SQLException {

    }

    /**
     * Each ad becomes one row. A failed insert is printed and the database is still closed, so a
     * batch caller goes on with the next ad.
     */
    public void insertIntoAdsTable(Ads_Model model) {
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", model.getName());
                contentValues.put("desc", model.getDescription());
                contentValues.put("dest_url", model.getDestination_url());
                contentValues.put("package_id", model.getPackage_id());
                contentValues.put("priority", model.getPriority());
                contentValues.put("ad_icon", model.getIcon_url());
                contentValues.put("ad_banner", model.getBanner_url());
                try {
                    sqlite.insert("ads", null, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows come sorted by priority in SQLite's default ascending order, so priority 1 comes before
     * priority 5. With no rows the result is null, not an empty list.
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        sqlite = dbHelper.getReadableDatabase();
        ArrayList<Ads_Model> listOfAds = null;
        if (sqlite != null) {
            Cursor cursor = sqlite.query("ads", new String[]{
                    "name", "dest_url", "desc", "package_id", "priority", "ad_icon", "ad_banner"
            }, null, null, null, null, "priority");
            if (cursor.moveToFirst()) {
                listOfAds = new ArrayList<Ads_Model>();
                do {
                    Ads_Model model = new Ads_Model();
                    model.setName(cursor.getString(cursor.getColumnIndex("name")));
                    model.setDestination_url(cursor.getString(cursor.getColumnIndex("dest_url")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
                    model.setPackage_id(cursor.getString(cursor.getColumnIndex("package_id")));
                    model.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
                    model.setIcon_url(cursor.getString(cursor.getColumnIndex("ad_icon")));
                    model.setBanner_url(cursor.getString(cursor.getColumnIndex("ad_banner")));
                    listOfAds.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
            sqlite.close();
        }
        return listOfAds;
    }

    /**
     * Replaces the stored ads with the given ones, an empty table included. Each insert reopens
     * and closes the database itself.
     */
    public void updateAdsTable(Ads_Model[] model) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("ads", null, null);
            for (Ads_Model adsModel : model) {
                insertIntoAdsTable(adsModel);
            }
        }
    }


    /**
     * Appends a row without clearing the table. It returns the new row id cast to int, -1 when
     * SQLiteDatabase.insert reports failure, or 0 if an exception was caught.
     */
    public int insertIntoInfoTable(int cat_count, String cat_type, String version) {
        int id = 0;
        sqlite = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("cat_count", cat_count);
            values.put("cat_type", cat_type);
            values.put("version", version);
            if (sqlite != null) {
                try {
                    id = (int) sqlite.insert("infoSticker", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Removes every addlock row, which makes isCategoryLockStatusUnlocked false for all
     * categories. It opens no handle of its own and does nothing while the sqlite field is still
     * null.
     */
    public void lockAllCategory() {
        if (sqlite != null) {
            sqlite.delete("addlock", null, null);
            sqlite.close();
        }
    }

    /**
     * As with the ads table, the old row is replaced by the new one, an empty table included.
     * Returns the new row id, or 0 if the insert threw.
     */
    public int updateInfoTable(int cat_count, String cat_type, String version) {
        int id = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                // Deleting first leaves only the new row, so when the insert succeeds
                // getVersionNameFromInfo returns this version.
                sqlite.delete("infoSticker", null, null);
                ContentValues values = new ContentValues();
                values.put("cat_count", cat_count);
                values.put("cat_type", cat_type);
                values.put("version", version);
                if (sqlite != null) {
                    try {
                        id = (int) sqlite.insert("infoSticker", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads the version of the first infoSticker row; null when the table is empty.
     */
    public String getVersionNameFromInfo() {
        String name = null;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("infoSticker", new String[]{
                    "version"
            }, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("version"));
            }
            cursor.close();
            sqlite.close();
        }
        return name;
    }

    /**
     * New categories start with an empty cat_version and json and with lock_status LOCKED; the
     * other columns come from the given category. It returns the row id in the same way as
     * insertIntoInfoTable.
     */
    public int insertIntoCategory(MasterCategory category) {
        int id = 0;
        sqlite = dbHelper.getWritableDatabase();
        try {
            if (sqlite != null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("cat_name", category.getCat_Name());
                contentValues.put("cat_id", category.getCat_Id());
                contentValues.put("lock_type", category.getLock());
                contentValues.put("icon_url", category.getIcon_Image());
                contentValues.put("banner_url", category.getBanner_Image());
                contentValues.put("product_id", category.getInapp_product_id());
                contentValues.put("cat_version", "");
                contentValues.put("lock_status", Constants.LOCK_STATUS_LOCKED);
                contentValues.put("item_count", category.getCount());
                contentValues.put("json", "");
                try {
                    id = (int) sqlite.insert("category", null, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Fills an array sized to the row count, in table order. Only the name, id, lock fields and
     * image URLs are read, so the product id and item count stay unset. With no rows the result is
     * null.
     */
    public MasterCategory[] getAllCategories() {
        MasterCategory[] categories = null;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query("category", new String[]{
                        "cat_name", "cat_id", "lock_type", "icon_url", "banner_url", "lock_status"
                }, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    categories = new MasterCategory[cursor.getCount()];
                    if (cursor.moveToFirst()) {
                        int i = 0;

                        do {
                            MasterCategory category = new MasterCategory();
                            category.setCat_Name(cursor.getString(cursor.getColumnIndex("cat_name")));
                            category.setCat_Id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                            category.setLock(cursor.getInt(cursor.getColumnIndex("lock_type")));
                            category.setIcon_Image(cursor.getString(cursor.getColumnIndex("icon_url")));
                            category.setBanner_Image(cursor.getString(cursor.getColumnIndex("banner_url")));
                            category.setLock_Status(cursor.getInt(cursor.getColumnIndex("lock_status")));
                            categories[i] = category;
                            i++;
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
        return categories;
    }

    /**
     * True when at least one category row has this cat_id; duplicate rows still count as present.
     */
    public boolean isCategoryAvailable(int catId) {
        boolean isAvailable = false;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("category", null, "cat_id=?", new String[]{
                    String.valueOf(catId)
            }, null, null, null);
            // The count is read before the cursor is closed, since a closed cursor can no longer
            // be read.
            int count = cursor.getCount();
            cursor.close();
            sqlite.close();
            if (count > 0)
                isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Marks the category unlocked by adding an addlock row with status 1 and the given package
     * name. Calling it twice adds a second row, and lockCategory removes all of them.
     */
    public void unLockCategory(int catid, String packageName) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("addlockstatus", 1);
            contentValues.put("catid", catid);
            contentValues.put("addlockPackage", packageName);
            try {
                sqlite.insert("addlock", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqlite.close();
        }
    }

    public void lockCategory(int catid) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("addlock", "catid =?", new String[]{
                    String.valueOf(catid)
            });
            sqlite.close();
        }
    }

    /**
     * Looks only at the first addlock row for the id: unlocked when its status is 1, locked when
     * it holds any other value or when no row exists.
     */
    public boolean isCategoryLockStatusUnlocked(int catId) {
        boolean isUnlocked = false;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("addlock", new String[]{
                    "addlockstatus"
            }, "catid=?", new String[]{
                    String.valueOf(catId)
            }, null, null, null);
            if (cursor.moveToFirst()) {
                int unlocked = cursor.getInt(cursor.getColumnIndex("addlockstatus"));
                if (unlocked == 1)
                    isUnlocked = true;
            }
            cursor.close();
            sqlite.close();
        }
        return isUnlocked;
    }

    /**
     * Returns the stored lock_type for the id, or Constants.LOCK_TYPE_NOT_FOUND_IN_DB when no
     * category row matches, so callers can tell a missing category from a real lock type.
     */
    public int getCategoryLockType(int cat_id) {
        int lockType = Constants.LOCK_TYPE_NOT_FOUND_IN_DB;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("category", new String[]{"lock_type"}, "cat_id=?", new String[]{
                    String.valueOf(cat_id)
            }, null, null, null);
            if (cursor.moveToFirst()) {
                lockType = cursor.getInt(cursor.getColumnIndex("lock_type"));
            }
            cursor.close();
            sqlite.close();
        }
        return lockType;
    }

    /**
     * Stores one image blob keyed by category id, URL and type. The result is the row id, -1 when
     * the insert reports failure, or 0 after a caught exception.
     */
    public long insertImage(ImageModel model) {
        long result = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cat_id", model.getCat_id());
            values.put("image_url", model.getUrl());
            values.put("image_type", model.getType());
            values.put("image_data", model.getImageBytes());
            if (sqlite != null) {
                try {
                    result = sqlite.insert("images", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when the images table has at least one row, counted with DatabaseUtils.queryNumEntries
     * without loading any blob.
     */
    public boolean checkImagesTable() {
        boolean isImagesExists = false;
        long count = 0;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            count = DatabaseUtils.queryNumEntries(sqlite, "images");
            sqlite.close();
        }
        if (count > 0)
            isImagesExists = true;
        return isImagesExists;
    }

    /**
     * Returns the blob of the first images row with this exact URL, or null. String.valueOf turns
     * a null URL into the text "null", which matches only a row stored under that text.
     */
    public byte[] getImageByUrl(String image_url) {
        byte[] image = null;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query("images", new String[]{
                        "image_data"
                }, "image_url=?", new String[]{
                        String.valueOf(image_url)
                }, null, null, null);
                if (cursor.moveToFirst()) {
                    image = cursor.getBlob(cursor.getColumnIndex("image_data"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return image;
    }

    /**
     * Builds one StickerItem per row that matches both the category id and the image type. Each
     * item holds the category id as item_id, the URL and the bytes. The result is null when
     * nothing matches, never an empty array.
     */
    public StickerItem[] getImagesByCatId(int cat_id, int typeOfImage) {
        StickerItem[] stickerItems = null;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query("images", IMAGES_TABLE_COLUMNS, "cat_id=? and image_type =?", new String[]{
                        String.valueOf(cat_id), String.valueOf(typeOfImage)
                }, null, null, null);
                if (cursor.moveToFirst()) {
                    stickerItems = new StickerItem[cursor.getCount()];
                    int j = 0;
                    do {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.setItem_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                        stickerItem.setActualitem_url(cursor.getString(cursor.getColumnIndex("image_url")));
                        stickerItem.setImageBytes(cursor.getBlob(cursor.getColumnIndex("image_data")));
                        stickerItems[j] = stickerItem;
                        j++;
                    }
                    while (cursor.moveToNext());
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


    /**
     * Empties both the category and images tables. The result is true only if both held rows, so 5
     * categories and 0 images return false even though the categories were deleted.
     */
    public boolean deleteImagesAndCategoryTable() {
        int row_cat = 0;
        int row_image = 0;
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            row_cat = sqlite.delete("category", null, null);
            row_image = sqlite.delete("images", null, null);
            sqlite.close();
        }
        if (row_cat > 0 && row_image > 0)
            return true;
        else
            return false;
    }

}
