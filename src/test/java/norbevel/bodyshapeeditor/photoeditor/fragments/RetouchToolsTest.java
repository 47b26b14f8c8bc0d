/*
 * Robolectric tests that drive the editor's Smooth, Blemish and Focus blur tools with real clicks
 * and synthetic touch events, then judge the results by sampling pixels. Each test opens the
 * editor on a generated photo, opens a tool and waits on visible state through Wait.until. It then
 * acts and calls done(), which waits until the edit fragment container is empty before the shown
 * image and the newest saved path are checked. Image checks reduce to edgeWidth (how many rows mix
 * red and blue), sharp, and red. Delayed work posted to the main looper runs only when idle
 * advances its clock.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static norbevel.bodyshapeeditor.photoeditor.Editor.draw;
import static norbevel.bodyshapeeditor.photoeditor.Editor.onView;
import static norbevel.bodyshapeeditor.photoeditor.Editor.openTool;
import static norbevel.bodyshapeeditor.photoeditor.Editor.shown;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smooth, Blemish and Focus blur, opened from the editor's buttons on a photo the test makes
 * (red above, blue below, unless said otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RetouchToolsTest {

    /**
     * Advances the main looper's clock by millis, so tasks posted with delays up to that long run
     * now.
     */
    private static void idle(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Done; the tool stays drawable while it saves. */
    private static void done(EditorActivity editor, View tool, int button) {
        tool.findViewById(button).performClick();
        draw(tool);
        // An empty edit container is the one sign every test uses that the tool has closed,
        // whether the save worked or was blocked.
        Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
    }

    /** The file of the image that the last done saved is closed. */
    private static void assertSavedClosed(EditorActivity editor) throws IOException {
        // The newest save is taken to be the last entry of allTempPaths.
        Editor.assertClosed(editor, AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1));
    }

    private static boolean loading() {
        // With no dialog created yet, getLatestDialog gives null and loading() is false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0: a single pointer at (x, y) in
        // the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger from (x0, y0) to (x1, y1) in steps. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten MOVE events, each a tenth further along. For example, y from 100 to 180 gives 108,
        // 116, … 180, so the last MOVE already sits on the end point the UP uses.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void tap(View view, float[] at) {
        // DOWN and UP at one point with no MOVE between them. The 400 ms idle then lets work
        // posted after the tap finish before the next tap.
        touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(400);
    }

    /** How many rows around (x, y) mix red and blue: the width of a red/blue edge there. */
    private static int edgeWidth(Bitmap bitmap, float x, float y) {
        int rows = 0;
        // Rows y−30 up to but not including y+30, clipped to the bitmap. At y = 10 that is rows 0
        // to 39, so at most 40 rows count, and 60 away from the borders.
        for (int i = Math.max(0, (int) y - 30); i < Math.min(bitmap.getHeight(), (int) y + 30); i++) {
            int c = bitmap.getPixel((int) x, i);
            // Only rows with both channels above 8 count. Pure red (255, 0, 0) and pure blue do
            // not, so a hard edge gives almost none.
            rows += Color.red(c) > 8 && Color.blue(c) > 8 ? 1 : 0;
        }
        return rows;
    }

    private static boolean sharp(Bitmap bitmap, float[] at) {
        // Six or fewer mixed rows is sharp; a blurred edge spreads the mix over more rows.
        return edgeWidth(bitmap, at[0], at[1]) <= 6;
    }

    private static boolean red(Bitmap bitmap, float[] at) {
        int c = bitmap.getPixel((int) at[0], (int) at[1]);
        // The photo's red (255, 0, 0) passes, and a green spot (green 255) fails.
        return Color.red(c) > 180 && Color.green(c) < 60;
    }

    /** A 300 x 400 red photo with two 20 px green spots: one inside, one at the right edge. */
    private static File spottedPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // 20 × 20 px inside the photo.
        new Canvas(bitmap).drawRect(90, 190, 110, 210, green);
        // Only 18 px wide, ending on the right border at 300.
        new Canvas(bitmap).drawRect(282, 190, 300, 210, green);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spots.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red and the green stay exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void smoothAutoSoftensTheEdgeCompareShowsTheOriginalAndDoneSavesIt() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        View tool = openTool(editor, R.id.text_smooth);
        TextView auto = tool.findViewById(R.id.text_smooth_auto);
        // The Auto label turning the active colour is the cue that the smoothed layer is ready to
        // read.
        Wait.until(() -> auto.getCurrentTextColor() == editor.getColor(R.color.activeColor));
        ImageView shownLayer = tool.findViewById(R.id.smooth_imageview_compare);
        // Held by reference, so assertSame can later prove the very same bitmap comes back.
        Bitmap smoothed = bitmapOf(shownLayer);
        // Half the height is where the red top meets the blue bottom.
        int edge = smoothed.getHeight() / 2;

        View compare = tool.findViewById(R.id.compare_smooth);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        // While compare is held, the layer shows the original, whose edge must be narrower than
        // the smoothed one.
        int original = edgeWidth(bitmapOf(shownLayer), 50, edge);
        assertTrue(edgeWidth(smoothed, 50, edge) > original);
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        // On release, the identical bitmap object returns, not merely one with equal pixels.
        assertSame(smoothed, bitmapOf(shownLayer));

        done(editor, tool, R.id.img_smooth_done);
        assertTrue(edgeWidth(shown(editor), 50, edge) > original);
        assertSavedClosed(editor);
    }

    @Test
    public void smoothManualSoftensOnlyWhereTheBrushWent() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        View tool = openTool(editor, R.id.text_smooth);
        TextView auto = tool.findViewById(R.id.text_smooth_auto);
        Wait.until(() -> auto.getCurrentTextColor() == editor.getColor(R.color.activeColor));
        // Manual mode with intensity 20, then a vertical stroke at column 40, crossing the edge
        // from 40 rows above to 40 below.
        tool.findViewById(R.id.text_smooth_manual).performClick();
        ((SeekBar) tool.findViewById(R.id.smooth_intensity_seekbar)).setProgress(20);
        ImageView brushed = tool.findViewById(R.id.smooth_imageview_foreground);
        int edge = bitmapOf(brushed).getHeight() / 2;
        float[] from = onView(brushed, 40, edge - 40), to = onView(brushed, 40, edge + 40);
        drag(brushed, from[0], from[1], to[0], to[1]);
        // the brush ring is centred on the finger at the chosen size (30 + 20)
        assertEquals((int) (to[0] - 25), ((RelativeLayout.LayoutParams) tool.findViewById(R.id.smooth_fingerpoint).getLayoutParams()).leftMargin);

        done(editor, tool, R.id.img_smooth_done);
        Bitmap result = shown(editor);
        // Column 140 was never brushed, so its edge stays narrower than column 40's.
        assertTrue(edgeWidth(result, 40, edge) > edgeWidth(result, 140, edge));
    }

    @Test
    public void blemishTapsHealSpotsEvenAtTheEdgeCompareAndUndoShowThemAndDoneSaves() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(spottedPhoto())).get();
        View tool = openTool(editor, R.id.text_cleanser);
        ImageView photo = tool.findViewById(R.id.blemish_removal_view);
        ((SeekBar) tool.findViewById(R.id.blemish_intensity_seekbar)).setProgress(20);
        // Corner is the photo's origin on the view; subtracting it later maps view points into the
        // saved image.
        float[] inner = onView(photo, 60, 120), atEdge = onView(photo, 175, 120), corner = onView(photo, 0, 0);
        tap(photo, inner);
        tap(photo, atEdge);
        // Both taps turned their green spots red, including the one touching the right border.
        assertTrue(red(draw(photo), inner) && red(draw(photo), atEdge));

        View compare = tool.findViewById(R.id.compare_blemish);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        // While compare is held, the inner spot shows its green again.
        assertFalse(red(draw(photo), inner));
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(red(draw(photo), inner));

        // a tap beside the photo heals nothing, so undo takes back the patch at the edge
        tap(photo, new float[]{1, 1});
        // Undo removes only the latest patch, the one at the edge; the inner one stays healed.
        tool.findViewById(R.id.undo_blemish).performClick();
        assertTrue(red(draw(photo), inner));
        assertFalse(red(draw(photo), atEdge));

        done(editor, tool, R.id.img_blemish_done);
        assertSavedClosed(editor);
        // the healed photo alone, in the photo's proportions
        Bitmap result = shown(editor);
        // Height over width is 400/300 to within .01.
        assertEquals(400f / 300, (float) result.getHeight() / result.getWidth(), .01);
        assertTrue(red(result, new float[]{inner[0] - corner[0], inner[1] - corner[1]}));
        assertFalse(red(result, new float[]{atEdge[0] - corner[0], atEdge[1] - corner[1]}));
    }

    @Test
    public void focusBlurKeepsTheDraggedCircleSharpAndDoneSavesIt() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        View tool = openTool(editor, R.id.text_focus);
        ViewGroup blurLayer = tool.findViewById(R.id.layout_blur);
        // The blur layer gains children only once the blur has been built.
        Wait.until(() -> blurLayer.getChildCount() > 0);
        ImageView photo = tool.findViewById(R.id.blur_photo);
        View square = tool.findViewById(R.id.blur_layout_photo);
        float[] centre = onView(photo, 90, 120), left = onView(photo, 10, 120);
        // Before any drag, the centre is sharp and the left side blurred.
        assertTrue(sharp(draw(square), centre));
        assertFalse(sharp(draw(square), left));

        // Dragging from the centre to the left moves the sharp circle there, so after done the two
        // are swapped.
        drag(photo, centre[0], centre[1], left[0], left[1]);
        done(editor, tool, R.id.img_blur_done);
        Bitmap result = shown(editor);
        assertTrue(sharp(result, left));
        assertSavedClosed(editor);
        assertFalse(sharp(result, centre));
    }

    @Test
    public void focusBlurBandFollowsTheFingerTheSliderSetsTheStrengthAndCancelKeepsTheImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        Bitmap before = shown(editor);
        View tool = openTool(editor, R.id.text_focus);
        ViewGroup blurLayer = tool.findViewById(R.id.layout_blur);
        Wait.until(() -> blurLayer.getChildCount() > 0);
        ImageView photo = tool.findViewById(R.id.blur_photo);
        View square = tool.findViewById(R.id.blur_layout_photo);
        float[] centre = onView(photo, 90, 120), left = onView(photo, 10, 120);
        tool.findViewById(R.id.text_blur_linear).performClick();
        // Right after switching to linear, both points read sharp.
        assertTrue(sharp(draw(square), centre) && sharp(draw(square), left));

        // Dragging down a third of the square's height moves the band off the centre, which then
        // blurs.
        drag(photo, centre[0], centre[1], centre[0], centre[1] + square.getHeight() / 3f);
        assertFalse(sharp(draw(square), centre));
        // the slider at its start: no blur
        SeekBar strength = tool.findViewById(R.id.blur_intensity_seekbar);
        // A touch at x 0 puts the slider at its start. Wait.until polls for the sharp centre
        // instead of checking it once.
        touch(strength, MotionEvent.ACTION_DOWN, 0, strength.getHeight() / 2f);
        touch(strength, MotionEvent.ACTION_UP, 0, strength.getHeight() / 2f);
        Wait.until(() -> sharp(draw(square), centre));

        tool.findViewById(R.id.img_blur_clear).performClick();
        idle(100);
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        // Cancel leaves the same bitmap object shown as before the tool opened.
        assertSame(before, shown(editor));
    }

    @Test
    public void aFailedSaveCancelsAndKeepsTheWorkingImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        Bitmap before = shown(editor);
        int[][] tools = {{R.id.text_smooth, R.id.img_smooth_done}, {R.id.text_cleanser, R.id.img_blemish_done},
                {R.id.text_focus, R.id.img_blur_done}};
        for (int[] tool : tools) {
            View view = openTool(editor, tool[0]);
            // Done is pressed only once no loading dialog shows.
            Wait.until(() -> !loading());
            Runnable unblock = Editor.blockPictures(editor);
            done(editor, view, tool[1]);
            // Unblocked before the checks, so the next tool in the loop can load pictures.
            unblock.run();
            // Only the opened photo stays recorded: a failed save adds no path.
            assertEquals(1, AppUtils.allTempPaths.size());
            assertSame(before, shown(editor));
        }
    }

    @Test
    public void smoothAndFocusBlurOnAPhotoThatCannotBeReadCloseAndHideTheLoadingDialog() throws Exception {
        for (int button : new int[]{R.id.text_smooth, R.id.text_focus}) {
            EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
            // Deleting the photo's temp entry leaves the tool nothing to read when it opens.
            editor.getContentResolver().delete(AppUtils.allTempPaths.get(0), null, null);
            editor.findViewById(button).performClick();
            idle(100);
            // Passes only when the tool has closed and no loading dialog is left showing.
            Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null && !loading());
        }
    }
}
