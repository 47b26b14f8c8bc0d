/*
 * Exercises the launcher activity end to end. It covers the terms dialog, the splash ad overlay,
 * the language picker, the menu, the start button, the exit dialog, promo intents, the
 * notification permission, package-install broadcasts and the daily reminder. Every launch goes
 * through Home, which resets Picasso, registers the images provider and sets ANDROID_ID. State
 * passes between launches in the default shared preferences. firstrun decides whether the terms
 * dialog appears and LANG_SHOWN whether the language list does, so afterFirstRun writes both to
 * false to launch past them. Work that ends off the main thread is awaited with Wait.until.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbevel.bodyshapeeditor.photoeditor.Home;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.Wait;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {
    /**
     * The permission name is used in two places: to grant it and as the name inside the permission
     * result extras.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    /**
     * Each test has a fresh application under Robolectric, so these preferences start empty in
     * every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the server at AppUtils.SERVER_URL is up whenever the activity
        // launches.
        StandInServer.start(AppUtils.SERVER_URL);
    }

    /**
     * A RecyclerView creates item views only after measure and layout; without this,
     * findViewHolderForAdapterPosition returns null. A fixed 1080 x 2000 px leaves room for the
     * rows a test taps.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    private Activity afterFirstRun() throws Exception {
        // commit writes synchronously, so the launch that follows already reads these values.
        preferences.edit().putBoolean("firstrun", false).putBoolean("LANG_SHOWN", false).commit();
        return Home.launch().get();
    }

    @Test
    public void launcherShowsStartAndMenuButtons() throws Exception {
        Activity activity = Home.launch().get();

        assertTrue(activity.findViewById(R.id.start).isShown());
        assertTrue(activity.findViewById(R.id.menubutton).isShown());
    }

    @Test
    public void aLaunchOnTopOfTheTaskClosesBeforeAnyAdOrTerms() throws Exception {
        // This test builds the activity itself rather than through Home, so it sets ANDROID_ID
        // here.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        ActivityController<CrossPromoMainActivity> again = Robolectric.buildActivity(CrossPromoMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Must come before setup, since the task-root check runs while the activity is created.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(again.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // An empty ad container, no dialog and no Ads log lines show that the activity finished
        // before starting either.
        assertEquals(0, ((ViewGroup) again.get().findViewById(R.id.adView1)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void termsDialogLinksAndStartOnFirstRunOnly() throws Exception {
        Activity activity = Home.launch().get();
        // Drops whatever the launch itself started, so later reads see only what the link clicks
        // start.
        shadowOf(activity).clearNextStartedActivities();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Back does not dismiss the terms dialog; only the start button does.
        terms.onBackPressed();
        assertTrue(terms.isShowing());
        TextView text = terms.findViewById(R.id.termstext);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);

        // With nothing on the device to handle https, the click starts no activity and shows a
        // toast instead.
        links[0].onClick(text);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No browser available to open the link", ShadowToast.getTextOfLatestToast());
        // The browser's filter matches ACTION_VIEW with the https scheme, so the same link now
        // opens.
        Home.installBrowser();
        links[0].onClick(text);
        assertEquals("https://policies.example/p/terms-and-conditions.html", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(text);
        assertEquals("https://policies.example/p/privacy-policy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // The start button both dismisses the dialog and stores firstrun as false.
        terms.findViewById(R.id.startbutton).performClick();
        assertFalse(terms.isShowing());
        assertFalse(preferences.getBoolean("firstrun", true));
        Home.launch();
        // The second launch shows no new dialog, so the latest dialog is still the first one.
        assertEquals(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashAdPathsAllEndWithTheOverlayGone() throws Exception {
        // This is the path where no ad is shown: after start, the overlay goes away by itself, and
        // the language layout is then visible because it has not been shown yet.
        Activity noFill = Home.launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.startbutton).performClick();
        Wait.until(() -> noFill.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, noFill.findViewById(R.id.langLay).getVisibility());
        assertEquals("20000", preferences.getString("loadingad", null));
        assertEquals("1", preferences.getString("inter_editor_crop", null));

        // With inter_splash at "0", the overlay is already gone when launch returns, with no
        // waiting.
        preferences.edit().putString("inter_splash", "0").commit();
        assertEquals(View.GONE, afterFirstRun().findViewById(R.id.ad_loading_layout).getVisibility());

        preferences.edit().putString("inter_splash", "1").commit();
        // Offline with inter_splash at "1", the overlay is also gone immediately.
        Home.goOffline();
        assertEquals(View.GONE, afterFirstRun().findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void languagePickerAppliesTheChosenLanguageOnce() throws Exception {
        preferences.edit().putBoolean("firstrun", false).putString("inter_splash", "0").commit();
        Activity activity = Home.launch().get();
        RecyclerView languages = activity.findViewById(R.id.recycler_language);
        assertEquals(13, languages.getAdapter().getItemCount());

        // Done with no language chosen keeps the picker open and shows a toast.
        activity.findViewById(R.id.donelang).performClick();
        assertEquals("Please Select Language", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.langLay).getVisibility());

        layout(languages);
        // The radio button at position 3 stores "fr" and switches the activity's locale at once,
        // before done is pressed.
        languages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.radio_button).performClick();
        assertEquals("fr", preferences.getString("languageToLoad", null));
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        activity.findViewById(R.id.donelang).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.langLay).getVisibility());

        // After done, LANG_SHOWN is false, and a new launch keeps the language layout hidden.
        assertFalse(preferences.getBoolean("LANG_SHOWN", true));
        assertEquals(View.GONE, Home.launch().get().findViewById(R.id.langLay).getVisibility());
    }

    @Test
    public void menuOpensThePolicyPagesOrSaysThereIsNoBrowser() throws Exception {
        Activity activity = afterFirstRun();
        List<String> opened = new ArrayList<>();
        // Runs twice, once per menu item. The first pass has no browser, so the started intent is
        // not ACTION_VIEW and the toast text is recorded. The browser is installed after each
        // pass, so the second pass records the opened page.
        for (int item = 0; item < 2; item++) {
            activity.findViewById(R.id.menubutton).performClick();
            ListView menu = shownList(activity);
            assertEquals(item == 0 ? "Privacy Policy" : "Terms & Conditions", ((Menuitems) menu.getAdapter().getItem(item)).getTitle());
            // The view is null and the id equals the position, which is all the click handler is
            // given.
            menu.performItemClick(null, item, item);
            Intent started = shadowOf(activity).getNextStartedActivity();
            opened.add(started.getAction().equals(Intent.ACTION_VIEW) ? started.getDataString() : ShadowToast.getTextOfLatestToast());
            Home.installBrowser();
        }
        assertEquals("No browser available to open the link", opened.get(0));
        assertEquals("https://policies.example/p/terms-and-conditions.html", opened.get(1));
    }

    private static ListView shownList(Activity activity) {
        // The menu opens in its own window; the last view the window manager holds is the newest
        // window, and it is searched for the list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return find(windows.get(windows.size() - 1), ListView.class);
    }

    /**
     * Depth-first search that returns the first view of the type, this view included, or null when
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void startButtonOpensLaunchActivityAndItsResultReloadsTheHomeAd() throws Exception {
        Activity activity = afterFirstRun();
        activity.findViewById(R.id.start).performClick();
        // Start opens LaunchActivity for a result with request code 103.
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, launched.requestCode);
        // Setting up LaunchActivity from that intent is enough for it to set RESULT_OK by itself.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launched.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());

        // Clears the log so only lines written after the result can match.
        ShadowLog.clear();
        // A RESULT_OK result makes the home screen request its NATIVE_HOME ad again, which shows
        // up in the Ads log.
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("NATIVE_HOME")));
    }

    @Test
    public void backKeyAsksBeforeExitingAndYesOpensTheDeveloperPage() throws Exception {
        Activity activity = afterFirstRun();
        // Back is pressed only after the splash overlay has gone.
        Wait.until(() -> activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        WindowManager.LayoutParams position = exit.getWindow().getAttributes();
        assertEquals(Gravity.TOP, position.gravity);
        // The dialog sits 80 dp below the top; at density 2.0 that is 160 px.
        assertEquals(Math.round(80 * activity.getResources().getDisplayMetrics().density), position.y);
        assertNotEquals(Typeface.DEFAULT, ((TextView) exit.findViewById(R.id.progressDialogHeadingText)).getTypeface());

        // Yes ends the process with System.exit. checkExit turns that into a SecurityException, so
        // the test JVM keeps running. The empty checkPermission lets every other check pass,
        // including the reset to null in finally.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            exit.findViewById(R.id.btnYes).performClick();
            // Reached only if Yes did not call System.exit.
            throw new AssertionError("the app did not end");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the activity finishes and opens AppUtils.PIXEL_APPS.
        assertTrue(activity.isFinishing());
        assertEquals(AppUtils.PIXEL_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoIntentShowsTheBannerThatOpensTheStore() throws Exception {
        ActivityController<? extends Activity> home = Home.launch();
        // An intent with a package and a banner URL stores the package in FCM_CROSS_PROMO_PREF and
        // shows the promo dialog.
        home.newIntent(new Intent().putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.collage")
                .putExtra(AppUtils.APP_BANNER_URL, AppUtils.SERVER_URL + "banners/promo.png"));
        assertEquals("com.example.collage", context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0).getString("appPackageNameFromFCM", null));
        Dialog promo = ShadowDialog.getLatestDialog();
        View close = promo.findViewById(R.id.ad_close);
        // The close button stays hidden until the banner has loaded, and the banner then holds a
        // bitmap.
        assertNotEquals(View.VISIBLE, close.getVisibility());
        Wait.until(() -> close.getVisibility() == View.VISIBLE);
        ImageView banner = promo.findViewById(R.id.image);
        assertTrue(banner.getDrawable() instanceof BitmapDrawable);

        banner.performClick();
        assertEquals("market://details?id=com.example.collage", shadowOf(home.get()).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("select_content") && log.msg.contains("com.example.collage")));

        // An intent with type and message extras shows the message as a toast.
        home.newIntent(new Intent().putExtra("type", "test type").putExtra("message", "Hello"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPermissionIsAskedOnceAndStored() throws Exception {
        Activity activity = afterFirstRun();
        // The first launch after the first run asks for the notification permission.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        // The permission is granted before the result arrives, so a later permission check agrees
        // with the extras below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{POST_NOTIFICATIONS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        shadowOf(getMainLooper()).idle();
        assertTrue(preferences.getBoolean("notification_req", false));

        // Once notification_req is stored, a new launch starts no permission request.
        Activity again = Home.launch().get();
        Intent started = shadowOf(again).getNextStartedActivity();
        assertTrue(started == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()));
    }

    @Test
    public void installOfThePromotedAppClearsItAndIsLogged() throws Exception {
        afterFirstRun();
        SharedPreferences promo = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0);
        promo.edit().putString("appPackageNameFromFCM", "com.example.collage").commit();
        // Installing some other package leaves the stored promoted package in place.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(getMainLooper()).idle();
        assertEquals("com.example.collage", promo.getString("appPackageNameFromFCM", null));

        // Installing the promoted package clears it and logs an analytics event naming it.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.collage")));
        shadowOf(getMainLooper()).idle();
        assertNull(promo.getString("appPackageNameFromFCM", null));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("com.example.collage")));
    }

    @Test
    public void dailyReminderShowsTheNextMessageAndOpensLaunchActivity() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, repeating daily, is scheduled although this test launches no
        // activity.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        List<String> titles = new ArrayList<>();
        for (int day = 0; day < 2; day++) {
            // Each firing posts a new notification. The last one in the list is the newest; its
            // channel must exist and its tap opens LaunchActivity.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(getMainLooper()).idle();
            List<Notification> all = shadowOf(notifications).getAllNotifications();
            Notification shown = all.get(all.size() - 1);
            assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
            // The custom view is inflated to read its title.
            View content = shown.contentView.apply(context, new FrameLayout(context));
            titles.add(((TextView) content.findViewById(R.id.textView2)).getText().toString());
            assertEquals(LaunchActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Two firings give two different messages, in this order.
        assertEquals(Arrays.asList("Try new templates!", "New stickers!"), titles);
    }
}
