/*
 * Robolectric tests that drive the editor's Slim, Height, Hips and Refine tools on a 300 x 400 PNG
 * the test paints and writes to the cache directory, then check colours in the image each tool
 * saves. A test opens the editor with open, opens a panel with tool, feeds touches through
 * seekToEnd, drag or touch, and presses done. done counts AppUtils.allTempPaths, waits for one new
 * entry and decodes it. assertAt compares that image with the photo in photo units. Because
 * allTempPaths is static and shared, the tests assert counts relative to what opening the editor
 * adds, and each test starts by opening its own editor.
 */
package norbevel.bodyshapeeditor.photoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The body tools Slim, Height, Hips and Refine, run from the editor's body row on a 300 x 400 photo:
 * red above, blue below, a green stripe (the body) over x 120..180. Pixels are checked in the
 * photo's own coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BodyToolsTest {

    /**
     * These constants both paint the photo in open and serve as the expected colours in assertAt,
     * so a change here moves the painting and the expectations together.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;

    /**
     * Builds the photo pixel by pixel and opens the editor on it: (150, 100) is green because x
     * lies in [120, 180); (50, 100) is red because y < 200; (50, 300) is blue.
     */
    private static EditorActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 300; x++)
                photo.setPixel(x, y, x >= 120 && x < 180 ? GREEN : y < 200 ? RED : BLUE);
        // The file name is fixed, so each call overwrites the previous test's photo. PNG at
        // quality 100 is lossless, so the editor reads back the exact pure colours.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Editor.open(Editor.intent(file)).get();
    }

    /** Opens a body tool from its button and returns the tool panel. */
    private static View tool(EditorActivity editor, int button) {
        // The panel is looked up only after idle(), so the click's queued work has run. If no
        // fragment is in frame_add_frag, getView is called on null and the test fails there.
        editor.findViewById(button).performClick();
        idle();
        return editor.getSupportFragmentManager().findFragmentById(R.id.frame_add_frag).getView();
    }

    /** Touches the arc seek bar at its right end (the maximum). */
    private static void seekToEnd(View panel) {
        View bar = panel.findViewById(R.id.seekbar_text);
        // (width - 1, height - 1) is the last pixel inside the bar's bounds, the far end that the
        // arc seek bar treats as its maximum; a DOWN and UP at the same spot make a single tap.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() - 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so every event looks like the
        // start of a fresh gesture to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses done and returns the saved working image. */
    private static Bitmap done(EditorActivity editor, View panel) throws Exception {
        // Before the click, the list size is also the index the save will take: with one entry
        // from opening the editor, saved is 1, and get(1) is the new image.
        int saved = AppUtils.allTempPaths.size();
        panel.findViewById(R.id.img_done_text).performClick();
        // The save finishes off the test thread, so this polls until exactly one more path is
        // listed and only then reads it.
        Wait.until(() -> AppUtils.allTempPaths.size() == saved + 1);
        try (InputStream in = editor.getContentResolver().openInputStream(AppUtils.allTempPaths.get(saved))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The colour at (x, y) of the 300-wide photo, in an image of the photo at another scale. */
    private static void assertAt(int expected, Bitmap image, int x, int y) {
        // k converts photo x and y to pixels of the saved image using the width alone. For a
        // 600-wide result, k is 2 and photo (124, 186) reads pixel (248, 372). For a stretched
        // image, y values past 400 therefore stay valid.
        float k = image.getWidth() / 300f;
        int actual = image.getPixel(Math.round(x * k), Math.round(y * k));
        // Each channel must lie within 39 of the expected colour, which absorbs resampling and
        // compression. For example, (30, 230, 10) still counts as green.
        assertTrue(String.format("at %d,%d expected %08X, was %08X", x, y, expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void slimNarrowsTheWaistAndRecordsAnUndoStep() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_slim);
        seekToEnd(panel);
        Bitmap saved = done(editor, panel);
        // Height expressed in photo units, height * 300 / width, must stay within 2 of 400, so
        // Slim keeps the photo's proportions.
        assertEquals(400, saved.getHeight() * 300f / saved.getWidth(), 2);
        // At the waist row 186, x 124 sits just inside the stripe's left edge at 120. Red there
        // means the stripe narrowed, while its centre at 150 stays green.
        assertAt(RED, saved, 124, 186);
        assertAt(GREEN, saved, 150, 186);
        // Rows 60 and 300 lie outside the waist band, so the stripe edge there must be untouched.
        assertAt(GREEN, saved, 124, 60);
        assertAt(GREEN, saved, 124, 300);
        // currentId 1 and main_1.png on disk show that done recorded exactly one undo step after
        // the opening state 0.
        assertEquals(1, editor.currentId);
        assertTrue(new File(editor.getFilesDir(), "main_1.png").exists());
    }

    @Test
    public void heightStretchesTheBandAndTheNextToolGetsTheTallerImage() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_scale);
        seekToEnd(panel);
        Bitmap saved = done(editor, panel);
        // the band 180..300 is 1.5 times as tall: the red/blue edge moves from 200 to 210
        assertEquals(460, saved.getHeight() * 300f / saved.getWidth(), 3);
        // Rows 205 and 215 sit either side of the edge's new place at 210. Row 455 lies near the
        // new bottom, blue beside the stripe and green within it.
        assertAt(RED, saved, 40, 205);
        assertAt(BLUE, saved, 40, 215);
        assertAt(BLUE, saved, 40, 455);
        assertAt(GREEN, saved, 150, 455);

        // Opening another tool after done must load the stretched result: the ratio of the tool's
        // current bitmap is still 460, not 400.
        tool(editor, R.id.text_slim);
        assertEquals(460, editor.mCurrentBitmap.getHeight() * 300f / editor.mCurrentBitmap.getWidth(), 3);
    }

    @Test
    public void hipsWidenTheHipBand() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_hips);
        seekToEnd(panel);
        Bitmap saved = done(editor, panel);
        // x 114 lies 6 left of the stripe. Green there at row 236 means the hips widened it, while
        // rows 380 and 100 outside the band keep blue and red.
        assertAt(GREEN, saved, 114, 236);
        assertAt(BLUE, saved, 114, 380);
        assertAt(RED, saved, 114, 100);
    }

    @Test
    public void refineDragsThePhotoUnderTheFinger() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_refine);
        drag(editor);
        Bitmap saved = done(editor, panel);
        // Green pushed out to x 192 along row 100 shows the drag pulled the stripe. Rows 70 and
        // 130 are 30 away, past the brush reach in the comment below, and stay red at 184. Row 300
        // was never touched.
        assertAt(GREEN, saved, 192, 100);
        // the brush reaches about 30 screen pixels, 25 in the photo
        assertAt(RED, saved, 184, 70);
        assertAt(RED, saved, 184, 130);
        assertAt(BLUE, saved, 192, 300);
    }

    /** Three strokes on the shown photo from the stripe's right edge rightwards, at photo y 100. */
    private static void drag(EditorActivity editor) {
        // The editor's imgPerson1 is the view showing the photo that Refine acts on.
        View image = editor.imgPerson1;
        // the screen shows the photo before the finger lands
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        // k converts photo pixels to screen pixels on the view's width. For a 900-wide view, k is
        // 3 and photo (176, 100) is touched at (528, 300).
        float k = image.getWidth() / 300f;
        // Each stroke lands at x 176, just inside the stripe's right edge at 180, then moves in
        // 2-pixel steps, giving 18 moves to 210. Repeating it three times builds up the pull.
        for (int stroke = 0; stroke < 3; stroke++) {
            touch(image, MotionEvent.ACTION_DOWN, 176 * k, 100 * k);
            for (int x = 176; x <= 210; x += 2)
                touch(image, MotionEvent.ACTION_MOVE, x * k, 100 * k);
            touch(image, MotionEvent.ACTION_UP, 210 * k, 100 * k);
        }
    }

    @Test
    public void theUserPlacesTheBandWhereTheToolWorks() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_slim);
        // the waist band (152..220) dragged by its middle 60 down
        View image = editor.imgPerson1;
        float k = image.getWidth() / 300f;
        // The band's middle at 186 is dragged in two 30-pixel moves to 246, so the band 152..220
        // becomes 212..280 before the bar is touched.
        touch(image, MotionEvent.ACTION_DOWN, 150 * k, 186 * k);
        touch(image, MotionEvent.ACTION_MOVE, 150 * k, 216 * k);
        touch(image, MotionEvent.ACTION_MOVE, 150 * k, 246 * k);
        touch(image, MotionEvent.ACTION_UP, 150 * k, 246 * k);
        seekToEnd(panel);
        Bitmap saved = done(editor, panel);
        // Row 186 is now outside the moved band, so x 124 stays green. Row 246 is the new waist,
        // so 124 shows the blue background that the narrowed stripe uncovers.
        assertAt(GREEN, saved, 124, 186);
        assertAt(BLUE, saved, 124, 246);
    }

    @Test
    public void refineAtTheSeekBarsEndRestoresWhatItRubs() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_refine);
        // The first drag pulls green out. With the bar at its end, the second drag over the same
        // path rubs the pull back, so 192 returns to red while 170, inside the stripe, stays
        // green.
        drag(editor);
        seekToEnd(panel);
        drag(editor);
        Bitmap saved = done(editor, panel);
        assertAt(RED, saved, 192, 100);
        assertAt(GREEN, saved, 170, 100);
    }

    @Test
    public void aSaveThatFailsLeavesTheWorkingImageForTheNextTool() throws Exception {
        EditorActivity editor = open();
        View panel = tool(editor, R.id.text_slim);
        seekToEnd(panel);
        // While pictures are blocked the save cannot complete. The returned Runnable lifts the
        // block and is run once the failure has been checked.
        Runnable unblock = Editor.blockPictures(editor);
        panel.findViewById(R.id.img_done_text).performClick();
        // Robolectric's looper clock is advanced one second so the failing save's posted work
        // runs. The save is then taken as over once the progress dialog hides.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the opening entry is listed: the failed save added no path.
        assertEquals(1, AppUtils.allTempPaths.size());
        unblock.run();

        // the next tool opens on the last saved image: the waist not narrowed
        ImageView photo = Editor.openTool(editor, R.id.text_cleanser).findViewById(R.id.blemish_removal_view);
        // Scale and point come from the cleanser view's drawable and onView, because that tool
        // shows the image at its own size and offset.
        float k = photo.getDrawable().getIntrinsicWidth() / 300f;
        float[] waist = Editor.onView(photo, 124 * k, 186 * k);
        Editor.assertColor(GREEN, Editor.draw(photo).getPixel((int) waist[0], (int) waist[1]));
    }

    @Test
    public void closeLeavesThePhotoAsItWas() throws Exception {
        EditorActivity editor = open();
        ImageView container = editor.findViewById(R.id.edit_imageview);
        Object shown = container.getDrawable();
        // Each tool in turn gets a drag and the bar at its end, so there is something to discard,
        // before its close button is pressed.
        for (int button : new int[]{R.id.text_slim, R.id.text_scale, R.id.text_hips, R.id.text_refine}) {
            View panel = tool(editor, button);
            drag(editor);
            seekToEnd(panel);
            panel.findViewById(R.id.img_close_text).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.INVISIBLE, editor.findViewById(R.id.main_frameView).getVisibility());
            // assertSame demands the very drawable object shown before, not an equal copy. A
            // temp-path count of 1 and currentId 0 confirm that nothing was saved or recorded.
            assertSame(shown, container.getDrawable());
            assertEquals(1, AppUtils.allTempPaths.size());
            assertEquals(0, editor.currentId);
        }
    }
}
