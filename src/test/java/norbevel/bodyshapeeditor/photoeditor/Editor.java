package norbevel.bodyshapeeditor.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import standin.media.ImagesProvider;

/**
 * Opens the editor as the app does: an intent naming a photo file, on a device with its images
 * provider.
 */
public class Editor {
    /** A 300 x 400 PNG in the app's cache: red above, blue below. */
    public static File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixels(blue(300 * 200), 0, 300, 0, 200, 300, 200);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int[] blue(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    public static Intent intent(File photo) {
        Context context = RuntimeEnvironment.getApplication();
        return new Intent(context, EditorActivity.class).putExtra("imagePath", photo.getPath());
    }

    public static ActivityController<EditorActivity> open(Intent intent) {
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup();
    }
}
