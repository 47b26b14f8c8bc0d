/*
 * Robolectric tests of the template editor activity, each started the way the catalogue starts it:
 * a grid item is clicked and the intent it starts is built into the editor. The helpers build on
 * each other. open builds the editor, optionally pointing the stored server folder at a missing
 * one, and applied also waits for and taps Apply. placePhoto taps a slot and answers the picker
 * with the test photo, while touch and tap send synthetic pointer events. The checks cover the
 * layout scaled from 1200-unit template coordinates to a 360 px screen, mask hit-testing, loading
 * and error paths, photo gestures and the saved image.
 */
package com.alnoza.templates.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.agilie.RotatableAutofitEditText;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.Utils_Classes.Preference;
import com.bramerel.sharekit.Photoshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import standin.media.ImagesProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template editor as the catalogue opens it. "Love / heart" (grid position 1) has a server
 * background, a plain photo slot, a heart-masked slot and a text field; the test photo is red
 * above and blue below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MaskingTemplateTest {
    /**
     * Set by each test so that slot and placePhoto can find the editor's views.
     */
    private MaskingTemplate editor;

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        Home.newPicasso();
        // A content provider is registered for the MediaStore authority, so the tests can insert
        // and read photos through the content resolver.
        Robolectric.setupContentProvider(ImagesProvider.class, MediaStore.AUTHORITY);
    }

    /** The editor on the catalogue's template at that grid position, as a tap starts it. */
    private static MaskingTemplate open(int position) {
        return open(position, null, null);
    }

    /**
     * As open, with the server folder that the catalogue gave replaced by a folder the server
     * doesn't have (missing/) before the tap (the template's JSON) or after it (its images).
     */
    private static MaskingTemplate open(int position, String folderForTheTemplate, String folderForTheImages) {
        TemplateMainActivity catalogue = Robolectric.buildActivity(TemplateMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMainActivity.class)).setup().get();
        Preference preference = new Preference(catalogue);
        // The folder the catalogue stored. The missing folder is appended to it, as in folder +
        // "missing/".
        String folder = preference.getString("BASEURL", "");
        // Changed before the click, so the editor's template JSON is requested from the missing
        // folder.
        if (folderForTheTemplate != null) preference.putString("BASEURL", folder + folderForTheTemplate);
        StickerTesting.item(catalogue.findViewById(R.id.rvData), position).performClick();
        // Changed after the click but before the editor is built, so only the image downloads go
        // to the missing folder.
        if (folderForTheImages != null) preference.putString("BASEURL", folder + folderForTheImages);
        // The editor is built from the intent that the click started, so it carries the
        // catalogue's extras.
        return Robolectric.buildActivity(MaskingTemplate.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
    }

    /** Loaded, the loading screen's Apply tapped. */
    private static MaskingTemplate applied(int position) {
        MaskingTemplate editor = open(position);
        View apply = editor.findViewById(R.id.native_ad_apply_now);
        Wait.until(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        return editor;
    }

    private static void touch(View view, int action, float... xy) {
        // Pointer i gets id i and the i-th x,y pair, so two pairs make one two-finger event.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same. The remaining arguments are meta state, buttons,
        // x and y precision, device, edge flags, source and flags, all left at defaults.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private MaskableFrameLayout slot(int item) {
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        // The canvas children are the template's items in order, and a slot item's first child is
        // its mask layout.
        return (MaskableFrameLayout) ((ViewGroup) canvas.getChildAt(item)).getChildAt(0);
    }

    /** Taps the slot's photo at (x, y) and picks the test photo in the photo picker. */
    private View placePhoto(int item, float x, float y) throws Exception {
        // Child 0 of an empty slot is the placeholder. The wait below detects the loaded photo
        // because the child is no longer this same object.
        View grey = slot(item).getChildAt(0);
        tap(grey, x, y);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        // The test photo is written into a new MediaStore entry, whose URI is returned as the
        // picker's result.
        Uri photo = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = editor.getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(Editor.photo().toPath()));
        }
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Wait.until(() -> slot(item).getChildAt(0) != grey);
        return slot(item).getChildAt(0);
    }

    private static Matrix drawn(View photo) {
        // The view is drawn once into an off-screen bitmap of its size, then its private transform
        // field is read.
        photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
        return ReflectionHelpers.getField(photo, "transform");
    }

    /** JPEG keeps colours only near. */
    private static void assertColor(int expected, int actual) {
        // Passes when each colour channel is within 23 of the expected value.
        assertTrue(String.format("expected %08X, was %08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    @Test
    public void theTemplateIsBuiltAtTheScreensScaleAndBackRevealsItThenCloses() {
        editor = open(1);
        View apply = editor.findViewById(R.id.native_ad_apply_now);
        Wait.until(() -> apply.getVisibility() == View.VISIBLE);
        // Back during the loading screen reveals the template instead of closing the editor.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainlinearlayout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.native_ad_root_layout).getVisibility());
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        // The template is 1200 units wide and this configuration's screen is 360 px, so the scale
        // is 0.3 and a margin of 100 units becomes 30 px.
        float scale = 360 / 1200f;
        // The four children are the background, the plain slot, the heart slot and the text field.
        assertEquals(4, canvas.getChildCount());
        assertColor(0xFFF8BBD0, ((BitmapDrawable) canvas.getChildAt(0).getBackground()).getBitmap().getPixel(1, 1));
        FrameLayout.LayoutParams plain = (FrameLayout.LayoutParams) canvas.getChildAt(1).getLayoutParams();
        assertEquals(Math.round(100 * scale), plain.leftMargin);
        assertEquals(Math.round(450 * scale), plain.width);
        assertEquals(Color.GRAY, ((ColorDrawable) canvas.getChildAt(1).getBackground()).getColor());
        MaskableFrameLayout heart = slot(2);
        assertEquals(Math.round(400 * scale), heart.getWidth());
        assertEquals(Math.round(100 * scale), ((FrameLayout.LayoutParams) heart.getLayoutParams()).topMargin);
        // Point (60, 55) lies inside the heart and is black in the mask, while (2, 2) is outside
        // it and left transparent.
        assertEquals(Color.BLACK, heart.getMaskBitmap().getPixel(60, 55));
        assertEquals(0, heart.getMaskBitmap().getPixel(2, 2));
        RotatableAutofitEditText text = (RotatableAutofitEditText) canvas.getChildAt(3);
        assertEquals("Love you", text.getText().toString());
        assertEquals(Math.round(900 * scale), text.getY(), 0);
        assertTrue(text.isEnabled() && text.getTextSize() <= Math.round(110 * scale));
        // A second back, once the template is showing, closes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backWhileLoadingCloses() {
        editor = open(1);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aTapOnANearBlackMaskOpensThePickerOnce() {
        editor = applied(1);
        // the heart's mask drawn in near-black (01 01 01) where the finger lands
        slot(2).getMaskBitmap().setPixel(60, 55, 0xFF010101);
        // Empties the queue of activity starts so the two checks below see only what the tap
        // starts.
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // the catalogue's start of this screen
        }
        tap(slot(2).getChildAt(0), 60, 55);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
        // A second picker request from the same tap would make this assertion fail.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void imagesStillLoadingWhenTheTimerEndsOpenTheTemplateWhenTheyArrive() throws Exception {
        List<Runnable> imageLoads = new ArrayList<>();
        // Async tasks are collected in this list instead of running, so the image loads wait until
        // the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(imageLoads::add);
        editor = open(1);
        Wait.until(() -> !imageLoads.isEmpty());
        // Sixteen seconds of main-looper time passes the loading timer while the images are still
        // held, and the editor must stay open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(editor.isFinishing());
        // The held load runs on its own thread and is joined before the check.
        Thread loader = new Thread(imageLoads.get(0));
        loader.start();
        loader.join();
        View apply = editor.findViewById(R.id.native_ad_apply_now);
        Wait.until(() -> apply.getVisibility() == View.VISIBLE);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aTemplateOrImagesTheServerLacksSayWhichAndClose() {
        // With the template JSON missing, the editor shows the image-loading message and closes.
        editor = open(1, "missing/", null);
        Wait.until(editor::isFinishing);
        assertEquals("Problem while loading Image,please try again", ShadowToast.getTextOfLatestToast());

        // With only the images missing, the editor shows the download message instead.
        editor = open(1, null, "missing/");
        Wait.until(editor::isFinishing);
        assertEquals(" problem while Downloading image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlotWithAnImageAndASubimageButNoMaskLeavesTheNextSlotsMask() {
        // the template as stored from an earlier download: the first slot has no mask of its own
        new Preference(RuntimeEnvironment.getApplication()).putString("love/heart.png", "["
                + "{\"type\": \"image\", \"imageurl\": \"love/heart_bg.png\", \"coordinates\": [0, 0, 500, 500],"
                + " \"subimage\": {\"coordinates\": [0, 0, 250, 250]}},"
                + "{\"type\": \"image\", \"coordinates\": [600, 100, 500, 500],"
                + " \"mask\": {\"maskurl\": \"masks/heart.png\", \"coordinates\": [50, 100, 400, 400]}}]");
        // The stored JSON under the template's preview key is used in place of the server's. Its
        // first item has a subimage but no mask, and the second slot must still get its heart
        // mask.
        editor = applied(1);
        assertEquals(Color.BLACK, slot(1).getMaskBitmap().getPixel(60, 55));
        assertEquals(0, slot(1).getMaskBitmap().getPixel(2, 2));
    }

    @Test
    public void aSlotsOwnEffectsPaintItsBackground() throws Exception {
        // "Birthday / balloons": the second circle slot flips its photo upside down behind it
        editor = applied(5);
        // The test photo is red above and blue below. Flipped upside down behind the slot, its top
        // is blue, which pixel (10, 10) checks.
        placePhoto(2, 75, 75);
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        Bitmap behind = ((BitmapDrawable) canvas.getChildAt(2).getBackground()).getBitmap();
        assertEquals(Color.BLUE, behind.getPixel(10, 10));
        // The first slot, which has no photo, keeps a plain colour background.
        assertTrue(canvas.getChildAt(1).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void aPickedPhotoFillsTheTappedSlotAndFollowsOneAndTwoFingers() throws Exception {
        editor = applied(1);
        View photo = placePhoto(2, 60, 55);
        float[] centre = {photo.getWidth() / 2f, photo.getHeight() / 2f};
        Matrix placed = drawn(photo);
        // The test treats (90, 120) as the photo's middle, and once placed it must land on the
        // view's centre within half a pixel.
        float[] at = {90, 120};
        placed.mapPoints(at);
        assertEquals(centre[0], at[0], 0.5);
        assertEquals(centre[1], at[1], 0.5);

        // A drag of (10, 5) must move the same photo point by (10, 5).
        touch(photo, MotionEvent.ACTION_DOWN, 60, 55);
        touch(photo, MotionEvent.ACTION_MOVE, 70, 60);
        touch(photo, MotionEvent.ACTION_UP, 70, 60);
        at = new float[]{90, 120};
        drawn(photo).mapPoints(at);
        assertEquals(centre[0] + 10, at[0], 0.5);
        assertEquals(centre[1] + 5, at[1], 0.5);

        // the second finger turns a quarter clockwise about the first, at the same distance
        touch(photo, MotionEvent.ACTION_DOWN, 50, 55);
        // The action carries pointer index 1 in its index bits. The second finger starts 20 px
        // right of the first and moves to 20 px below it: a quarter turn clockwise at the same
        // distance, so there is no scaling.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 55, 70, 55);
        touch(photo, MotionEvent.ACTION_MOVE, 50, 55, 50, 75);
        float[] right = {1, 0};
        // After that turn, the unit vector (1, 0) must map to (0, 1).
        drawn(photo).mapVectors(right);
        assertEquals(0, right[0], 0.01);
        assertEquals(1, right[1], 0.01);
    }

    @Test
    public void theSavedImageHoldsThePhotoInsideTheMaskOnlyAndGoesToTheShareScreen() throws Exception {
        editor = applied(1);
        placePhoto(2, 60, 55);
        editor.findViewById(R.id.btnshare).performClick();
        Wait.until(() -> shadowOf(editor).peekNextStartedActivity().getComponent() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        Editor.assertClosed(editor, share.getData());
        Bitmap saved;
        try (InputStream in = editor.getContentResolver().openInputStream(share.getData())) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The image is saved at the screen width of 360 px.
        assertEquals(360, saved.getWidth());
        // the heart slot's mask is at (195, 60), 120 px square; the photo's middle at its middle
        assertColor(Color.RED, saved.getPixel(255, 110));
        assertColor(Color.BLUE, saved.getPixel(255, 150));
        // Near the corner of the mask's square the photo must not show, and white is expected
        // there.
        assertColor(Color.WHITE, saved.getPixel(198, 63));
        // At (20, 20) the template's background colour shows.
        assertColor(0xFFF8BBD0, saved.getPixel(20, 20));
    }

    @Test
    public void offlineWithNothingCachedItSaysSoAndCloses() {
        // With the network off and nothing cached, the editor shows the message and finishes
        // during setup.
        Home.goOffline();
        editor = open(1);
        assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}
