package norbevel.bodyshapeeditor.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import norbevel.bodyshapeeditor.global.stickers.app_util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.R;

/**
 * Base of the screens that load and write images: screen size, the colours of unselected tools,
 * and the file helpers.
 */
public class FileHandlerActivity extends AppCompatActivity {
    /**
     * Screen size in pixels, set before the subclass's onCreate body runs.
     */
    public int width;
    public int height;
    public int textDeactiveColor;
    public int drawableDeactiveColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        textDeactiveColor = ContextCompat.getColor(this, R.color.deactive_text);
        drawableDeactiveColor = ContextCompat.getColor(this, R.color.deactive_drawable);
    }

    /**
     * Decodes the file at path so that its longer side is at most maxSize; null if it can't be read.
     */
    public Bitmap getScaledBitamp(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * Writes bitmap as a new JPEG in dirPath and returns its path.
     */
    public String saveBitmap(String dirPath, Bitmap bitmap) throws IOException {
        return writeJpeg(new File(dirPath, UUID.randomUUID() + ".jpg"), 100, bitmap);
    }

    /**
     * Writes bitmap as name.jpg in AppUtils.TEMP_PATH (the way to save before Android Q) and
     * returns its path, or null if it can't be written.
     */
    public static String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) {
        try {
            return writeJpeg(new File(norbevel.bodyshapeeditor.photoeditor.util.AppUtils.TEMP_PATH, name + ".jpg"), quality, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String writeJpeg(File file, int quality, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Can't write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Asks the system's photo picker for one image (the document picker before API 33); the
     * content Uri comes back to onActivityResult under requestCode.
     */
    public void pickPhoto(int requestCode) {
        Intent pick = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new Intent(MediaStore.ACTION_PICK_IMAGES) : new Intent(Intent.ACTION_OPEN_DOCUMENT);
        startActivityForResult(pick.setType("image/*"), requestCode);
    }

    /**
     * The editor reads a file path: copies the picked image into the app's files and returns the
     * intent that opens the editor on the copy. After a failed copy no file is there, and the
     * editor says the file is unsupported.
     */
    public Intent editorIntent(Uri picked) {
        File copy = new File(getFilesDir(), "ImagePicScope/picked");
        copy.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copy.delete();
        }
        return new Intent(this, EditorActivity.class).putExtra("imagePath", copy.getPath());
    }

    public boolean isConnectedToInternet() {
        return AppUtils.isNetworkAvailable(this);
    }

    public void deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        folder.delete();
    }
}
