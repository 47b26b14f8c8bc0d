/*
 * Robolectric tests of AccessoriesActivity that open it by intent with a category name and check
 * both its views and the sticker database it fills, read and seeded here through a separate
 * DbDataSource. Each test starts the test server through StickerTesting, which can also switch it
 * to offline or error answers. The first open syncs the master data: a three-part version name,
 * ads, categories and images. Later opens compare the stored version name with the server's to
 * decide whether the ads or the categories are replaced. Other tests cover falling back to stored
 * data, closing when nothing is stored, unlocking a category when a linked app is installed, and
 * the ball category adapter's highlight.
 */
package norbevel.bodyshapeeditor.stickerlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bodyshapeeditor.stickerlib.R;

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

import java.time.Duration;
import java.util.Arrays;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.stickerlib.adapter.BallCatagoryIconsAdapter;
import norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Ads_Model;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.ui.AccessoriesActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Accessories / Tattoos picker as the editor starts it, with the stand-in server's
 * master_accessories.json and master_tattos.json and the sticker database behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoriesActivityTest {
    private DbDataSource db;
    /**
     * Kept so that a test can pause, stop and destroy the activity before opening a fresh one over
     * the same database.
     */
    private ActivityController<AccessoriesActivity> controller;
    private AccessoriesActivity activity;
    private RecyclerView grid;
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        db = new DbDataSource(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        StickerTesting.startServer();
    }

    private void open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessoriesActivity.class)
                .putExtra("category", category).putExtra("APP_ID", "app").putExtra("ADD_UNIT_ID", "unit");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its sync has begun when this returns.
        controller = Robolectric.buildActivity(AccessoriesActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.gridView);
        strip = activity.findViewById(R.id.recyclerViewIcons);
    }

    /** Opens the picker online, waits for the first sync, and lets the system run its services. */
    private void openAndSync(String category) throws Exception {
        open(category);
        // The sync is asynchronous; three stored categories mark the master as written.
        Wait.until(() -> grid.getAdapter() != null && categoryCount() == 3);
        // The activity starts exactly two services during the sync; this runs them before any
        // assertion on stored images.
        assertEquals(2, StickerTesting.runStartedServices());
    }

    private int categoryCount() {
        MasterCategory[] categories = db.getAllCategories();
        // An empty category table comes back as null and counts as zero.
        return categories == null ? 0 : categories.length;
    }

    @Test
    public void firstOpenStoresTheMasterAndAppliesThePickedSticker() throws Exception {
        openAndSync("Accessories");
        assertEquals("Accessories", ((TextView) activity.findViewById(R.id.stickers_text)).getText().toString());
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The first sync stores the server's version name, 1_1_1.
        assertEquals("1_1_1", db.getVersionNameFromInfo());
        assertEquals(2, db.getAdsInAscendingOrder().size());
        assertNotNull(db.getImageByUrl("http://127.0.0.1:18089/stickers/70/icon.png"));
        assertNotNull(db.getImageByUrl("http://127.0.0.1:18089/stickers/70/banner.png"));
        assertEquals(3, db.getImagesByCatId(70, 3).length);

        // Tapping a sticker shows an overlay with the apply button hidden; it appears only after a
        // delay, which 9 seconds of main-looper time covers.
        StickerTesting.tap(grid, 1);
        View overlay = activity.findViewById(R.id.native_ad_root_layout);
        View apply = activity.findViewById(R.id.native_ad_apply_sticker);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, apply.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap sticker = shadowOf(activity).getResultIntent().getParcelableExtra("stickerImage");
        // The chosen sticker comes back as a 96-pixel-wide bitmap in the result intent.
        assertEquals(96, sticker.getWidth());
    }

    @Test
    public void higherVersionNumbersRefreshWhatTheyGovern() throws Exception {
        openAndSync("Tattoos");
        controller.pause().stop().destroy();
        // The extra ad and category let each step below tell whether its table was replaced or
        // kept.
        Ads_Model oldAd = new Ads_Model();
        oldAd.setName("Old app");
        db.insertIntoAdsTable(oldAd);
        MasterCategory oldCategory = new MasterCategory();
        oldCategory.setCat_Id(999);
        db.insertIntoCategory(oldCategory);

        // Only the ads number is higher on the server: the ads are replaced, the categories kept.
        db.updateInfoTable(3, "1", "1_1_0");
        open("Tattoos");
        Wait.until(() -> grid.getAdapter() != null && "1_1_1".equals(db.getVersionNameFromInfo()));
        assertEquals(2, db.getAdsInAscendingOrder().size());
        assertFalse(db.getAdsInAscendingOrder().stream().anyMatch(ad -> "Old app".equals(ad.getName())));
        // Four is the three server categories plus the seeded category 999, which shows the
        // categories were kept.
        assertEquals(4, categoryCount());
        controller.pause().stop().destroy();

        // The category number is higher: the categories are stored anew.
        db.updateInfoTable(3, "1", "1_0_1");
        open("Tattoos");
        Wait.until(() -> "1_1_1".equals(db.getVersionNameFromInfo()) && categoryCount() == 3);
        assertTrue(Arrays.stream(db.getAllCategories()).noneMatch(category -> category.getCat_Id() == 999));
    }

    @Test
    public void offlineShowsWhatTheDatabaseHolds() throws Exception {
        openAndSync("Accessories");
        controller.pause().stop().destroy();

        StickerTesting.goOffline();
        open("Accessories");
        // Offline, both adapters are still filled from what the first sync stored.
        Wait.until(() -> grid.getAdapter() != null && strip.getAdapter() != null);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Hats (71) was never opened: its download fails and the hint shows.
        StickerTesting.item(strip, 1).performClick();
        Wait.until(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        // Without downloaded stickers the grid is made invisible rather than shown empty.
        assertEquals(View.INVISIBLE, grid.getVisibility());

        // A promoted app linked to Hats is installed, then removed.
        AppUtils.storePromotionalAppPackageAndCatID(activity, "com.example.beautycam", 71);
        Uri beautycam = Uri.parse("package:com.example.beautycam");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, beautycam));
        // Runs the main looper so the activity's receiver handles the broadcast before the lock
        // status is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(db.isCategoryLockStatusUnlocked(71));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, beautycam));
        shadowOf(getMainLooper()).idle();
        assertFalse(db.isCategoryLockStatusUnlocked(71));

        // Closing through the clear button gives no sticker and a cancelled result.
        activity.findViewById(R.id.img_stickers_clear).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void offlineWithNothingStoredCancels() {
        StickerTesting.goOffline();
        open("Tattoos");
        // With the device offline and an empty database, the activity finishes itself instead of
        // showing an empty picker.
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyInfoAndAdsTablesTakeTheirUpdates() throws Exception {
        // Seeds only the info table with a version whose last part is lower than the server's
        // while the ads table is still empty.
        db.updateInfoTable(3, "1", "1_1_0");
        assertEquals("1_1_0", db.getVersionNameFromInfo());
        // A stored version whose ads number is lower, and no ads stored yet.
        open("Tattoos");
        Wait.until(() -> "1_1_1".equals(db.getVersionNameFromInfo()));
        // The sync must fill the empty ads table with the server's two ads, not just update the
        // version name.
        assertNotNull(db.getAdsInAscendingOrder());
        assertEquals(2, db.getAdsInAscendingOrder().size());
    }

    @Test
    public void httpErrorsEndTheWaitLikeFailedRequests() throws Exception {
        openAndSync("Accessories");
        controller.pause().stop().destroy();

        // The master answers an error: the stored categories show, as offline.
        StickerTesting.serverAnswersErrors();
        open("Accessories");
        Wait.until(() -> grid.getAdapter() != null && strip.getAdapter() != null);
        assertEquals(3, strip.getAdapter().getItemCount());
        // The progress dialog is dismissed, so an error answer ends the wait just as a failed
        // connection does.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Hats (71) was never opened, and its stickers answer an error too.
        StickerTesting.item(strip, 1).performClick();
        Wait.until(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The adapter is built by hand outside any activity; raw types let the test call its typed
     * create and bind methods without naming its holder class.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void ballCategoriesHighlightOnlyTheChosenOne() {
        MasterCategory first = new MasterCategory(), second = new MasterCategory();
        first.setCat_Name("Short");
        second.setCat_Name("Long");
        RecyclerView.Adapter adapter = new BallCatagoryIconsAdapter(
                new MasterCategory[]{first, second}, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder chosen = adapter.createViewHolder(parent, 0), other = adapter.createViewHolder(parent, 0);
        // No selection is made, so position 0 is the highlighted one and position 1 stays
        // transparent.
        adapter.bindViewHolder(chosen, 0);
        adapter.bindViewHolder(other, 1);
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.textColor), fill(chosen));
        assertEquals(Color.TRANSPARENT, fill(other));
    }

    private static int fill(RecyclerView.ViewHolder row) {
        View name = row.itemView.findViewById(R.id.text_backgrnd_trans);
        // Reads the solid fill of the name's rounded background through the GradientDrawable's
        // ColorStateList.
        return ((GradientDrawable) name.getBackground()).getColor().getDefaultColor();
    }
}
