/*
 * Drives the template catalogue activity under Robolectric on a 360x400dp screen. It first starts
 * the shared test server and calls Home.newPicasso, then launches the activity with a plain
 * intent. Setup keeps the activity, its category strip and its sectioned grid in fields. Both
 * tests reach list rows through StickerTesting.item, which scrolls a position into view and idles
 * the main looper so a view holder exists. The first test checks that the strip and the grid stay
 * in step in both directions, and the second checks that one tap starts exactly one editor
 * activity.
 */
package com.alnoza.templates.Activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template catalogue, started by its intent as the hub screen starts it: three categories
 * (Love, Birthday, Sale) of the bundled catalogue on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h400dp")
public class TemplateMainActivityTest {
    private TemplateMainActivity activity;
    private RecyclerView strip;
    private RecyclerView grid;

    @Before
    public void open() throws Exception {
        // Runs before buildActivity so the server is already listening when setup() takes the
        // activity through create, start and resume.
        StickerTesting.startServer();
        Home.newPicasso();
        activity = Robolectric.buildActivity(TemplateMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateMainActivity.class)).setup().get();
        strip = activity.findViewById(R.id.rvCategories);
        grid = activity.findViewById(R.id.rvData);
    }

    /**
     * A chip counts as selected only while its tvcatNameSelected view is VISIBLE, so GONE and
     * INVISIBLE both read as unselected.
     */
    private boolean selected(int chip) {
        return StickerTesting.item(strip, chip).findViewById(R.id.tvcatNameSelected).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns -1 (RecyclerView.NO_POSITION) while the grid has no laid-out children, so the waits
     * below keep polling until layout has happened.
     */
    private int firstVisible() {
        return ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void aChipJumpsTheSectionedGridToItsCategoryAndADragMovesTheSelection() {
        // Three chips and eight grid rows means three headers plus five templates.
        assertEquals(3, strip.getAdapter().getItemCount());
        // a header and its templates for each category; headers span both columns
        assertEquals(8, grid.getAdapter().getItemCount());
        // Position 3 is the Birthday header and spans both columns, while position 4 is a template
        // that takes one column.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(3));
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(4));
        assertEquals(true, selected(0));

        StickerTesting.item(strip, 1).performClick();
        // Polls instead of asserting at once, because the grid may settle after performClick
        // returns.
        Wait.until(() -> firstVisible() == 3);
        // A header row's item view is itself the TextView that holds the category name.
        assertEquals("Birthday", ((TextView) grid.getLayoutManager().findViewByPosition(3)).getText().toString());
        assertEquals(true, selected(1));
        assertEquals(false, selected(0));

        grid.scrollToPosition(0);
        Wait.until(() -> firstVisible() == 0);
        long now = SystemClock.uptimeMillis();
        // All three events share one downTime and are spaced 50 ms apart, so the grid sees one
        // upward drag of 50 pixels (y 200 to 150). That drag must move the selection back from
        // Birthday to category 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 150, 0));
        assertEquals(true, selected(0));
        assertEquals(false, selected(1));
    }

    @Test
    public void aTappedTemplateOpensTheEditorOnceOnItsServerFile() {
        // Grid position 2 is the second Love template. Its click must start MaskingTemplate with
        // the template's server path and a preview name as extras.
        StickerTesting.item(grid, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaskingTemplate.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/templates/love/frame.json", started.getStringExtra("TEMPLATE_FILE_PATH"));
        assertEquals("love/frame.png", started.getStringExtra("checkPreview"));
        // A null second start proves that the tap launched the editor only once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
