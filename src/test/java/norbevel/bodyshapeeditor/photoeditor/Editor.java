package norbevel.bodyshapeeditor.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import standin.media.ImagesProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the editor as the app does: an intent naming a photo file, on a device with its images
 * provider.
 */
public class Editor {
    /** A 300 x 400 PNG in the app's cache: red above, blue below. */
    public static File photo() throws IOException {
        return photo(300, 400);
    }

    /** A PNG of that size in the app's cache: red above, blue below. */
    public static File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixels(blue(width * (height - height / 2)), 0, width, 0, height / 2, width, height - height / 2);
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

    /**
     * Puts a file where the app's pictures folder goes, so MediaStore takes no new image; the step
     * returned puts the folder back.
     */
    public static Runnable blockPictures(Context context) throws IOException {
        File folder = new File(context.getFilesDir(), "media/Pictures/" + AppUtils.APP_NAME);
        File away = new File(folder.getPath() + "-away");
        assertTrue(folder.renameTo(away) && folder.createNewFile());
        return () -> assertTrue(folder.delete() && away.renameTo(folder));
    }

    /** Lets the main looper run what the next 100 ms bring. */
    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the editor's button and returns the view of the tool it opens. */
    public static View openTool(EditorActivity editor, int button) {
        editor.findViewById(button).performClick();
        idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout).getView();
    }

    /** The working image the editor shows. */
    public static Bitmap shown(EditorActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
    }

    /** Where the image point (x, y) is on the view. */
    public static float[] onView(ImageView view, float x, float y) {
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        return point;
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** JPEG keeps colours only near. */
    public static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected %08X, was %08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /** No descriptor of this process stays open on the image's file. */
    public static void assertClosed(Context context, Uri image) throws IOException {
        Path file;
        try (Cursor row = context.getContentResolver().query(image, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            file = Paths.get(row.getString(0)).toRealPath();
        }
        try (DirectoryStream<Path> open = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : open) {
                try {
                    assertNotEquals(file, Files.readSymbolicLink(fd));
                } catch (NoSuchFileException closedMeanwhile) {
                    // closed while listed
                }
            }
        }
    }
}
