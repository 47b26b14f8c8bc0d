/*
 * Robolectric tests for the Adjust, Live filters and Muscle tools on the red-over-blue photo from
 * Editor.photo(). A fresh editor is opened before each test, and tool clicks a button and returns
 * the view of the fragment in edit_fragment_layout. The tests read tool state by reflection:
 * filter takes the private filter field of the GPUImage behind a GPUImageView, and working reads
 * the editor's resultUri. done presses a tool's save button, waits for resultUri to change, and
 * checks that the new image is the last temp path, carries the tool's name and still has a red top
 * and blue bottom.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adjust, Live filters and Muscle, opened from the editor's buttons on a photo made by the test
 * (red above, blue below). The GPUImage stand-in holds the filter each tool hands it and renders
 * the image unfiltered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GpuToolsTest {

    /**
     * Reassigned before every test by open, so no test sees another's editor.
     */
    private EditorActivity editor;

    @Before
    public void open() throws Exception {
        editor = Editor.open(Editor.intent(Editor.photo())).get();
    }

    @Test
    public void adjustTabsPickTheirFilterTheBarSetsItAndDoneSavesTheWorkingImage() throws Exception {
        View adjust = tool(R.id.text_adjust);
        SeekBar bar = adjust.findViewById(R.id.adjust_seekbar);
        // tabs, filters, values, max, at10 and atMiddle are parallel arrays of seven, read at the
        // same index i. values names the float field read from each filter.
        int[] tabs = {R.id.text_brightness, R.id.text_contrast, R.id.text_saturation, R.id.text_hue,
                R.id.text_sharpen, R.id.text_shadows, R.id.text_vignette};
        Class<?>[] filters = {GPUImageBrightnessFilter.class, GPUImageContrastFilter.class, GPUImageSaturationFilter.class,
                GPUImageHueFilter.class, GPUImageSharpenFilter.class, GPUImageHighlightShadowFilter.class, GPUImageVignetteFilter.class};
        String[] values = {"brightness", "contrast", "saturation", "hue", "sharpness", "shadows", "vignetteStart"};
        int[] max = {50, 75, 100, 100, 100, 100, 50};
        // the bar at 10: brightness and contrast read it 25 higher
        float[] at10 = {-0.3f, 0.7f, 0.2f, 36f, -3.2f, 0.1f, 0.1f};
        // a tab puts the bar in its middle, and the filter at what the bar shows
        float[] atMiddle = {0f, 1.24f, 1f, 180f, 0f, 0.5f, 0.25f};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = adjust.findViewById(tabs[i]);
            // After the tab click, the bar's max and the filter value at the bar's middle are
            // checked first. Then progress 10 is set, and the filter's class and value are
            // checked.
            tab.performClick();
            assertEquals(ContextCompat.getColor(editor, R.color.activeColor), tab.getCurrentTextColor());
            assertEquals(max[i], bar.getMax());
            assertEquals(values[i], atMiddle[i], (float) field(filter(adjust, R.id.gpuimage), values[i]), 1e-4f);
            bar.setProgress(10);
            // The filter is fetched again after setProgress, so the checks see the filter the
            // GPUImage holds at that moment.
            Object filter = filter(adjust, R.id.gpuimage);
            assertEquals(filters[i], filter.getClass());
            assertEquals(values[i], at10[i], (float) field(filter, values[i]), 1e-4f);
        }
        done(adjust, R.id.img_adjust_done, AppUtils.ADJUST);
    }

    @Test
    public void liveFiltersShowSixteenPresetsATapAppliesAndHighlightsOneAndDoneSaves() throws Exception {
        View filters = tool(R.id.img_edit_category_filters);
        // Robolectric's main-looper clock is moved on 1.1 seconds, so the gallery's delayed work
        // has run before the adapter is counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView list = filters.findViewById(R.id.live_filters_gallery);
        assertEquals(16, list.getAdapter().getItemCount());
        StickerTesting.tap(list, 6);
        idle();
        // 6, inkwell: black and white, so its first step takes all colour out
        List<?> steps = (List<?>) field(filter(filters, R.id.gpu_livefilter), "filters");
        assertEquals(0f, (float) field(steps.get(0), "saturation"), 0);
        // Of items 5, 6 and 7, only the tapped item 6 shows filter_view_secondary, so the
        // highlight moves to the chosen preset alone.
        for (int i : new int[]{5, 6, 7}) {
            assertEquals(i == 6 ? View.VISIBLE : View.INVISIBLE,
                    StickerTesting.item(list, i).findViewById(R.id.filter_view_secondary).getVisibility());
        }
        done(filters, R.id.img_livefilters_done, AppUtils.FILTERS);
    }

    @Test
    public void muscleTouchSetsTheBulgeCentreTheBarItsStrengthAndDoneSaves() throws Exception {
        View muscle = tool(R.id.text_muscles);
        GPUImageView image = muscle.findViewById(R.id.gpuimage);
        // A tap at a quarter of the width and half the height must become the bulge centre in view
        // fractions, (0.25, 0.5). The bar's 80 must read back as scale 0.8.
        float x = image.getWidth() / 4f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ((SeekBar) muscle.findViewById(R.id.muscle_seekbar)).setProgress(80);
        Object bulge = filter(muscle, R.id.gpuimage);
        assertEquals(GPUImageBulgeDistortionFilter.class, bulge.getClass());
        assertEquals(new PointF(0.25f, 0.5f), field(bulge, "center"));
        assertEquals(0.8f, (float) field(bulge, "scale"), 1e-4f);
        done(muscle, R.id.img_muscle_done, AppUtils.MUSCLE);
    }

    @Test
    public void applySavesACopyAndKeepsTheToolOpenOnTheSameWorkingImage() throws Exception {
        Uri before = working();
        View adjust = tool(R.id.text_adjust);
        adjust.findViewById(R.id.text_saturation).performClick();
        // img_done saves a copy without closing the tool. The save is taken as finished when its
        // dialog hides, and the copy must be the last temp path, named ADJUST.jpg.
        adjust.findViewById(R.id.img_done).performClick();
        waitForTheSave();
        assertEquals(AppUtils.ADJUST + ".jpg", name(last()));
        // Adjust starts again from the photo with no effect
        assertSame(GPUImageFilter.class, filter(adjust, R.id.gpuimage).getClass());
        assertSame(adjust, toolView());

        View muscle = tool(R.id.text_muscles);
        muscle.findViewById(R.id.img_done).performClick();
        waitForTheSave();
        assertEquals(AppUtils.MUSCLE + ".jpg", name(last()));
        assertSame(GPUImageBulgeDistortionFilter.class, filter(muscle, R.id.gpuimage).getClass());
        assertSame(muscle, toolView());
        // Saving copies must never change the editor's working image.
        assertEquals(before, working());
    }

    @Test
    public void closeAndBackLeaveTheWorkingImage() throws Exception {
        Uri before = working();
        int[][] tools = {{R.id.text_adjust, R.id.img_adjust_clear}, {R.id.img_edit_category_filters, R.id.img_livefilters_clear},
                {R.id.text_muscles, R.id.img_muscle_clear}};
        for (int[] tool : tools) {
            // Each tool is closed twice: once by its clear button, and once by a back-key UP
            // dispatched to the reopened tool view. Each time the editor must return to the same
            // working image.
            tool(tool[0]).findViewById(tool[1]).performClick();
            assertClosedOn(before);
            tool(tool[0]).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertClosedOn(before);
        }
        // One path, from opening the editor, shows that no close saved anything.
        assertEquals(1, AppUtils.allTempPaths.size());
    }

    @Test
    public void aSaveThatFailsClosesTheToolOnTheSameWorkingImage() throws Exception {
        Uri before = working();
        int[][] tools = {{R.id.text_adjust, R.id.img_adjust_done}, {R.id.img_edit_category_filters, R.id.img_livefilters_done},
                {R.id.text_muscles, R.id.img_muscle_done}};
        for (int[] tool : tools) {
            View view = tool(tool[0]);
            // 1.1 seconds of looper time run first, as in the live filters test, so the tool is
            // fully set up before its save is blocked.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
            Runnable unblock = Editor.blockPictures(editor);
            view.findViewById(tool[1]).performClick();
            // A failed save must still close the tool; the block is lifted only after that check.
            Wait.until(() -> toolView() == null);
            assertClosedOn(before);
            unblock.run();
        }
        // The failed saves must not have put null into the shared temp-path list.
        assertFalse(AppUtils.allTempPaths.contains(null));
    }

    private void assertClosedOn(Uri before) {
        idle();
        assertNull(toolView());
        // btn_share is visible again once the editor's own controls are back after a tool closes.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_share).getVisibility());
        assertEquals(before, working());
    }

    /** Done: the editor takes the saved image, named for the tool and its file closed, as its working image. */
    private void done(View tool, int button, String name) throws Exception {
        // Done counts as finished once resultUri differs from its value before the click, not on a
        // fixed delay.
        Uri before = working();
        tool.findViewById(button).performClick();
        Wait.until(() -> !before.equals(working()));
        idle();
        assertNull(toolView());
        assertEquals(last(), working());
        assertEquals(name + ".jpg", name(working()));
        try (InputStream in = editor.getContentResolver().openInputStream(working())) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // Pixels 10 in from the top and bottom must still be strongly red and strongly blue,
            // so the saved file is this photo, in the same orientation.
            int top = saved.getPixel(10, 10), bottom = saved.getPixel(10, saved.getHeight() - 10);
            assertTrue(Color.red(top) > 200 && Color.blue(top) < 60 && Color.blue(bottom) > 200 && Color.red(bottom) < 60);
        }
        // The editor must end closed on the new working image.
        Editor.assertClosed(editor, working());
    }

    private View tool(int button) {
        editor.findViewById(button).performClick();
        idle();
        return toolView();
    }

    private View toolView() {
        // Returns null when no fragment is in edit_fragment_layout, which is how the tests detect
        // a closed tool.
        Fragment tool = editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
        return tool == null ? null : tool.getView();
    }

    private static void waitForTheSave() {
        // The save counts as over once the latest dialog stops showing.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private Uri working() {
        // resultUri is the editor's private field holding the working image; it is read by
        // reflection.
        return (Uri) field(editor, "resultUri");
    }

    private static Uri last() {
        // The newest entry, because saves append to the end of the shared list.
        return AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1);
    }

    private String name(Uri image) {
        // The display name comes from the first row of a DISPLAY_NAME query. try-with-resources
        // closes the cursor.
        try (Cursor row = editor.getContentResolver().query(image, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** The filter a tool's GPUImageView renders with. */
    private static Object filter(View tool, int image) {
        // The tool's GPUImageView is looked up by id, and the filter is read from its GPUImage
        // rather than from the view.
        return field(((GPUImageView) tool.findViewById(image)).getGPUImage(), "filter");
    }

    /** A field of the object's class or of one it extends (the stand-in filters have no getters). */
    private static Object field(Object object, String name) {
        // The search walks from the runtime class up through its superclasses until none is left,
        // so the first class declaring the name wins. NoSuchFieldException and
        // IllegalAccessException only move the search up one class.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (ReflectiveOperationException e) {
                // look in the class it extends
            }
        }
        // Reached only when no class in the chain declares the field, so a misspelt name fails the
        // test with the name shown.
        throw new AssertionError("no field " + name);
    }

}
