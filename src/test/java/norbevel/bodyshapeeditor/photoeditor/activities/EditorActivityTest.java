/*
 * Drives EditorActivity under Robolectric with native graphics on a 360x640dp screen. Each test
 * opens the editor through the Editor helpers on a generated photo that is red in its upper part
 * and blue in its lower part, then checks what the screen shows, which activities get started and
 * what happens to the working copies listed in the static AppUtils.allTempPaths. Results from
 * other screens are handed back by hand: a test takes the intent the editor started for a result,
 * builds the target activity (rotate, Photoshare, accessories) from it, and passes its result to
 * the editor with receiveResult. Tests that depend on the network or the sticker server switch it
 * on or off first through Home or StickerTesting.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.fragment.BodyEditFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.AdjustFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.BlemishFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.BlurFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.CropFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.HairColorFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.LiveFiltersFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.MuscleFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.SkinColorFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.SmoothFragment;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.URotateActivity;
import norbevel.bodyshapeeditor.stickerlib.ui.AccessoriesActivity;

import static norbevel.bodyshapeeditor.photoeditor.Editor.assertColor;
import static norbevel.bodyshapeeditor.photoeditor.Editor.draw;
import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static norbevel.bodyshapeeditor.photoeditor.Editor.onView;
import static norbevel.bodyshapeeditor.photoeditor.Editor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor, opened by an intent with a photo the test makes: red above, blue below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EditorActivityTest {

    /**
     * Opens the editor on the default generated photo; get() on what Editor.open returns gives the
     * running activity.
     */
    private static EditorActivity open() throws Exception {
        return Editor.open(Editor.intent(Editor.photo())).get();
    }

    /**
     * Decodes through the activity's content resolver, so both file and content URIs work;
     * try-with-resources closes the stream even when decoding throws, and BitmapFactory returns
     * null rather than throwing when the bytes are not an image.
     */
    private static Bitmap read(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void opensThePhotoScaledAndSavesAWorkingCopy() throws Exception {
        EditorActivity editor = open();
        // The bitmap the editor's image view currently displays, as the Editor helper extracts it.
        Bitmap shown = shown(editor);
        // scaled to the screen: its longer side is the screen width / 1.5
        assertEquals(editor.width / 1.5f, shown.getHeight(), 1);
        // Pixel (10,10) lies in the red upper part, so scaling kept the photo upright.
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // Opening saves exactly one working copy, and its URI is the only entry in the shared
        // static list.
        assertEquals(1, AppUtils.allTempPaths.size());
        Bitmap copy = read(editor, AppUtils.allTempPaths.get(0));
        // The copy has the scaled width, so it is written after scaling; its bottom rows are
        // checked with Editor's colour helper rather than exact equality.
        assertEquals(shown.getWidth(), copy.getWidth());
        assertColor(Color.BLUE, copy.getPixel(10, copy.getHeight() - 10));
    }

    @Test
    public void anUnreadableFileOrAWorkingCopyThatCannotBeSavedClosesTheEditor() throws Exception {
        // Overwrites the generated photo with plain text bytes so that decoding fails.
        File file = Editor.photo();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        EditorActivity editor = Editor.open(Editor.intent(file)).get();
        // Instead of showing an empty screen, the editor finishes itself and explains why in a
        // toast.
        assertTrue(editor.isFinishing());
        assertEquals("Unsupported file...", ShadowToast.getTextOfLatestToast());

        // a working copy that the gallery does not take closes it too
        Runnable unblock = Editor.blockPictures(open());
        editor = open();
        unblock.run();
        assertTrue(editor.isFinishing());
        assertTrue(AppUtils.allTempPaths.isEmpty());
    }

    @Test
    public void theCategoryBarSwitchesRowsAndEachToolButtonOpensItsTool() throws Exception {
        EditorActivity editor = open();
        // Each category icon shows its own row of tool buttons and hides the row shown before with
        // INVISIBLE rather than GONE, so the rows keep their layout space.
        editor.findViewById(R.id.img_edit_category_stickers).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());
        editor.findViewById(R.id.img_edit_category_adjust).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_adjust_layout).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.edit_bottom_stickers_layout).getVisibility());
        editor.findViewById(R.id.img_edit_category_body).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_bottom_body_layout).getVisibility());

        // The two arrays are parallel: clicking the button at index i must place the fragment
        // class at index i in edit_fragment_layout, so a new tool has to be added to both at the
        // same position. The filters category icon is listed because it opens a tool directly
        // instead of a row.
        int[] buttons = {R.id.text_adjust, R.id.text_focus, R.id.text_crop, R.id.text_smooth, R.id.text_cleanser,
                R.id.text_hair_color, R.id.text_skin_color, R.id.text_muscles, R.id.img_edit_category_filters};
        Class<?>[] tools = {AdjustFragment.class, BlurFragment.class, CropFragment.class, SmoothFragment.class, BlemishFragment.class,
                HairColorFragment.class, SkinColorFragment.class, MuscleFragment.class, LiveFiltersFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            // Runs pending main-looper work so the fragment transaction started by the click has
            // committed before the lookup.
            idle();
            Fragment tool = editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
            assertEquals(tools[i], tool.getClass());
            assertEquals(View.VISIBLE, editor.fragmentLayout.getVisibility());
        }
        // Slim differs from the other tools: it puts BodyEditFragment in frame_add_frag and leaves
        // the tool container empty.
        editor.findViewById(R.id.text_slim).performClick();
        idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.frame_add_frag) instanceof BodyEditFragment);
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
    }

    @Test
    public void aNetworkToolOfflineShowsTheSnackbar() throws Exception {
        EditorActivity editor = open();
        // With the network off, the abs tool opens no fragment; instead a snackbar is found by
        // searching the whole decor view.
        Home.goOffline();
        editor.findViewById(R.id.text_abs).performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        assertTrue(hasText(editor.getWindow().getDecorView(), "No network connection"));
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; returns true at the
     * first match and false once every child has been searched, which is how a snackbar added
     * anywhere under the decor view is found.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void shareSavesThePhotoWithItsStickersAsShownAndPhotoshareSharesIt() throws Exception {
        // A 480x300 photo, wider than tall, so fitting it to the screen's width leaves room above
        // and below it, where the saved image could otherwise pick up bands.
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo(480, 300))).get();
        Bitmap sticker = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        // An 80x80 green sticker, which must appear at the centre of the saved image.
        editor.onStickerSelected(sticker);
        // a view in the container notes the threads it is drawn on
        Set<Thread> drawnOn = ConcurrentHashMap.newKeySet();
        editor.stickerContainer.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        editor.findViewById(R.id.btn_share).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The save runs in the background, so the test polls until the share screen has been
        // started for a result.
        Wait.until(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawnOn);
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        // the saved image's file and the first working copy's are closed
        Editor.assertClosed(editor, share.intent.getData());
        Editor.assertClosed(editor, AppUtils.allTempPaths.get(0));
        Bitmap saved = read(editor, share.intent.getData());
        // the photo alone at the size it is shown, fit to the screen's width: no band above or below
        ImageView image = editor.findViewById(R.id.edit_imageview);
        // onView maps the bitmap corners (0,0) and (width,height) to view coordinates, and their
        // difference is the displayed size, which the saved bitmap must match within one pixel;
        // for example, a 480x300 photo drawn 360 px wide is 300*360/480 = 225 px tall, so the
        // saved image must be about 360x225.
        float[] from = onView(image, 0, 0), to = onView(image, shown(editor).getWidth(), shown(editor).getHeight());
        assertEquals(to[0] - from[0], saved.getWidth(), 1);
        assertEquals(to[1] - from[1], saved.getHeight(), 1);
        // Every row of column 10 must be mostly red or blue, with one channel above 64; a dark
        // band would fail and name its row.
        for (int y = 0; y < saved.getHeight(); y++) {
            int c = saved.getPixel(10, y);
            assertTrue("black at row " + y, Math.max(Color.red(c), Color.blue(c)) > 64);
        }
        // The centre pixel is green, so the sticker is drawn into the saved image on top of the
        // photo.
        assertColor(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

        // Photoshare is built from the editor's intent, and its share button must send the same
        // saved URI as EXTRA_STREAM of an ACTION_SEND wrapped in a chooser.
        Photoshare photoshare = Robolectric.buildActivity(Photoshare.class, share.intent).setup().get();
        photoshare.findViewById(R.id.photoshare_share).performClick();
        Intent chooser = shadowOf(photoshare).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.intent.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aShareThatCannotBeSavedOpensNoShareScreen() throws Exception {
        EditorActivity editor = open();
        // With picture saving blocked, share is clicked; btnShare becoming enabled again marks the
        // end of the attempt, and only after that is saving unblocked and the check made that
        // nothing was started.
        Runnable unblock = Editor.blockPictures(editor);
        editor.findViewById(R.id.btn_share).performClick();
        Wait.until(() -> editor.btnShare.isEnabled());
        unblock.run();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void backAsksFirstAndYesDeletesTheWorkingCopies() throws Exception {
        EditorActivity editor = open();
        Uri copy = AppUtils.allTempPaths.get(0);
        // The first back press only shows a confirm dialog; its negative button dismisses it and
        // leaves the editor running.
        editor.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(!dialog.isShowing() && !editor.isFinishing());

        editor.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button finishes the editor and deletes the working copies.
        assertTrue(editor.isFinishing());
        // Opening a deleted copy throws FileNotFoundException, so reaching fail means the copy
        // survived.
        try {
            editor.getContentResolver().openInputStream(copy).close();
            fail("the working copy is still there");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void rotateMakesItsResultTheWorkingImage() throws Exception {
        EditorActivity editor = open();
        editor.findViewById(R.id.text_rotate).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts the rotate screen with request code 69, and the result is handed back
        // below with the same request intent.
        assertEquals(69, request.requestCode);
        URotateActivity rotate = Robolectric.buildActivity(URotateActivity.class, request.intent).setup().get();
        rotate.findViewById(R.id.urotate_right).performClick();
        rotate.findViewById(R.id.urotate_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
        // The rotate screen's result intent is delivered to the editor as the system would deliver
        // it.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(rotate).getResultIntent());

        // turned right, the red top is now on the right; the 1:1 frame keeps a square
        Bitmap shown = shown(editor);
        // Turning right moves the former bottom to the left edge, which is blue, and the former
        // top to the right edge, which is red.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertColor(Color.BLUE, shown.getPixel(5, shown.getHeight() / 2));
        assertColor(Color.RED, shown.getPixel(shown.getWidth() - 5, shown.getHeight() / 2));
    }

    @Test
    public void aFailedRotateRestoresTheBarsAndKeepsTheImage() throws Exception {
        EditorActivity editor = open();
        Bitmap before = shown(editor);
        editor.findViewById(R.id.text_rotate).performClick();
        // Starting rotate hides the share button; the failure path has to bring it back.
        assertEquals(View.INVISIBLE, editor.btnShare.getVisibility());
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // Deletes the file named by the URotate.InputUri extra before the rotate screen is built,
        // so that screen fails during setup and sets result code 96.
        new File(((Uri) request.intent.getParcelableExtra("URotate.InputUri")).getPath()).delete();
        URotateActivity rotate = Robolectric.buildActivity(URotateActivity.class, request.intent).setup().get();
        assertEquals(96, shadowOf(rotate).getResultCode());
        shadowOf(editor).receiveResult(request.intent, 96, shadowOf(rotate).getResultIntent());
        assertEquals(View.VISIBLE, editor.btnShare.getVisibility());
        assertEquals(View.VISIBLE, editor.optionsLayout.getVisibility());
        assertEquals(editor.getString(R.string.roatateFail), ShadowToast.getTextOfLatestToast());
        // The same Bitmap instance, not just equal pixels, so a failed rotate leaves the displayed
        // image untouched.
        assertTrue(before == shown(editor));
    }

    @Test
    public void rotateOnAWorkingCopyThatIsGoneFailsOnTheRotateScreen() throws Exception {
        EditorActivity editor = open();
        // The copy is deleted through the content resolver rather than as a file, and the rotate
        // screen still fails with 96 on the URI it is given.
        editor.getContentResolver().delete(AppUtils.allTempPaths.get(0), null, null);
        editor.findViewById(R.id.text_rotate).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        URotateActivity rotate = Robolectric.buildActivity(URotateActivity.class, request.intent).setup().get();
        assertEquals(96, shadowOf(rotate).getResultCode());
    }

    @Test
    public void aStickerCategoryOpensThePickerAndItsStickerCanBeMoved() throws Exception {
        // The server must be running before the editor opens, because the picker loads category 25
        // as soon as it is created.
        StickerTesting.startServer();
        // The sticker_category extra makes the editor open straight into the sticker picker for
        // that category.
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo()).putExtra("sticker_category", 25)).get();
        MainStickerFragment picker = (MainStickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.sticker_fragment_holder);
        GridView grid = picker.getView().findViewById(R.id.gridView);
        // Waits until all four stickers of category 25 are in the grid.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Runs the services the picker has started, so their work is done before a sticker is
        // tapped.
        StickerTesting.runStartedServices();
        // Position 3 is the last of the four stickers.
        grid.performItemClick(null, 3, 3);
        editor.findViewById(R.id.floating_sticker_frag_done).performClick();
        idle();
        assertNotNull(editor.stickerView.getCurrentSticker());
        assertEquals(View.GONE, editor.findViewById(R.id.sticker_fragment_holder).getVisibility());

        // The drag starts at the view's centre and moves right by a third of its width; for
        // example, 360 px wide gives x = 180 and dx = 120.
        int x = editor.stickerView.getWidth() / 2, y = editor.stickerView.getHeight() / 2, dx = editor.stickerView.getWidth() / 3;
        // A non-transparent pixel at the centre shows that the new sticker covers the centre of
        // the view.
        int color = draw(editor.stickerView).getPixel(x, y);
        assertTrue(Color.alpha(color) > 0);
        // DOWN, MOVE and UP share one down time, so they form a single gesture, with event times
        // 100 ms apart.
        long now = SystemClock.uptimeMillis();
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        editor.stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The colour seen at the centre before the drag is now dx further right, so the sticker
        // moved along with the touch.
        assertEquals(color, draw(editor.stickerView).getPixel(x + dx, y));
    }

    @Test
    public void accessoriesReturnAStickerToTheEditor() throws Exception {
        EditorActivity editor = open();
        editor.findViewById(R.id.text_accessories).performClick();
        // Accessories opens for a result with request code 11 and an "Accessories" category extra.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AccessoriesActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(11, request.requestCode);
        assertEquals("Accessories", request.intent.getStringExtra("category"));
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The result carries the sticker bitmap under "stickerImage"; after the looper idles, the
        // editor has a current sticker.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("stickerImage", sticker));
        idle();
        assertNotNull(editor.stickerView.getCurrentSticker());
    }
}
