/*
 * Embeds MainStickerFragment in Host, a FragmentActivity that records the bitmap passed to
 * onStickerSelected, and runs it against the local test server. open() adds the fragment with
 * commitNow, so its view exists on return, and it optionally passes a category and an ad unit as
 * arguments. The tests cover a requested category with a sticker handed back, the default category
 * with no arguments, and error answers for the category list and for stickers. They also cover a
 * fragment removed before its answers come back.
 */
package norbevel.bodyshapeeditor.global.stickers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.bodyshapeeditor.global.stickers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import norbevel.bodyshapeeditor.global.stickers.api.ApiInterface;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker picker the editor embeds, in a host that takes its stickers as the editor does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStickerFragmentTest {

    /**
     * Implements the fragment's listener so a picked sticker lands in picked. It is public and
     * static so that Robolectric can instantiate it.
     */
    public static class Host extends FragmentActivity implements MainStickerFragment.StickerSelectedListner {
        Bitmap picked;

        @Override
        public void onStickerSelected(Bitmap bitmap) {
            picked = bitmap;
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Resets AppUtils.SERVER_URL after any test that called serverAnswersErrors.
        StickerTesting.startServer();
    }

    /** The picker added to the host, asked for the category, or given no arguments at all (-1). */
    private MainStickerFragment open(int category) {
        MainStickerFragment fragment = new MainStickerFragment();
        // With -1 the fragment gets no arguments Bundle at all, not an empty one.
        if (category != -1) {
            Bundle arguments = new Bundle();
            arguments.putInt("sticker_category", category);
            arguments.putString("ad_unit_id", "unit");
            fragment.setArguments(arguments);
        }
        // commitNow attaches the fragment synchronously, so getView() is non-null right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void showsTheAskedCategoryAndHandsOverATappedSticker() throws Exception {
        DbDataSource db = new DbDataSource(RuntimeEnvironment.getApplication());
        MainStickerFragment fragment = open(25);

        GridView grid = fragment.getView().findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null && db.getCategoryLockType(25) == 0);
        assertEquals(4, grid.getAdapter().getCount());
        // Handles the queued service intents in the order the app sent them, before the tap.
        StickerTesting.runStartedServices();
        grid.performItemClick(null, 3, 3);
        // The sticker reaches the host through the listener as a 96-pixel-wide bitmap, with no
        // activity result involved.
        assertEquals(96, host.picked.getWidth());
    }

    @Test
    public void withoutArgumentsShowsCategoryFive() {
        GridView grid = open(-1).getView().findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null);
        // Without arguments the grid shows three stickers, the count of category 5.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void categoriesErrorAnswerLeaves() throws Exception {
        StickerTesting.serverAnswersErrors();
        open(25);
        // An error answer for the category list makes the host finish, with a toast and no dialog
        // left showing.
        Wait.until(host::isFinishing);
        assertEquals("No response from server.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stickersErrorAnswerShowsTheHint() throws Exception {
        MainStickerFragment fragment = open(25);
        View view = fragment.getView();
        Wait.until(() -> ((GridView) view.findViewById(R.id.gridView)).getAdapter() != null);
        StickerTesting.serverAnswersErrors();
        Field api = MainStickerFragment.class.getDeclaredField("apiInterface");
        api.setAccessible(true);
        // Rebuilt after the URL change so the fragment's next sticker request gets the error
        // answer.
        api.set(fragment, ApiClient.getClient().create(ApiInterface.class));
        StickerTesting.item(view.findViewById(R.id.recyclerViewIcons), 2).performClick();
        Wait.until(() -> view.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void removedBeforeTheCategoriesArriveIgnoresThem() throws Exception {
        MainStickerFragment fragment = open(25);
        // Removed at once with commitNow, before the category request can answer.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Time for the server's answer to come back to the main thread.
        for (int i = 0; i < 40; i++) {
            // idleFor advances the main looper's clock while Thread.sleep gives the network thread
            // real time. Forty rounds of 50 ms allow about two seconds for a late callback to
            // arrive.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // No sync started for a picker that is gone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
