/*
 * Stands in for the device's MediaStore images provider (authority "media"), which the Robolectric
 * host lacks. Rows live in an in-memory SQLite table; each row's image is a real file under the
 * app's files dir, media/<relative_path>/<_display_name>. Insert gives
 * content://media/external/images/media/<id>; openFile opens that file; delete removes row and file.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagesProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.IS_PENDING};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER, is_pending INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        String name = row.containsKey(COLUMNS[0]) ? row.getAsString(COLUMNS[0]) : "IMG_" + System.currentTimeMillis() + ".jpg";
        String folder = row.containsKey(COLUMNS[2]) ? row.getAsString(COLUMNS[2]) : "Pictures";
        row.put(COLUMNS[0], name);
        if (!row.containsKey(COLUMNS[1])) {
            row.put(COLUMNS[1], "image/jpeg");
        }
        File dir = new File(getContext().getFilesDir(), "media/" + folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Unlike MediaStore, which fills date_added and date_modified itself on insert, this stub
        // stores them only when the caller passes them, so a row inserted without them reads back
        // null there.
        long id = db.insert("images", null, row);
        File file = new File(dir, name);
        if (file.exists() || DatabaseUtils.queryNumEntries(db, "images", "_data = ?", new String[]{file.getPath()}) > 0) {
            // A name already taken is made unique on disk only, by putting the row id in front
            // (row 7 gives 7_photo.jpg), while _display_name keeps the name as given; MediaStore
            // instead gives the new item a unique display name such as "photo (1).jpg".
            file = new File(dir, id + "_" + name);
        }
        ContentValues data = new ContentValues();
        data.put(MediaStore.MediaColumns.DATA, file.getPath());
        db.update("images", data, "_id = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = known(values);
        return row.size() == 0 ? 0 : db.update("images", row, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor files = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (files.moveToNext()) {
                new File(files.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        if (!isItem(uri)) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!isItem(uri) || !row.moveToFirst()) {
                throw new FileNotFoundException("No image at " + uri);
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The columns a caller may set; the provider keeps _id and _data itself.
     */
    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String column : COLUMNS) {
            if (values != null && values.containsKey(column)) {
                row.put(column, values.getAsString(column));
            }
        }
        return row;
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last);
    }

    /**
     * The selection, narrowed to the row that an item Uri names.
     */
    private static String where(Uri uri, String selection) {
        if (!isItem(uri)) {
            return selection;
        }
        return "_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        List<String> all = new ArrayList<>();
        all.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            all.addAll(Arrays.asList(selectionArgs));
        }
        return all.toArray(new String[0]);
    }
}
