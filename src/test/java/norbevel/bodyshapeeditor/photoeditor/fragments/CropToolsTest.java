/*
 * Robolectric tests for the crop tool on the photo from Editor.photo(), red above and blue below.
 * The first test picks 16:9, drags the crop frame down and saves, then checks that the shown
 * working image is the blue, full-width crop. The second closes the tool once by its clear button
 * and once by the back key, and checks that the same bitmap is still shown. drag feeds the crop
 * view a single DOWN, MOVE and UP gesture.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.isseiaoki.simplecropview.CropImageView;

import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static norbevel.bodyshapeeditor.photoeditor.Editor.openTool;
import static norbevel.bodyshapeeditor.photoeditor.Editor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The crop tool, opened from the editor's text_crop on a photo the test makes: red above, blue below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CropToolsTest {

    /**
     * One MOVE carries the whole offset dy. The events share the down time, with event times 100
     * and 200 ms later, so the view sees a drag rather than a tap.
     */
    private static void drag(View view, float x, float y, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void sixteenByNineDraggedDownCropsTheBlueBottomIntoTheWorkingImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        // The width is recorded before cropping, because the crop must keep the full width.
        int width = shown(editor).getWidth();
        View crop = openTool(editor, R.id.text_crop);
        TextView chosen = crop.findViewById(R.id.text_crop_16_9);
        chosen.performClick();
        // The chosen ratio turns activeColor while 1:1 shows deactive_text, so exactly the picked
        // option reads as selected.
        assertEquals(editor.getColor(R.color.activeColor), chosen.getCurrentTextColor());
        assertEquals(editor.getColor(R.color.deactive_text), ((TextView) crop.findViewById(R.id.text_crop_1_1)).getCurrentTextColor());
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // the centred frame spans red and blue; dragged from its middle down to the image's bottom
        drag(cropView, cropView.getWidth() / 2f, cropView.getHeight() / 2f, cropView.getHeight());
        crop.findViewById(R.id.img_crop_done).performClick();
        Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);

        // the saved crop is now the shown working image: the full width, 16:9, all from the blue half
        Bitmap result = shown(editor);
        assertEquals(width, result.getWidth());
        // 16:9 is about 1.778. A tolerance of 0.02 allows rounding of a whole-pixel height, for
        // example 1080 / 608 ≈ 1.776.
        assertEquals(16 / 9f, result.getWidth() / (float) result.getHeight(), 0.02f);
        // Rows 2 and height - 2, near both edges of the crop, must be strongly blue and nearly
        // free of red, so the whole crop lies below the red/blue boundary.
        for (int y : new int[]{2, result.getHeight() - 2}) {
            int c = result.getPixel(result.getWidth() / 2, y);
            assertTrue(String.format("%08X at row %d", c, y), Color.blue(c) > 200 && Color.red(c) < 40);
        }
    }

    @Test
    public void cancelAndBackLeaveTheImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        Bitmap before = shown(editor);
        // Clear must remove the fragment and set the container to GONE, not merely leave it empty.
        openTool(editor, R.id.text_crop).findViewById(R.id.img_crop_clear).performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        assertEquals(View.GONE, editor.findViewById(R.id.edit_fragment_layout).getVisibility());

        openTool(editor, R.id.text_crop);
        // The back key is sent as a DOWN and UP pair, as the system delivers it. The activity must
        // not be finishing, so back closed only the tool.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        assertTrue(!editor.isFinishing());
        assertSame(before, shown(editor));
    }
}
