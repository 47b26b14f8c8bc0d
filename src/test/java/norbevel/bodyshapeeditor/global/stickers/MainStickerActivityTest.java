/*
 * Drives MainStickerActivity against the local test server, and also the services and broadcasts
 * the activity triggers. A DbDataSource on the application lets the tests read the lock types,
 * versions and stickers the activity stores. Each test calls open() itself, so it can seed the
 * database or cut the network first. showCategory taps an icon in the category strip and waits for
 * the grid to hold the expected sticker count. Most tests end by picking a sticker and checking,
 * through assertPngReturned, that the activity finished with RESULT_OK and an image 96 pixels
 * wide. Two tests replace private fields by reflection to swap the interstitial ad or the API
 * client.
 */
package norbevel.bodyshapeeditor.global.stickers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bodyshapeeditor.global.stickers.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import norbevel.bodyshapeeditor.global.stickers.api.ApiInterface;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerActivity;
import norbevel.bodyshapeeditor.photoeditor.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global sticker picker as an intent starts it: master_dev.json from the stand-in server, its
 * categories after the first four (Sunglasses 25 free, Emoji 30 behind a video, Speech bubbles 31
 * behind a promoted app), the database behind it, and the install receiver it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStickerActivityTest {
    private DbDataSource db;
    private ActivityController<MainStickerActivity> controller;
    private MainStickerActivity activity;
    private GridView grid;
    private RecyclerView icons;

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        // Opened on the application context so the test reads what the activity writes.
        db = new DbDataSource(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Starting the server again also resets AppUtils.SERVER_URL, which goOffline or
        // serverAnswersErrors may have changed.
        StickerTesting.startServer();
    }

    /**
     * Builds a new controller on each call, so a test can open, destroy and reopen after changing
     * the network state.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainStickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainStickerActivity.class)).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.gridView);
        icons = activity.findViewById(R.id.recyclerViewIcons);
    }

    private void showCategory(int position, int stickers) {
        StickerTesting.item(icons, position).performClick();
        // Also requires the activity not to be finishing, so a picker that gave up mid-load fails
        // the wait instead of passing it.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == stickers && !activity.isFinishing());
    }

    private void assertPngReturned() {
        // The result is read only after the activity finishes, because the sticker may still be
        // loading when the click returns.
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("stickerImage");
        // The extra holds encoded image bytes, and decoding them must give a bitmap 96 pixels
        // wide.
        Bitmap sticker = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(96, sticker.getWidth());
    }

    @Test
    public void aNewerAdsVersionFillsAnEmptyAdsTable() {
        // a stored version whose ads number is lower, and no ads stored yet
        db.updateInfoTable(7, "1", "1_1_0");
        assertEquals("1_1_0", db.getVersionNameFromInfo());
        open();
        // The stored version name changes only after the ads sync completes, so the test polls for
        // it and then expects three ads rows.
        Wait.until(() -> "1_1_1".equals(db.getVersionNameFromInfo()));
        assertEquals(3, db.getAdsInAscendingOrder().size());
    }

    @Test
    public void freeCategoryReturnsTheTappedStickerAsPng() {
        open();
        // Lock type 0 on category 25 shows that the categories were stored, and category 25 is
        // free.
        Wait.until(() -> grid.getAdapter() != null && db.getCategoryLockType(25) == 0);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(7, icons.getAdapter().getItemCount());
        // The sticker's bytes are not stored yet: it is downloaded on the tap.
        grid.performItemClick(null, 1, 1);
        assertPngReturned();
    }

    @Test
    public void videoLockedCategoryUnlocksWhenTheInterstitialShows() throws Exception {
        open();
        Wait.until(() -> icons.getAdapter() != null && db.getCategoryLockType(30) == 1);
        // Strip position 2 is category 30, whose grid holds three stickers.
        showCategory(2, 3);
        // In a locked category the tap raises a confirmation dialog instead of returning the
        // sticker.
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The stand-in ad server has no ad to show: the category stays locked.
        assertFalse(db.isCategoryLockStatusUnlocked(30));
        assertFalse(activity.isFinishing());

        boolean[] shown = {false};
        // Replaces the private nInterstitial with an ad whose show() only records the call, so the
        // positive button's path can reach show.
        Field ad = MainStickerActivity.class.getDeclaredField("nInterstitial");
        ad.setAccessible(true);
        ad.set(activity, new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            public void setOnPaidEventListener(OnPaidEventListener listener) {
            }

            public void show(Activity activity) {
                shown[0] = true;
            }
        });
        grid.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown[0]);
        // Once the ad has shown, category 30 is stored as unlocked and a tap returns the sticker.
        assertTrue(db.isCategoryLockStatusUnlocked(30));
        grid.performItemClick(null, 2, 2);
        assertPngReturned();
    }

    @Test
    public void promotedAppInstallUnlocksAndRemovalLocksAgain() {
        open();
        // Lock type 3 marks category 31 as one that is unlocked by installing a promoted app.
        Wait.until(() -> icons.getAdapter() != null && db.getCategoryLockType(31) == 3);
        showCategory(3, 3);
        grid.performItemClick(null, 0, 0);
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertEquals("Photo Collage Maker", ((TextView) promotion.findViewById(R.id.adsTitle)).getText().toString());
        promotion.findViewById(R.id.adsInstall).performClick();
        // The install button opens the store details page of the promoted package.
        assertEquals(Uri.parse("market://details?id=com.example.collage"), shadowOf(activity).getNextStartedActivity().getData());

        Uri collage = Uri.parse("package:com.example.collage");
        // The activity's registered receiver gets the package-added broadcast for that package,
        // unlocks category 31 and shows a toast. Package removal locks it again.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, collage));
        shadowOf(getMainLooper()).idle();
        assertTrue(db.isCategoryLockStatusUnlocked(31));
        assertEquals("Category is successfully unlocked", ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, collage));
        shadowOf(getMainLooper()).idle();
        assertFalse(db.isCategoryLockStatusUnlocked(31));

        // Adding the package again unlocks the category, so the next tap returns a sticker.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, collage));
        shadowOf(getMainLooper()).idle();
        grid.performItemClick(null, 0, 0);
        assertPngReturned();
    }

    @Test
    public void offlineShowsTheStoredCategoriesAndTheirStickers() throws Exception {
        open();
        Wait.until(() -> icons.getAdapter() != null && db.getCategoryLockType(5) == 1);
        showCategory(6, 3);
        // Handles the three queued service intents in order before going offline.
        assertEquals(3, StickerTesting.runStartedServices());
        // Tears the first activity down fully before a second one opens on the same database.
        controller.pause().stop().destroy();

        // goOffline makes the app's network check fail and points SERVER_URL at a port with
        // nothing listening.
        StickerTesting.goOffline();
        open();
        // Stored categories come back in id order: Party (5) first, its stickers from the database.
        Wait.until(() -> grid.getAdapter() != null && icons.getAdapter() != null);
        assertEquals(7, icons.getAdapter().getItemCount());
        // The banner still gets a bitmap drawable while offline.
        assertTrue(((ImageView) activity.findViewById(R.id.bannerImageView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, grid.getAdapter().getCount());
        // The first grid item's bytes equal the first stored image of category 5, so the grid was
        // filled from the database.
        assertArrayEquals(db.getImagesByCatId(5, 3)[0].getImageBytes(),
                ((norbevel.bodyshapeeditor.global.stickers.model.StickerItem) grid.getAdapter().getItem(0)).getImageBytes());
        // Emoji (30) was never opened: its download fails and the hint shows.
        StickerTesting.item(icons, 3).performClick();
        Wait.until(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void stickerErrorAnswerShowsTheHint() throws Exception {
        open();
        Wait.until(() -> icons.getAdapter() != null && grid.getAdapter() != null);
        StickerTesting.serverAnswersErrors();
        Field api = MainStickerActivity.class.getDeclaredField("apiInterface");
        api.setAccessible(true);
        // Rebuilt from ApiClient after the URL change, so the activity's next request goes to the
        // folder the server lacks.
        api.set(activity, ApiClient.getClient().create(ApiInterface.class));
        StickerTesting.item(icons, 2).performClick();
        Wait.until(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        // Once the hint appears, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineWithNothingStoredCancels() {
        StickerTesting.goOffline();
        open();
        Wait.until(activity::isFinishing);
        // With no network and nothing stored, the activity finishes canceled and shows a toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
