/*
 * Robolectric tests of the home screen's cross-promotion grid, run against a local server that
 * StandInServer starts before each test. Launching Home fills the grid either from a fresh fetch
 * or from the list cached in the "user" shared preferences, and the tests check the grid's shape,
 * the store link, the offline toast, and which source is used when the server is unreachable,
 * answers errors or has its version changed. The static AppUtils.SERVER_URL is shared by all
 * tests, so each test that repoints it relies on the @After method to put it back.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * JUnit builds a new instance for each test method, so this captures the URL before that test
     * changes it.
     */
    private final String serverUrl = AppUtils.SERVER_URL;

    @Before
    public void startServer() throws Exception {
        StandInServer.start(AppUtils.SERVER_URL);
    }

    @After
    public void restoreServerSetting() {
        // Without this reset, a test that points the URL at the refusing port would make every
        // later test in the run fetch nothing.
        AppUtils.SERVER_URL = serverUrl;
    }

    /**
     * The adapter is set only once the fetch or the cache load has finished on another thread, so
     * callers must go through this wait before reading item counts.
     */
    private static RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtionl);
        Wait.until(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void gridShowsOtherAppsAndOpensTheirStorePage() throws Exception {
        Activity activity = Home.launch().get();
        RecyclerView grid = grid(activity);

        // Three columns and five entries match the app list the test server returns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        // Measuring and laying out the grid at 1080x2000 makes it create its view holders; without
        // this, findViewHolderForAdapterPosition returns null and the click below throws.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.urlLayout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.beautycam", store.getDataString());

        Home.goOffline();
        // Clears the store intent from the first click so that the assertNull below checks only
        // the offline click.
        shadowOf(activity).clearNextStartedActivities();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.urlLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsTheCachedListOrTheFullHeader() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the fetch fails
        // quickly with a refused connection.
        AppUtils.SERVER_URL = "http://127.0.0.1:1/";
        Activity offline = Home.launch().get();
        View header = offline.findViewById(R.id.collapsingLayout);
        RecyclerView empty = offline.findViewById(R.id.recycler_view_crosspromtionl);
        // With nothing cached yet, the grid is hidden and the header grows to the full screen
        // height instead.
        Wait.until(() -> empty.getVisibility() == View.GONE);
        assertEquals(offline.getResources().getDisplayMetrics().heightPixels, header.getLayoutParams().height);

        // One online launch stores the list; the next launch, with the server unreachable again,
        // still shows all five cached entries.
        AppUtils.SERVER_URL = serverUrl;
        grid(Home.launch().get());
        AppUtils.SERVER_URL = "http://127.0.0.1:1/";
        assertEquals(5, grid(Home.launch().get()).getAdapter().getItemCount());
    }

    @Test
    public void anErrorAnswerToTheFetchShowsTheCachedList() throws Exception {
        grid(Home.launch().get());
        // Removing the stored list version makes the next launch fetch the list again rather than
        // treat the cache as current, so that fetch meets the error answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().remove("server_version_photo").commit();
        StickerTesting.serverAnswersErrors();
        assertEquals(5, grid(Home.launch().get()).getAdapter().getItemCount());
    }

    @Test
    public void versionFetchIsStoredAndDecidesTheNextFetch() throws Exception {
        Home.launch();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The version fetch runs in the background after launch and stores the server's version,
        // 2, under this key.
        Wait.until(() -> user.getInt("fbOutDoingVersion", 0) == 2);

        grid(Home.launch().get());
        // After a list fetch, the same version is stored as the list's version.
        assertEquals(2, user.getInt("server_version_photo", 0));
        AppUtils.SERVER_URL = "http://127.0.0.1:1/";
        // Replacing the cached JSON with an empty array, then launching with the server
        // unreachable, shows that the grid is built from this cached string: the adapter is still
        // set, with zero items.
        user.edit().putString("json_string", "[]").commit();
        assertEquals(0, grid(Home.launch().get()).getAdapter().getItemCount());
    }
}
