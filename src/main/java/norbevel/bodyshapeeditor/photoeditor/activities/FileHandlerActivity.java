package norbevel.bodyshapeeditor.photoeditor.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
