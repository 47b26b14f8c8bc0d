/*
 * Checks faults a user can meet on the home screen, on a launch that comes from a promo
 * notification, and in the sticker pickers, both the standalone one and the one inside the editor.
 * setUp starts the sticker test server and commits the firstrun and inter_splash preferences
 * before any activity reads them. Tests that need a category that is not yet in the database send
 * AsyncTask work into the held list, so the server's categories are never stored; openEmoji can
 * wait either for that state or for the stored one.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import norbevel.bodyshapeeditor.global.stickers.StickerTesting;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerActivity;
import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.Editor;
import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Faults a new user meets on the home screen and in the global sticker pickers (Emoji, 30, is the
 * stand-in server's category behind a video, third after the four skipped ones).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeAndPickerFaultsTest {
    /**
     * The application context, shared by preferences, the sticker database and the activities
     * built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** The app's background tasks, held: the categories from the server are not stored yet. */
    private final List<Runnable> held = new ArrayList<>();
    /**
     * Set by openEmoji and read by the tests that call it.
     */
    private MainStickerActivity picker;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        StickerTesting.startServer();
        // commit() rather than apply() writes the preferences synchronously, before the next
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstrun", false).putString("inter_splash", "0").commit();
    }

    /** The global picker showing Emoji. */
    private void openEmoji(boolean stored) {
        // The database is used only to poll the lock type of category 30; with stored true the
        // wait also requires that category to be stored with lock type 1.
        DbDataSource db = new DbDataSource(context);
        picker = Robolectric.buildActivity(MainStickerActivity.class, new Intent(context, MainStickerActivity.class)).setup().get();
        grid = picker.findViewById(R.id.gridView);
        RecyclerView icons = picker.findViewById(R.id.recyclerViewIcons);
        Wait.until(() -> icons.getAdapter() != null && (!stored || db.getCategoryLockType(30) == 1));
        // The third icon, index 2, selects Emoji; the grid is then awaited until it holds that
        // category's 3 stickers.
        StickerTesting.item(icons, 2).performClick();
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
    }

    @Test
    public void aPromoNotificationThatStartsTheAppShowsThePromo() throws Exception {
        Home.newPicasso();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        // The launch intent carries the package-name and banner-URL extras that make
        // CrossPromoMainActivity show the promo.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.collage").putExtra(AppUtils.APP_BANNER_URL, AppUtils.SERVER_URL + "banners/promo.png");
        Robolectric.buildActivity(CrossPromoMainActivity.class, launch).setup();
        // Some showing dialog contains layoutContainer_dialog, and the promoted package is stored
        // in FCM_CROSS_PROMO_PREF under appPackageNameFromFCM.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.layoutContainer_dialog) != null));
        assertEquals("com.example.collage", context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0).getString("appPackageNameFromFCM", null));
    }

    @Test
    public void aStickerOfAVideoCategoryNotYetStoredAsksForTheAd() {
        // AsyncTasks are queued in held and never run, so the category list from the server stays
        // unstored.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        openEmoji(false);
        // the grid position 0 is also the place of Sunglasses (free) among the categories
        grid.performItemClick(null, 0, 0);
        // Tapping a sticker of a category that is not stored still shows the lock dialog, an
        // AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theEditorsPickerAsksForTheAdOfAVideoCategoryNotYetStored() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The same case, reached through the picker embedded in the editor and opened on category
        // 30.
        EditorActivity editor = Editor.open(Editor.intent(Editor.photo()).putExtra("sticker_category", 30)).get();
        MainStickerFragment fragment = (MainStickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.sticker_fragment_holder);
        GridView grid = fragment.getView().findViewById(R.id.gridView);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theLockDialogsButtonsStandOutFromTheDialog() {
        // Here the category is stored first, with lock type 1, before a sticker is tapped.
        openEmoji(true);
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lays out the dialog, so its decor view has a size and can be drawn into a bitmap.
        shadowOf(getMainLooper()).idle();
        View window = dialog.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        // For each button, the text colour is compared with the drawn pixel 2 px inside its
        // top-left corner, and the sum of per-channel differences must exceed 200; for example,
        // white text on pure blue gives 255+255+0 = 510 and passes, while 0x808080 on 0x606060
        // gives 32*3 = 96 and fails.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            int text = button.getCurrentTextColor(), behind = drawn.getPixel(at[0] + 2, at[1] + 2);
            assertTrue(button.getText() + String.format(": %08X on %08X", text, behind),
                    Math.abs(Color.red(text) - Color.red(behind)) + Math.abs(Color.green(text) - Color.green(behind))
                            + Math.abs(Color.blue(text) - Color.blue(behind)) > 200);
        }
    }

    @Test
    public void theExitDialogsButtonsSayWhatTheyDo() throws Exception {
        Activity home = Home.launch().get();
        // A back key press on the home screen opens the exit dialog, whose two buttons are checked
        // by their labels.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        // Yes opens the developer's page and ends the app; No ends it too
        assertEquals("More apps", ((TextView) exit.findViewById(R.id.btnYes)).getText().toString());
        assertEquals("Exit", ((TextView) exit.findViewById(R.id.btnNo)).getText().toString());
    }
}
