package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.xiaopo.flying.sticker.StickerView;

import static norbevel.bodyshapeeditor.photoeditor.Editor.assertColor;
import static norbevel.bodyshapeeditor.photoeditor.Editor.draw;
import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static norbevel.bodyshapeeditor.photoeditor.Editor.onView;
import static norbevel.bodyshapeeditor.photoeditor.Editor.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sticker tools (abs, chest, beard, hair), opened from the editor on a photo the test makes (red
 * above, blue below), with the stand-in server's stickers: plain squares of one colour each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerToolsTest {
    // stubs/server/files/stickers/<category>/sticker_<n>.png and a thumbnail
    private static final int ABS_2 = 0xFF52C36B, CHEST_1 = 0xFF55D49C, BEARD_1 = 0xFF814D8C, MOUSTACHE_1 = 0xFF3013D2,
            HAIR_1 = 0xFF2D9FD6, HAIR_1_THUMB = 0xFFB7BA62, CURLY_1 = 0xFF2DB586;

    private EditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        StickerTesting.startServer();
        Home.newPicasso();
        editor = Editor.open(Editor.intent(Editor.photo())).get();
    }

    /** The tool's sticker list once it shows a list other than old, with the stickers listed stored by the app's services. */
    private static RecyclerView stickers(View tool, int list, RecyclerView.Adapter<?> old) throws Exception {
        RecyclerView view = tool.findViewById(list);
        Wait.until(() -> view.getAdapter() != null && view.getAdapter() != old && view.getVisibility() == View.VISIBLE);
        StickerTesting.runStartedServices();
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Drags the sticker in the layer's middle a third of the width right and a quarter of the height up; the bar to 100. */
    private static void moveAndFade(View tool, View layer, int bar) {
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x + layer.getWidth() / 3f, y - layer.getHeight() / 4f);
        touch(layer, MotionEvent.ACTION_UP, x + layer.getWidth() / 3f, y - layer.getHeight() / 4f);
        ((SeekBar) tool.findViewById(bar)).setProgress(100);
    }

    /** Done: the tool closes and hands on the image it saved under the name, its file closed; at the photo's size. */
    private Bitmap done(View tool, int done, String name) throws Exception {
        Uri photo = AppUtils.allTempPaths.get(0);
        tool.findViewById(done).performClick();
        Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Uri saved = AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1);
        Editor.assertClosed(editor, saved);
        try (Cursor row = editor.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(name + ".jpg", row.getString(0));
        }
        Bitmap result = read(saved);
        assertEquals(read(photo).getWidth(), result.getWidth());
        return result;
    }

    private Bitmap read(Uri uri) throws Exception {
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The sticker at the place moveAndFade took it to, at the alpha over the red top, its left and
     * right edges where they were seen on the photo; the blue bottom where it was.
     */
    private static void assertMoved(Bitmap saved, int sticker, int alpha, float[] seen) {
        int w = saved.getWidth(), h = saved.getHeight();
        assertColor(Color.rgb((Color.red(sticker) * alpha + 255 * (255 - alpha)) / 255, Color.green(sticker) * alpha / 255,
                Color.blue(sticker) * alpha / 255), saved.getPixel(5 * w / 6, h / 4));
        assertColor(Color.BLUE, saved.getPixel(w / 2, 5 * h / 8));
        int[] edges = across(saved, h / 4, 0, w);
        assertEquals(seen[0] * w, edges[0], 1);
        assertEquals(seen[1] * w, edges[1], 1);
    }

    /** Where the sticker's edges lie across the shown photo a quarter down it, as fractions of its width. */
    private static float[] seen(View tool, int image) {
        ImageView photo = tool.findViewById(image);
        float[] from = onView(photo, 0, 0);
        float[] to = onView(photo, photo.getDrawable().getIntrinsicWidth(), photo.getDrawable().getIntrinsicHeight());
        int[] edges = across(draw((View) photo.getParent()), Math.round(from[1] + (to[1] - from[1]) / 4), Math.round(from[0]), Math.round(to[0]));
        return new float[]{(edges[0] - from[0]) / (to[0] - from[0]), (edges[1] - from[0]) / (to[0] - from[0])};
    }

    /** The first column and the one past the last in x0..x1 where row y is not the photo's red. */
    private static int[] across(Bitmap image, int y, int x0, int x1) {
        int left = -1, right = -1;
        for (int x = x0; x < x1; x++) {
            int c = image.getPixel(x, y);
            if (Color.green(c) > 30 || Color.blue(c) > 30) {
                left = left < 0 ? x : left;
                right = x + 1;
            }
        }
        return new int[]{left, right};
    }

    /** What the layer shows at the fractions of its width and height. */
    private static int shown(View layer, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (x * layer.getWidth()), (int) (y * layer.getHeight()));
    }

    @Test
    public void absSwapsTheMovedFadedStickerInPlaceAndSavesItIntoThePhoto() throws Exception {
        View tool = openTool(editor, R.id.text_abs);
        RecyclerView list = stickers(tool, R.id.beard_recycler_view, null);
        StickerTesting.tap(list, 0);
        View layer = tool.findViewById(R.id.beard_sticker_view);
        moveAndFade(tool, layer, R.id.beard_intensity_seekbar);
        // the bar's 100 is alpha 155 for abs and chest, on the sticker and on the one swapped in
        assertEquals(155, Color.alpha(shown(layer, 5 / 6f, 1 / 4f)));
        StickerTesting.tap(list, 1);
        float[] seen = seen(tool, R.id.beard_frameImageview);
        assertMoved(done(tool, R.id.img_beard_done, AppUtils.ABS), ABS_2, 155, seen);
    }

    @Test
    public void chestHidesItsStickerWhileCompareIsHeldAndRemoveTakesItOff() throws Exception {
        View tool = openTool(editor, R.id.text_chest);
        StickerTesting.tap(stickers(tool, R.id.beard_recycler_view, null), 0);
        idle();
        StickerView layer = tool.findViewById(R.id.beard_sticker_view);
        assertEquals(CHEST_1, shown(layer, .5f, .5f));
        View compare = tool.findViewById(R.id.compare_beard);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.INVISIBLE, layer.getVisibility());
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, layer.getVisibility());

        tool.findViewById(R.id.close_sticker_view).performClick();
        assertNull(layer.getCurrentSticker());
        Bitmap saved = done(tool, R.id.img_beard_done, AppUtils.CHEST);
        assertColor(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2 - 5));
    }

    @Test
    public void beardPlacesTheMovedFadedStickerIntoThePhoto() throws Exception {
        View tool = openTool(editor, R.id.text_Beard);
        StickerTesting.tap(stickers(tool, R.id.beard_recycler_view, null), 0);
        moveAndFade(tool, tool.findViewById(R.id.beard_sticker_view), R.id.beard_intensity_seekbar);
        float[] seen = seen(tool, R.id.beard_frameImageview);
        // the bar's 100 is alpha 150 for beard and hair
        assertMoved(done(tool, R.id.img_beard_done, AppUtils.BEARD), BEARD_1, 150, seen);
    }

    @Test
    public void hairPlacesTheMovedFadedStickerIntoThePhoto() throws Exception {
        View tool = openTool(editor, R.id.text_hair);
        StickerTesting.tap(stickers(tool, R.id.hair_recycler_view, null), 0);
        moveAndFade(tool, tool.findViewById(R.id.hair_sticker_view), R.id.hair_intensity_seekbar);
        float[] seen = seen(tool, R.id.hair_frameImageview);
        assertMoved(done(tool, R.id.img_hair_done, AppUtils.HAIR), HAIR_1, 150, seen);
    }

    /**
     * The third category is locked: with no ad to show, the dialog's proceed only tells so three
     * times, and the fourth opens it, for good: the tool opened again lists it with no dialog.
     */
    private void unlocksOnTheFourthProceed(int button, int categories, int list, int layer, int clear, int sticker) throws Exception {
        View tool = openTool(editor, button);
        RecyclerView.Adapter<?> first = stickers(tool, list, null).getAdapter();
        for (int press = 1; press <= 4; press++) {
            StickerTesting.item(tool.findViewById(categories), 2).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals(press < 4 ? "No video to watch, try after sometime." : null, ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        StickerTesting.tap(stickers(tool, list, first), 0);
        idle();
        assertEquals(sticker, shown(tool.findViewById(layer), .5f, .5f));

        tool.findViewById(clear).performClick();
        idle();
        tool = openTool(editor, button);
        first = stickers(tool, list, null).getAdapter();
        StickerTesting.item(tool.findViewById(categories), 2).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        StickerTesting.tap(stickers(tool, list, first), 0);
        idle();
        assertEquals(sticker, shown(tool.findViewById(layer), .5f, .5f));
    }

    @Test
    public void aLockedBeardCategoryOpensOnTheFourthProceedWithNoAdAndStaysOpen() throws Exception {
        unlocksOnTheFourthProceed(R.id.text_Beard, R.id.beard_category_recycler_view, R.id.beard_recycler_view,
                R.id.beard_sticker_view, R.id.img_beard_clear, MOUSTACHE_1);
    }

    @Test
    public void aLockedHairCategoryOpensOnTheFourthProceedWithNoAdAndStaysOpen() throws Exception {
        unlocksOnTheFourthProceed(R.id.text_hair, R.id.hair_category_recycler_view, R.id.hair_recycler_view,
                R.id.hair_sticker_view, R.id.img_hair_clear, CURLY_1);
    }

    @Test
    public void withTheServerDownTheCachedHairCategoriesAndStickersShow() throws Exception {
        View tool = openTool(editor, R.id.text_hair);
        stickers(tool, R.id.hair_recycler_view, null);
        DbDataSource cache = new DbDataSource(editor);
        Wait.until(() -> cache.getAllCategories() != null && cache.getAllCategories().length == 4);
        tool.findViewById(R.id.img_hair_clear).performClick();
        idle();

        String serverUrl = AppUtils.SERVER_URL;
        AppUtils.SERVER_URL = "http://127.0.0.1:1/";
        try {
            tool = openTool(editor, R.id.text_hair);
            RecyclerView list = tool.findViewById(R.id.hair_recycler_view);
            Wait.until(() -> list.getAdapter() != null);
            assertEquals(4, ((RecyclerView) tool.findViewById(R.id.hair_category_recycler_view)).getAdapter().getItemCount());
            ImageView thumb = StickerTesting.item(list, 0).findViewById(R.id.hair_sticker_view_item);
            assertEquals(HAIR_1_THUMB, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1));
            StickerTesting.tap(list, 0);
            idle();
            assertEquals(HAIR_1, shown(tool.findViewById(R.id.hair_sticker_view), .5f, .5f));
        } finally {
            AppUtils.SERVER_URL = serverUrl;
        }
    }

    /**
     * The server answering errors, with frames a frame apart: the download dialog's spots, left
     * animating, would otherwise take every frame at one instant.
     */
    private static void serverAnswersErrors() throws Exception {
        ShadowChoreographer.setPaused(true);
        StickerTesting.serverAnswersErrors();
    }

    /** An error answer to the abs/chest sticker request is a failed one: the download dialog goes, the list stays hidden. */
    @Test
    public void anErrorAnswerToTheChestStickersClosesTheDownloadDialog() throws Exception {
        serverAnswersErrors();
        try {
            View tool = openTool(editor, R.id.text_chest);
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNotEquals(View.VISIBLE, tool.findViewById(R.id.beard_recycler_view).getVisibility());
        } finally {
            StickerTesting.startServer();
        }
    }

    /**
     * The categories cached, their stickers not: error answers to the master and the first
     * category's sticker request leave the cached categories shown and the list hidden; another
     * category tapped, its error answer takes the download dialog away.
     */
    private void errorAnswersFallBackOnTheCachedCategories(int button, int categories, int list, int clear) throws Exception {
        View tool = openTool(editor, button);
        DbDataSource cache = new DbDataSource(editor);
        Wait.until(() -> ((RecyclerView) tool.findViewById(list)).getAdapter() != null
                && cache.getAllCategories() != null && cache.getAllCategories().length == 4);
        tool.findViewById(clear).performClick();
        idle();
        serverAnswersErrors();
        try {
            View again = openTool(editor, button);
            RecyclerView shown = again.findViewById(categories);
            Wait.until(() -> shown.getAdapter() != null && again.findViewById(list).getVisibility() != View.VISIBLE);
            assertEquals(4, shown.getAdapter().getItemCount());
            StickerTesting.item(shown, 1).performClick();
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNotEquals(View.VISIBLE, again.findViewById(list).getVisibility());
        } finally {
            StickerTesting.startServer();
        }
    }

    @Test
    public void errorAnswersToTheBeardRequestsFallBackOnTheCachedCategories() throws Exception {
        errorAnswersFallBackOnTheCachedCategories(R.id.text_Beard, R.id.beard_category_recycler_view, R.id.beard_recycler_view, R.id.img_beard_clear);
    }

    @Test
    public void errorAnswersToTheHairRequestsFallBackOnTheCachedCategories() throws Exception {
        errorAnswersFallBackOnTheCachedCategories(R.id.text_hair, R.id.hair_category_recycler_view, R.id.hair_recycler_view, R.id.img_hair_clear);
    }

    /** A save that MediaStore takes no image for closes the tool as a cancel: the same working image, nothing recorded. */
    @Test
    public void aSaveThatFailsClosesTheToolOnTheSameWorkingImage() throws Exception {
        int[][] tools = {{R.id.text_chest, R.id.beard_recycler_view, R.id.img_beard_done},
                {R.id.text_Beard, R.id.beard_recycler_view, R.id.img_beard_done}, {R.id.text_hair, R.id.hair_recycler_view, R.id.img_hair_done}};
        Field working = EditorActivity.class.getDeclaredField("resultUri");
        working.setAccessible(true);
        Object before = working.get(editor);
        int recorded = AppUtils.allTempPaths.size();
        for (int[] tool : tools) {
            View view = openTool(editor, tool[0]);
            stickers(view, tool[1], null);
            Runnable unblock = Editor.blockPictures(editor);
            view.findViewById(tool[2]).performClick();
            Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
            unblock.run();
            assertEquals(before, working.get(editor));
            assertEquals(recorded, AppUtils.allTempPaths.size());
        }
    }
}
