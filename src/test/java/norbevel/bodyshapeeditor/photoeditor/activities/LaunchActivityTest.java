/*
 * Tests LaunchActivity, reached from the home screen's start button, and the paths that lead out
 * of it: carousel page scaling, the template and ad lists, a picked photo into the editor, and a
 * carousel page through DetailedStickerAdsActivity and DownloadStickerActivity into the editor on
 * that category. setUp starts the sticker test server, resets the static
 * LaunchActivity.DEFAULT_PAGE_INDICATOR to 0, and commits the firstrun and LANG_SHOWN preferences
 * as false. Activities are chained by hand: each step takes the intent the previous activity
 * started, builds the next one from it, and hands results back with receiveResult.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import com.alnoza.templates.Activities.TemplateMainActivity;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.adapters.CarouselPagerAdapter;
import norbevel.bodyshapeeditor.photoeditor.adapters.CustomAdapter;
import norbevel.bodyshapeeditor.photoeditor.fragments.ItemFragment;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen the home screen's start button opens, and the sticker-category path from its
 * carousel into the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        // A static field keeps its value between tests, so without this reset a test that moved
        // the carousel would change the next test's default page.
        LaunchActivity.DEFAULT_PAGE_INDICATOR = 0;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstrun", false).putBoolean("LANG_SHOWN", false).commit();
    }

    /**
     * Clicks start, takes the intent started for a result, and clears the home screen's queue of
     * started activities before building LaunchActivity from that intent.
     */
    private static LaunchActivity launch(Activity home) {
        home.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    private static View page(LaunchActivity launch, int position) {
        // Finds a page by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:<pager id>:<position>"; it throws NullPointerException if that page
        // has not been created.
        return launch.getSupportFragmentManager().findFragmentByTag("android:switcher:" + launch.pager.getId() + ":" + position).getView();
    }

    /** A photo in the device's images provider, as the picker answers it. */
    private Uri devicePhoto() throws Exception {
        // Inserts a MediaStore image row, writes the generated photo's bytes through the provider
        // and returns the content URI, just as a picker result would carry it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(Editor.photo().toPath()));
        }
        return uri;
    }

    @Test
    public void carouselShowsSixPagesTheDefaultFullSizeAndItsNeighboursSmaller() throws Exception {
        LaunchActivity launch = launch(Home.launch().get());
        assertEquals(6, launch.pager.getAdapter().getCount());
        // The default page is at full scale, its neighbour at 0.7, and the neighbour is still
        // partly on screen.
        assertEquals(1f, page(launch, 0).getScaleY(), 0.001f);
        assertEquals(0.7f, page(launch, 1).getScaleX(), 0.001f);
        assertTrue(page(launch, 1).findViewById(R.id.pagerImg).getGlobalVisibleRect(new Rect()));
        ((CarouselPagerAdapter) launch.pager.getAdapter()).onPageScrolled(0, 0.5f, 0);
        assertEquals(0.85f, page(launch, 0).getScaleX(), 0.001f);
        assertEquals(0.85f, page(launch, 1).getScaleY(), 0.001f);

        // Selecting page 2 without animation updates the static indicator, makes page 2 full size
        // and its neighbour 0.7, and sets RESULT_OK on the launch screen.
        launch.pager.setCurrentItem(2, false);
        assertEquals(2, LaunchActivity.DEFAULT_PAGE_INDICATOR);
        assertEquals(1f, page(launch, 2).getScaleX(), 0.001f);
        assertEquals(0.7f, page(launch, 3).getScaleX(), 0.001f);
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
    }

    @Test
    public void listsShowTheTemplatesAndTheAdTileShowsAnotherApp() throws Exception {
        Activity home = Home.launch().get();
        // Waits until the home screen has stored the server's JSON under json_string in the "user"
        // preferences, since the lists are built from it.
        Wait.until(() -> !context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("json_string", "").isEmpty());
        LaunchActivity launch = launch(home);
        View row = StickerTesting.item(launch.findViewById(R.id.launch_apps_templates), 1);
        assertEquals("Abs and chest", ((TextView) row.findViewById(R.id.template_title)).getText().toString());
        assertEquals("Add a six-pack or a broad chest", ((TextView) row.findViewById(R.id.template_body)).getText().toString());

        RecyclerView tiles = launch.findViewById(R.id.launch_advertise_templates);
        // Tile 1 is an ordinary tile with an empty ad label; tile 2 is the ad tile.
        assertEquals("", ((TextView) StickerTesting.item(tiles, 1).findViewById(R.id.ad_textView)).getText().toString());
        View ad = StickerTesting.item(tiles, 2);
        assertEquals("Ad", ((TextView) ad.findViewById(R.id.ad_textView)).getText().toString());
        assertEquals("Photo Collage Maker", ((TextView) ad.findViewById(R.id.advertise_textView)).getText().toString());
        ImageView icon = ad.findViewById(R.id.advertise_image);
        // The icon is tapped only after its bitmap has loaded; the tap opens the store page of the
        // promoted package.
        Wait.until(() -> icon.getDrawable() instanceof BitmapDrawable);
        icon.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.collage", shadowOf(launch).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAdTilesHolderReusedForAnotherRowNoLongerShowsTheAd() throws Exception {
        Activity home = Home.launch().get();
        Wait.until(() -> !context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("json_string", "").isEmpty());
        LaunchActivity launch = launch(home);
        RecyclerView tiles = launch.findViewById(R.id.launch_advertise_templates);
        CustomAdapter adapter = (CustomAdapter) tiles.getAdapter();
        // One holder is bound first to the ad position 2 and then to position 0; binding position
        // 0 must clear the ad texts and the click action, otherwise a recycled holder would show
        // and open a stale ad.
        CustomAdapter.MyViewHolder holder = adapter.createViewHolder(tiles, 0);
        adapter.bindViewHolder(holder, 2);
        adapter.bindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.ad_textView)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.advertise_textView)).getText().toString());
        holder.itemView.findViewById(R.id.advertise_image).performClick();
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void aTapOnAPageWithNoCategoryOpensNothing() throws Exception {
        LaunchActivity launch = launch(Home.launch().get());
        launch.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ItemFragment.newInstance(launch, 6, 1f, R.drawable.carousel_page_1), "seventh").commitNow();
        View image = launch.getSupportFragmentManager().findFragmentByTag("seventh").getView().findViewById(R.id.pagerImg);
        // until the categories are in, a tap says to check the connection
        Wait.until(() -> {
            ShadowToast.reset();
            image.performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowToast.shownToastCount() == 0;
        });
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoOpensTheEditorOnACopyInTheAppsFiles() throws Exception {
        LaunchActivity launch = launch(Home.launch().get());
        launch.findViewById(R.id.launch_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(launch).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(devicePhoto()));

        Intent intent = shadowOf(launch).getNextStartedActivity();
        // The editor is given a path under the app's files directory, so the picked image was
        // copied there first.
        assertTrue(intent.getStringExtra("imagePath").startsWith(launch.getFilesDir().getPath()));
        EditorActivity editor = Editor.open(intent).get();
        assertFalse(editor.isFinishing());
        // The editor opens on that copy and scales it like the generated photo: height about width
        // / 1.5.
        assertEquals(editor.width / 1.5f, ((BitmapDrawable) editor.imageContainer.getDrawable()).getBitmap().getHeight(), 1);
    }

    @Test
    public void theTemplatesButtonOpensTheTemplates() throws Exception {
        LaunchActivity launch = launch(Home.launch().get());
        launch.findViewById(R.id.launch_templates).performClick();
        assertEquals(TemplateMainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageTapLeadsThroughTheDownloadAndAPhotoIntoTheEditorOnItsCategory() throws Exception {
        LaunchActivity launch = launch(Home.launch().get());
        View image = page(launch, 2).findViewById(R.id.pagerImg);
        // Page 2 is tapped again until the categories are loaded and the tap starts an activity.
        Wait.until(() -> {
            image.performClick();
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        Intent category = shadowOf(launch).getNextStartedActivity();
        assertEquals(DetailedStickerAdsActivity.class.getName(), category.getComponent().getClassName());
        // Page 2 leads to category 30, with its banner URL on the server and lock type 1.
        assertEquals(30, category.getIntExtra(AppUtils.KEY_STICKER_CAT_ID, 0));
        assertEquals(AppUtils.SERVER_URL + "stickers/30/banner.png", category.getStringExtra(AppUtils.KEY_STICKER_BANNER_URI));
        assertEquals(1, category.getIntExtra(AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, 0));

        DetailedStickerAdsActivity detail = Robolectric.buildActivity(DetailedStickerAdsActivity.class, category).setup().get();
        // The detail screen shows the sticker count and waits for its banner to load before
        // download is tapped.
        assertEquals("3 stickers", ((TextView) detail.findViewById(R.id.sticker_count)).getText().toString());
        Wait.until(() -> ((ImageView) detail.findViewById(R.id.sticker_banner)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.sticker_download).performClick();
        ShadowActivity.IntentForResult download = shadowOf(detail).getNextStartedActivityForResult();
        DownloadStickerActivity downloading = Robolectric.buildActivity(DownloadStickerActivity.class, download.intent).setup().get();
        TextView progress = downloading.findViewById(R.id.sticker_download_progress);
        // The download screen shows Done and a full progress bar; tapping Done finishes it with
        // RESULT_OK.
        Wait.until(() -> "Done".equals(progress.getText().toString()));
        assertEquals(100, ((ProgressBar) downloading.findViewById(R.id.download_progress_bar)).getProgress());
        progress.performClick();
        assertTrue(downloading.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(downloading).getResultCode());

        // A successful download makes the detail screen start a photo pick, and the picked photo
        // opens the editor with category 30 in its picker's arguments.
        shadowOf(detail).receiveResult(download.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(devicePhoto()));
        EditorActivity editor = Editor.open(shadowOf(detail).getNextStartedActivity()).get();
        assertFalse(editor.isFinishing());
        MainStickerFragment picker = (MainStickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.sticker_fragment_holder);
        assertEquals(30, picker.getArguments().getInt("sticker_category"));
    }

    @Test
    public void offlineAPageTapSaysToCheckTheConnection() throws Exception {
        StickerTesting.goOffline();
        LaunchActivity launch = launch(Home.launch().get());
        // Sleeps in real time so the background requests have time to fail, then idles the main
        // looper so their results are handled before the tap.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        page(launch, 0).findViewById(R.id.pagerImg).performClick();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void cancellingTheDownloadGoesBackToTheCategory() throws Exception {
        // The category intent is built directly, with id 25 and no banner or lock-type extras.
        Intent category = new Intent(context, DetailedStickerAdsActivity.class).putExtra(AppUtils.KEY_STICKER_CAT_ID, 25);
        DetailedStickerAdsActivity detail = Robolectric.buildActivity(DetailedStickerAdsActivity.class, category).setup().get();
        detail.findViewById(R.id.sticker_download).performClick();
        ShadowActivity.IntentForResult download = shadowOf(detail).getNextStartedActivityForResult();
        DownloadStickerActivity downloading = Robolectric.buildActivity(DownloadStickerActivity.class, download.intent).setup().get();
        // A tap on the progress text before the download is done does not finish the screen.
        downloading.findViewById(R.id.sticker_download_progress).performClick();
        assertFalse(downloading.isFinishing());
        downloading.findViewById(R.id.sticker_download_cancel).performClick();
        assertTrue(downloading.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(downloading).getResultCode());

        // A cancelled download makes the detail screen start nothing, not even the photo pick.
        shadowOf(detail).receiveResult(download.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }
}
