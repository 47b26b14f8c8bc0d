/*
 * Robolectric tests for the Hair colour and Skin colour tools on the photo that Editor.photo()
 * makes, red above and blue below. ColourBlend is registered as the shadow of GPUImage: it
 * remembers the filter a tool sets and returns a copy of that tool's static colorBitmap as the
 * blended layer, or throws OutOfMemoryError while fails is set. Each test opens a tool, paints and
 * erases with drag, finishes with done, which waits until the fragment in edit_fragment_layout is
 * gone, and reads the pixels of shown(editor). fails is static and shared across tests, so the
 * test that sets it clears it in a finally block.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;


import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static norbevel.bodyshapeeditor.photoeditor.Editor.assertColor;
import static norbevel.bodyshapeeditor.photoeditor.Editor.idle;
import static norbevel.bodyshapeeditor.photoeditor.Editor.onView;
import static norbevel.bodyshapeeditor.photoeditor.Editor.openTool;
import static norbevel.bodyshapeeditor.photoeditor.Editor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Hair colour and Skin colour, opened from the editor's buttons on a photo the test makes: red
 * above, blue below. The GPU blend has no GL here; ColourBlend draws it at full strength, so the
 * colourised layer is the chosen colour and the saved pixels show where the tools paint it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ColourToolsTest.ColourBlend.class)
public class ColourToolsTest {

    /**
     * Through the Config shadows entry, Robolectric routes these two GPUImage methods here for
     * every test in the class.
     */
    @Implements(GPUImage.class)
    public static class ColourBlend {
        /** The blend runs out of memory, as on a large photo. */
        static boolean fails;
        /**
         * The filter is kept from setFilter so that the later render can tell which tool called: a
         * GPUImageColorBlendFilter means the hair tool, and any other filter means the skin tool.
         */
        private GPUImageFilter filter;

        @Implementation
        protected void setFilter(GPUImageFilter filter) {
            this.filter = filter;
        }

        @Implementation
        protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
            // The error is thrown before the filter is read, so the failure looks the same for
            // both tools.
            if (fails) {
                throw new OutOfMemoryError();
            }
            // The input bitmap is ignored. The result is a mutable ARGB_8888 copy, so the tool can
            // draw on it without touching the fragment's static colorBitmap.
            Bitmap colour = filter instanceof GPUImageColorBlendFilter ? HairColorFragment.colorBitmap : SkinColorFragment.colorBitmap;
            return colour.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** Done; the tool stays drawable while it saves. */
    private static void done(EditorActivity editor, View tool, int button) {
        // The tool view is drawn once right after the click, while the fragment is still attached.
        // The wait then ends only when no fragment remains in edit_fragment_layout.
        tool.findViewById(button).performClick();
        tool.draw(new Canvas(Bitmap.createBitmap(tool.getWidth(), tool.getHeight(), Bitmap.Config.ARGB_8888)));
        Wait.until(() -> editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
    }

    private static void touch(View view, int action, float[] at) {
        // Both times are the current uptime; the helpers build each gesture only from the order of
        // actions.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    /** A finger from one point to another in steps. */
    private static void drag(View view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        // Ten equal steps finish exactly at the end point. From x 0 to 100, the moves fall at 10,
        // 20, ... 100, and the UP repeats 100.
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10});
        }
        touch(view, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void hairColourPaintsThePickersColourWhereDrawnAndNotWhereErased() throws Exception {
        // The rows used below follow the photo: row 60 and row 20 are in the red half, and rows
        // 180 and 220 in the blue half.
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        View tool = openTool(editor, R.id.text_hair_color);
        tool.findViewById(R.id.img_color_pick).performClick();
        // the picker's OK, with its colour as it opens: green
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((SeekBar) tool.findViewById(R.id.haircolor_brushsize_seekbar)).setProgress(20);
        ImageView front = tool.findViewById(R.id.haircolor_imageview_foreground);
        float[] to = onView(front, 160, 60);
        drag(front, onView(front, 20, 60), to);
        // the brush ring is centred on the finger at the chosen size (30 + 20)
        assertEquals((int) (to[0] - 25), ((RelativeLayout.LayoutParams) tool.findViewById(R.id.haircolor_fingerpoint).getLayoutParams()).leftMargin);
        View compare = tool.findViewById(R.id.comapre_hair_color);
        // The original photo shows only while the compare view is held: VISIBLE between DOWN and
        // UP, INVISIBLE after.
        touch(compare, MotionEvent.ACTION_DOWN, new float[]{1, 1});
        assertEquals(View.VISIBLE, tool.findViewById(R.id.haircolor_imageview_compare).getVisibility());
        touch(compare, MotionEvent.ACTION_UP, new float[]{1, 1});
        assertEquals(View.INVISIBLE, tool.findViewById(R.id.haircolor_imageview_compare).getVisibility());

        // In erase mode, dragging from 110 to 175 removes the paint laid from 20 to 160. That
        // leaves (50, 60) green and (140, 60) back to red; row 20 was never painted.
        tool.findViewById(R.id.text_hair_erase).performClick();
        drag(front, onView(front, 110, 60), onView(front, 175, 60));
        done(editor, tool, R.id.img_haircolor_done);
        Bitmap result = shown(editor);
        assertColor(Color.GREEN, result.getPixel(50, 60));
        assertColor(Color.RED, result.getPixel(140, 60));
        assertColor(Color.RED, result.getPixel(50, 20));
        // The editor must end closed on the newest temp path, the one this done saved.
        Editor.assertClosed(editor, AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1));
    }

    @Test
    public void skinColourPaintsTheSwatchesColourWhereDrawnAndNotWhereErased() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        View tool = openTool(editor, R.id.text_skin_color);
        // swatch 13 of 15, a dark brown; its ring shows it chosen
        tool.findViewById(13).performClick();
        assertEquals(View.VISIBLE, tool.findViewById(113).getVisibility());
        ImageView front = tool.findViewById(R.id.skincolor_imageview_foreground);
        drag(front, onView(front, 20, 180), onView(front, 160, 180));
        tool.findViewById(R.id.text_skin_color_erase).performClick();
        drag(front, onView(front, 110, 180), onView(front, 175, 180));
        done(editor, tool, R.id.img_skincolor_done);
        Bitmap result = shown(editor);
        // Painted, erased and untouched points show the same pattern as the hair test, on the blue
        // rows 180 and 220.
        assertColor(0xff3c1906, result.getPixel(50, 180));
        assertColor(Color.BLUE, result.getPixel(140, 180));
        assertColor(Color.BLUE, result.getPixel(50, 220));
        Editor.assertClosed(editor, AppUtils.allTempPaths.get(AppUtils.allTempPaths.size() - 1));
    }

    @Test
    public void withNoColourErasingLeavesThePhoto() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        // With every blend failing there is no colour layer. Erasing then saving must leave (50,
        // 60) red, checked for both tools in turn.
        ColourBlend.fails = true;
        try {
            int[][] tools = {{R.id.text_hair_color, R.id.text_hair_erase, R.id.img_haircolor_done},
                    {R.id.text_skin_color, R.id.text_skin_color_erase, R.id.img_skincolor_done}};
            for (int[] tool : tools) {
                View view = openTool(editor, tool[0]);
                view.findViewById(tool[1]).performClick();
                done(editor, view, tool[2]);
                assertColor(Color.RED, shown(editor).getPixel(50, 60));
            }
        } finally {
            // Cleared in finally so that a failed assertion cannot leave the static flag set for
            // later tests.
            ColourBlend.fails = false;
        }
    }

    @Test
    public void aSaveThatFailsClosesTheToolOnTheSameImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        Bitmap before = shown(editor);
        for (int[] tool : new int[][]{{R.id.text_hair_color, R.id.img_haircolor_done}, {R.id.text_skin_color, R.id.img_skincolor_done}}) {
            View view = openTool(editor, tool[0]);
            // Pictures are blocked before done, so the save fails. The block is lifted only after
            // the tool has closed.
            Runnable unblock = Editor.blockPictures(editor);
            done(editor, view, tool[1]);
            unblock.run();
            idle();
            // The shown bitmap must be the same object as before the tools opened, and the failed
            // saves must not have put null into allTempPaths.
            assertSame(before, shown(editor));
        }
        assertFalse(AppUtils.allTempPaths.contains(null));
    }

    @Test
    public void cancelLeavesTheImage() throws Exception {
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo())).get();
        Bitmap before = shown(editor);
        View tool = openTool(editor, R.id.text_skin_color);
        ImageView front = tool.findViewById(R.id.skincolor_imageview_foreground);
        // Paint is laid down first so that cancelling has a change to throw away.
        drag(front, onView(front, 20, 180), onView(front, 160, 180));
        tool.findViewById(R.id.img_skincolor_clear).performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        // After clear, the fragment is gone and the shown bitmap is the original object.
        assertSame(before, shown(editor));
    }
}
