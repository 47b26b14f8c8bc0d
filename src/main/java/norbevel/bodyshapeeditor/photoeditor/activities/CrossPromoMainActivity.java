/*
 * Serves as the app's entry and home screen: it goes full screen, gathers ad consent through the
 * User Messaging Platform, and only then, once, loads ads and moves the user into the app. The
 * one-time path runs consent callback to initializeMobileAdsSdk to loadAdsWithTimer. On first run
 * that path shows a terms dialog, then initlayout, then either an interstitial raced against a
 * CountDownTimer or straight to the language picker. The timer and the interstitial callbacks
 * coordinate through countdownStart and countDownFinished. The default preferences hold the
 * remote-tuned switches plus the "firstrun" and "LANG_SHOWN" flags, so the terms dialog and the
 * picker each appear once across launches. Separately, the start button opens LaunchActivity, the
 * menu opens policy pages, back opens an exit dialog, and notification extras open a promo dialog.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.adapters.LanguageAdapter;
import norbevel.bodyshapeeditor.photoeditor.adapters.ListPopupWindowAdapter;
import norbevel.bodyshapeeditor.photoeditor.fcm.AppInstalledReciever;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.CrossPromotion;
import norbevel.bodyshapeeditor.photoeditor.util.CrossPromotionLaunchDataModel;
import norbevel.bodyshapeeditor.photoeditor.util.FirebaseRemote;
import norbevel.bodyshapeeditor.photoeditor.util.RetroClient;
import norbevel.bodyshapeeditor.photoeditor.util.VersionList;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.bramerel.sharekit.AdListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the AdListener of the native ad helpers, so onAdClicked here marks that the user
 * left through an ad and onResume reloads the native ads.
 */
public class CrossPromoMainActivity extends AppCompatActivity implements AdListener {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    /**
     * Static and public so code outside this activity can set it; onResume reads it and resets it
     * after hiding the loading layout.
     */
    public static boolean adDismissed;
    public int height;
    public int width;
    ShimmerFrameLayout shimmer_banner;
    SharedPreferences notificationprefs;
    LinearLayout startbtnn;
    RecyclerView recycler_view_crosspromtionl;
    /**
     * Created empty in onCreate.
     */
    ArrayList<CrossPromotionLaunchDataModel> final_data;
    AppInstalledReciever appInstalledReceiver;
    CountDownTimer countDownTimer;
    FrameLayout banneradview;
    AdView adView;
    /**
     * Debounce flag for the start button, reset by a delayed runnable one second after each
     * accepted click.
     */
    private boolean IsClicked = false;
    private CrossPromotion crossPromoMain;
    private LinearLayout nativeAdContainercross, nativeAdContainerlang;
    private ImageView ad_close, donelang;
    /**
     * Set when the splash interstitial has loaded or failed; the next timer tick then cancels the
     * countdown so onFinish does not also run.
     */
    public boolean countdownStart = false; //when called inside timer
    /**
     * Set only by the timer's onFinish; a splash interstitial that loads after this is dropped
     * instead of shown.
     */
    public boolean countDownFinished = false;
    public ConsentInformation consentInformation;
    private RelativeLayout adLoadingLayout,trymore;
    private FirebaseRemote remoteConifg;
    private int currentapiVersion;
    /**
     * Mirrors the "LANG_SHOWN" preference (default true) and is re-read in showLangScreen, so the
     * language picker appears on one launch only.
     */
    private boolean langScreenShown;
    private LinearLayout langLay;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private AlertDialog termsconditionalertDialog;
    private Context context;
    private CommonMethods commonMethods;
    /**
     * Copy of the "inter_splash" preference; initlayout acts only on "0" or "1", and any other
     * value leaves the loading layout as it is.
     */
    private String interSplash;
    private boolean adloaded = false;
    private InterstitialAd interstitial;
    private Dialog loadingdialog;
    private String nativeStartBack;
    private ImageView image;
    private int margin, testHeight = 0;
    private int screenwidth;
    private int screenheight;
    private String appPackageNameFromFCM = null;
    private String appPackageUrlFromFCM = null;
    private String TAG = "com.example.imageblur";
    private AdmobAds admobAdsObject = null;
    private AdmobAds admobAdsObjectLangList = null;
    private ImageView menubutn;

    private AdmobAds admobAdsObjectExit;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private String readImagePermission;

    /**
     * Guards MobileAds.initialize, which can be reached both from the consent form callback and
     * from the synchronous check right after the consent request.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Guards the one-time ad and screen setup, which the consent success path, the form error path
     * and the update failure path can each trigger.
     */
    private final AtomicBoolean isLoadAdsWithTimerCalled = new AtomicBoolean(false);
    boolean adClicked = false;


    {
        // On API 33 and above the read-images permission is the media-specific one; older releases
        // fall back to the general external-storage read permission.
        readImagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the AppCompat and the framework no-title requests are made, and they must come
        // before setContentView, which happens a few steps later.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The remote config fetch starts before the layout is set, so its values may arrive while
        // the rest of onCreate is still running.
        remoteConifg = new FirebaseRemote(this);
        remoteConifg.fetchRemoteConfig();

        setContentView(R.layout.app_bar_main_cross_promo);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        context = this;
        commonMethods = new CommonMethods(this);
        // Immersive flags hide both the status and navigation bars, and the layout-stable flags
        // keep the content from jumping when they reappear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The Android ID is hashed with md5 and upper-cased, giving 32 uppercase hex characters
        // for a normal ID.
        String deviceID = md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both preference fields point at the same default preferences file, which
        // reqestPermissions relies on when it writes through either editor.
        notificationprefs = PreferenceManager.getDefaultSharedPreferences(context);

        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        // A second instance launched on top of an existing task closes here, before any ad, consent
        // request, listener or dialog is started.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        editor = preferences.edit();
        // The splash banner is on unless the remote-set "banner_splash" value is something other
        // than "1" (case-insensitive).
        if (preferences.getString("banner_splash", "1").equalsIgnoreCase("1")) {
            loadBannerAdSplashscreen();
        }

        interSplash = preferences.getString("inter_splash", "1");

        // Defaults to true, so a fresh install treats the language picker as still pending.
        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Raised before the consent request so the application-level flag marks a full-screen flow
        // in progress; the interstitial callbacks lower it again later.
        NorbeVelApplication.adOverlap = true;

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update is asynchronous: the success lambda may show a consent form, and the failure
        // lambda falls back to loadAdsWithTimer so the screen still moves on without consent data.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    Log.e("TAG", UserMessagingPlatform.getConsentInformation(this) + " infor");
                    Log.e("TAG", consentInformation.getConsentStatus() + " consentstatus");

                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // A form error still lets the screen proceed through
                                // loadAdsWithTimer; if ads can also be requested,
                                // initializeMobileAdsSdk then calls loadAdsWithTimer again, and
                                // that second call returns at once because of its guard.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.e("TAG", "error making");

                                    Log.e(
                                            "TAG", String.format(
                                                    "%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                    loadAdsWithTimer();
                                }
                                if (consentInformation.canRequestAds()) {
                                    Log.e("TAG", "error making initializeMobileAdsSdk");
                                    initializeMobileAdsSdk();

                                }

                            }
                    );

                },
                e -> {
                    // Handle the error.
                    Log.e("TAG", "error making updatefailure");
                    Log.e(
                            "TAG", String.format(
                                    "%s: %s", e.getErrorCode(), e.getMessage()));
                    loadAdsWithTimer();
                });

        // Uses consent stored from an earlier session, so a returning user can start ads without
        // waiting for the update callback; the AtomicBoolean keeps the later callback from
        // initializing twice.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        // Fires the version request in parallel; its result only lands in the "user" preferences
        // and does not gate this screen.
        LoadVersionFirebase();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // Full-screen pixel size, used later for the popup width and the promo image size.
        height = displayMetrics.heightPixels;

        final_data = new ArrayList<>();


        startbtnn = findViewById(R.id.start);
        menubutn = findViewById(R.id.menubutton);
        // Popup width is half the screen, e.g. a 1080 px wide display gives a 540 px wide menu.
        final ListPopupWindow popupMenuButton = new ListPopupWindow(getApplicationContext());
        popupMenuButton.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_toolabr)));
        popupMenuButton.setWidth(width / 2);
        popupMenuButton.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // The item order fixes the switch below: position 0 opens the privacy page, position 1 the
        // terms page.
        List<Menuitems> list = new ArrayList<>();
        list.add(new Menuitems("Privacy Policy", R.drawable.privacy));
        list.add(new Menuitems("Terms & Conditions", R.drawable.termsncond));
        final ListAdapter adapter = new ListPopupWindowAdapter(this, list);
        menubutn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenuButton.setAnchorView(view);
                popupMenuButton.setAdapter(adapter);
                popupMenuButton.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (popupMenuButton != null && popupMenuButton.isShowing())
                            popupMenuButton.dismiss();
                        switch (i) {
                            case 0: {
                                Intent dynamicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/privacy-policy.html"));
                                // resolveActivity is checked first because startActivity throws
                                // when no app can handle the VIEW intent; the toast covers that
                                // case.
                                if (dynamicIntent.resolveActivity(context.getPackageManager()) != null) {
                                    startActivity(dynamicIntent);
                                } else {
                                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                            case 1: {
                                Intent dynamicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/terms-and-conditions.html"));
                                if (dynamicIntent.resolveActivity(context.getPackageManager()) != null) {
                                    startActivity(dynamicIntent);
                                } else {
                                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                    }
                });
                popupMenuButton.show();
            }
        });
        // The cross-promotion helper is built with this activity's context and started right away.
        crossPromoMain = new CrossPromotion(context);
        crossPromoMain.crossPromotion();
        startbtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within one second of an accepted tap are ignored, so LaunchActivity is not
                // started twice.
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;

                    }
                }, 1000);
                Intent in = new Intent(CrossPromoMainActivity.this, LaunchActivity.class);
                // Request code 103 is matched in onActivityResult, where an OK result reloads the
                // home native ad.
                CrossPromoMainActivity.this.startActivityForResult(in, 103);
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The receiver listens for package added and install broadcasts on the "package" data
        // scheme; it is registered only on this path, past the isTaskRoot check, and is
        // unregistered in onDestroy.
        appInstalledReceiver = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        registerReceiver(appInstalledReceiver, filter);
        // Runs last so the promo dialog, if the launch intent carries both extras, is shown over
        // the layout just built.
        fcmNotificationProccessing();
    }

    /**
     * The shimmer placeholder only runs when a network is up; offline it is hidden at once, while
     * the banner request is still made.
     */
    private void loadBannerAdSplashscreen() {
        shimmer_banner = findViewById(R.id.banner_shimmer);
        if (isConnectedToInternet()) {
            shimmer_banner.setVisibility(View.VISIBLE);
            shimmer_banner.startShimmer();
        } else {
            shimmer_banner.setVisibility(View.GONE);
        }
        // The AdView is added to the adView1 container before sizing, but it has not been laid out
        // yet, so getAdSize falls back to the screen width.
        adView = new AdView(this);

        banneradview = findViewById(R.id.adView1);
        banneradview.addView(adView);

        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_SPLASH");
        loadBanner();
        // Each paid impression is reported twice through the common helpers: once tagged with the
        // banner unit and once added to the daily revenue total.
        adView.setOnPaidEventListener(adValue -> {
            commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_SPLASH");
            commonMethods.Daily_Ads_Revenue(adValue);
        });
    }

    /**
     * Needs adView and shimmer_banner assigned first, which loadBannerAdSplashscreen does before
     * calling it.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //ADD BANNER LISTENERS
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The shimmer is stopped only on a successful load; on a failed load it keeps
                // running in place.
                shimmer_banner.stopShimmer();
                shimmer_banner.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Computes an anchored adaptive banner size from a width in dp: pixel width divided by
     * density, truncated. For example 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adView.getWidth();

        // A view that has not been measured reports width 0, so the whole display width stands in
        // for it.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters, or an
     * empty string if the algorithm is unavailable.
     */
    public final static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before formatting, e.g.
                // byte -1 becomes "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Single-digit values are left-padded so every byte takes two characters, e.g.
                // 0x0A gives "0a".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    private void initializeMobileAdsSdk() {
        Log.e("TAGGDP", " initializeMobileAdsSdk");
        // getAndSet returns the old value, so only the first caller sees false and continues;
        // later callers return here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAGGDP", " getAndSet");
            return;
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        Log.e("TAGGDP", " load Ads");
        loadAdsWithTimer();
    }

    private void loadAdsWithTimer() {
        // The consent error paths and initializeMobileAdsSdk may each get here; only the first runs.
        if (isLoadAdsWithTimerCalled.getAndSet(true)) return;
        // Also sets the application-wide consent flag, marking that the consent stage is over.
        NorbeVelApplication.consentOverlap = true;
        // Greater than S_V2 means API 33 and up, the first release where posting notifications
        // needs a runtime permission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // "notification_req" stays false until the user grants the permission or gives a plain
            // denial, so a permanent denial leads to another request on the next launch.
            if (!notificationprefs.getBoolean("notification_req", false)) {
                Log.e("notification_req", "" + notificationprefs.getBoolean("notification_req", false));
                reqestPermissions();
            }
        }
        // The exit-dialog native ad is preloaded only when "native_start_back" is "1"; its default
        // here is off, unlike the language and home ads.
        if (preferences.getString("native_start_back", "0").equalsIgnoreCase("1")) {
            initAdMobNative();
        }

        // The language native ads are loaded only while the picker is still pending, since they
        // fill the picker's container.
        if (preferences.getString("native_language", "1").equalsIgnoreCase("1")) {
            if (langScreenShown)
                displayNativeAdLang();
        }

        if (preferences.getString("native_home", "1").equals("1")) {
            displayNativeAdHome();
        }

        // On first run the terms dialog must be accepted before initlayout runs; later runs hide
        // the loading layout, reset "privacy_start_clicked" and go straight on.
        if (preferences.getBoolean("firstrun", true)) {
            Log.e("TAGGDP", " startbtn");
            callTermsAndCondtition();
        } else {
            Log.e("TAGGDP", " initlay");
            if (adLoadingLayout != null)
                adLoadingLayout.setVisibility(View.GONE);
            commonMethods.saveBoolean("privacy_start_clicked",false,context);
            initlayout();
        }
    }

    /**
     * Requests only the notification permission; unchecked() lets the library skip checking that
     * the permission is declared.
     */
    private void reqestPermissions() {
        XXPermissions.with(this)
                .permission(POST_NOTIFICATIONS)
                .unchecked()
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // all requested permissions are granted
                        if (!allGranted) {
                            return;
                        }
                        SharedPreferences.Editor editor = notificationprefs.edit();
                        editor.putBoolean("notification_req", true);
                        editor.apply();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // A permanent denial stores false, so the next run asks again; a plain
                        // denial stores true and stops further requests.
                        if (doNotAskAgain) {
                            SharedPreferences.Editor editor = notificationprefs.edit();
                            editor.putBoolean("notification_req", false);
                            editor.apply();
                        } else {
                            // Writes through the default-preferences editor field, the same file
                            // notificationprefs reads, so the loadAdsWithTimer check sees this
                            // value.
                            editor.putBoolean("notification_req", true);
                            editor.apply();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh the home native ad when coming back from the launch screen
        if ((requestCode == 103) & (resultCode == RESULT_OK)) {
            Log.d("NATIVE_REFRESH", "onActivityResult: adrefreshing ");
            displayNativeAdHome();
        }
    }

    /**
     * Shows a full-screen, non-cancelable terms dialog whose only way out is its start button,
     * which records "firstrun" as false and continues to initlayout.
     */
    private void callTermsAndCondtition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.terms_conditions_layout, null);
        builder.setView(view);
        termsconditionalertDialog = builder.create();
        termsconditionalertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Swallows the back key on key-up so the non-cancelable dialog cannot be closed
                // with back.
                return i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
            }
        });
        termsconditionalertDialog.setCancelable(false);

        RelativeLayout startbtn = view.findViewById(R.id.startbutton);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonMethods.saveBoolean("firstrun", false, context);
                // initlayout runs before the dismiss, so the interstitial or language picker
                // starts while the dialog is still closing.
                initlayout();
                if (termsconditionalertDialog != null && termsconditionalertDialog.isShowing()) {
                    termsconditionalertDialog.dismiss();
                }
            }
        });

        TextView textView = view.findViewById(R.id.termstext);
        customTextView(textView);
        termsconditionalertDialog.show();
    }

    /**
     * Builds the sentence "By Continuing, you accept our Term of services and acknowledge of our
     * Privacy Policy" with two clickable ranges and colour spans set at fixed character offsets.
     */
    private void customTextView(TextView tv) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanTxt.length(), 0);

        // The clickable range is computed from the current end, so it covers exactly the 16
        // characters of "Term of services", from 30 to 46.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent dynamicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/terms-and-conditions.html"));
                if (dynamicIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(dynamicIntent);
                } else {
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();
                }
            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        // Offset 30 is the length of the opening "By Continuing, you accept our ", so this span
        // starts at the first letter of "Term of services".
        spanTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 30, spanTxt.length(), 0);
        spanTxt.append(" and acknowledge of our");
        spanTxt.append(" Privacy Policy");
        // Offset 46 is 30 plus the 16 characters of "Term of services", so this span starts at the
        // appended " and acknowledge of our" text.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 46, spanTxt.length(), 0);

        // Covers " Privacy Policy" including its leading space: the text ends at 84 and the phrase
        // is 15 characters long, so the range is 69 to 84.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent dynamicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/privacy-policy.html"));
                if (dynamicIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(dynamicIntent);
                } else {
                    Toast.makeText(context, "No browser available to open the link", Toast.LENGTH_SHORT).show();

                }
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);
        // Offset 70 is the 46 characters before plus 23 for " and acknowledge of our" plus one,
        // which skips the leading space and starts at "Privacy Policy".
        spanTxt.setSpan(new ForegroundColorSpan(Color.BLACK), 70, spanTxt.length(), 0);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // is only coloured.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }


    /**
     * Chooses the splash path from the "inter_splash" value: "0" goes straight to the language
     * picker, "1" races an interstitial against a timer when online and otherwise goes straight to
     * the picker.
     */
    private void initlayout() {
        Log.e("TAG13", "interSplash: " + interSplash);
        switch (interSplash) {
            case "0":
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                if (langScreenShown) {
                    // The flag is saved as false right after the picker opens, so this picker
                    // appears on one launch only.
                    setLanguageDialog();
                    commonMethods.saveBoolean("LANG_SHOWN", false, context);
                }
                adLoadingLayout.setVisibility(View.GONE);
                break;
            case "1":
                if (isConnectedToInternet()) {
                    // The load request is made before the timer starts; whichever finishes first
                    // decides whether the interstitial is shown or the picker appears on its own.
                    setAdmodAds();
                    startTimer();
                } else {
                    if (adLoadingLayout != null)
                        adLoadingLayout.setVisibility(View.GONE);
                    if (loadingdialog != null) {
                        loadingdialog.dismiss();
                    }
                    showLangScreen();
                }
                break;
        }

    }

    /**
     * Shows the language list over the home layout, and the done button hides it only once the
     * adapter reports a selection.
     */
    public void setLanguageDialog() {
        donelang = findViewById(R.id.donelang);
        langLay = findViewById(R.id.langLay);
        langLay.setVisibility(View.VISIBLE);
        RecyclerView language = findViewById(R.id.recycler_language);
        language.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        String[] languageNames = getResources().getStringArray(R.array.languagenames);
        TypedArray languageFlags = getResources().obtainTypedArray(R.array.languageflags);
        String[] languageCodes = new String[]{"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};
        // admobAdsObjectLangList is null unless displayNativeAdLang ran, that is when
        // "native_language" is "1" and the picker is pending.
        LanguageAdapter languageAdapter = new LanguageAdapter(languageNames, languageFlags, context, nativeAdContainerlang, admobAdsObjectLangList);
        language.setLayoutManager(layoutManager);
        language.setAdapter(languageAdapter);
        // Online, the list gets a bottom margin of dimen450; offline it keeps its layout margins.
        if (commonMethods.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams(language.getLayoutParams());
            rparams.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.dimen450)));
            language.setLayoutParams(rparams);
        }
        donelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selctedPos is a static field on the adapter, and -1 means no language has been
                // picked yet.
                if (LanguageAdapter.selctedPos != -1) {
                    adLoadingLayout.setVisibility(View.GONE);
                    langLay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Please Select Language", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void displayNativeAdLang() {
        // admobAdsObject is shared with displayNativeAdHome. Whichever runs last owns the field,
        // while both native ads stay in their own containers.
        nativeAdContainerlang = findViewById(R.id.nativeAdContainerlang);
        // Both ad objects are attached to the same nativeAdContainerlang; the second one, with its
        // own unit, is also handed to the language list adapter.
        admobAdsObject = new AdmobAds(context, nativeAdContainerlang, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_LANGUAGE", this);
        admobAdsObject.refreshAd();

        admobAdsObjectLangList = new AdmobAds(context, nativeAdContainerlang, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_LANGUAGE_LIST", this);
        admobAdsObjectLangList.refreshAdLanguage();
    }

    /**
     * Replaces admobAdsObject with a fresh home native ad each time it runs: at setup, after an OK
     * return from LaunchActivity, and after an ad click.
     */
    private void displayNativeAdHome() {
        nativeAdContainercross = findViewById(R.id.nativeAdContainercross);
        admobAdsObject = new AdmobAds(context, nativeAdContainercross, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_HOME", this);
        admobAdsObject.refreshAd();
    }

    /**
     * Preloads the exit-dialog ad only when online; onKeyDown creates the object itself if this
     * never ran.
     */
    void initAdMobNative() {
        if (isConnectedToInternet()) {
            admobAdsObjectExit = new AdmobAds(context, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_START_BACK");
            admobAdsObjectExit.refreshAd_dialog();
        }
    }


    /**
     * Reads the timeout in milliseconds from "loadingad" (default 20000) and ticks once a second,
     * so the default gives about 20 ticks before onFinish; a non-numeric value makes parseInt
     * throw.
     */
    private void startTimer() {
        int loadingTime = Integer.parseInt(preferences.getString("loadingad", "20000"));
        Log.e("TAG", "loadingTime---" + loadingTime);
        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            //1000  means 1 seconds interval

            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);
                // Cancelling from inside onTick stops the timer before onFinish, so a loaded or
                // failed interstitial leaves countDownFinished false.
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    countDownTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.e("TAG", "OnFinish");
                // Set before showLangScreen so a late onAdLoaded sees the timeout and does not
                // show the ad over the picker.
                countDownFinished = true;
                showLangScreen();
                countdownStart = false;
                if (loadingdialog != null) {
                    Log.e("TAG", "OnFinish inside 1" + loadingdialog);
                    if (loadingdialog.isShowing()) {
                        Log.e("TAG", "OnFinish inside 2");
                        loadingdialog.dismiss();
                    }
                }
                countdownStart = false;
            }
        }.start();
    }

    /**
     * Re-reads "LANG_SHOWN" instead of trusting the field, since the timer, the ad callbacks and
     * the offline path can each call this.
     */
    public void showLangScreen() {
        langScreenShown = preferences.getBoolean("LANG_SHOWN", true);
        if (langScreenShown) {
            setLanguageDialog();
            commonMethods.saveBoolean("LANG_SHOWN", false, context);
        } else {
            if (adLoadingLayout != null)
                adLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the splash interstitial; each outcome (loaded, failed to load, failed to show, shown)
     * ends with the language picker or the loading layout hidden, so the screen is never left
     * waiting.
     */
    private void setAdmodAds() {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_SPLASH", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // After the timeout the language screen is already up, so a late ad is not shown.
                if (countDownFinished) return;
                // The "Loading ad" dialog covers the one-second gap before the ad is shown.
                showLoadingAdDialog();
                interstitial = interstitialAd;
                Log.e("TAG", "cross onAdLoaded");
                // Lets the next timer tick cancel the countdown now that an ad has arrived.
                countdownStart = true;

                interstitial.setOnPaidEventListener(adValue -> {
                    commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_SPLASH");
                    commonMethods.Daily_Ads_Revenue(adValue);
                });
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (loadingdialog != null) {
                            if (loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                        }
                        // Clears the application-wide overlap flag once the full-screen ad is
                        // gone.
                        NorbeVelApplication.adOverlap = false;
                        interstitial = null;
                        Log.e("TAG1", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (loadingdialog != null) {
                            if (loadingdialog.isShowing()) {
                                loadingdialog.dismiss();
                            }
                        }
                        NorbeVelApplication.adOverlap = false;
                        if (adLoadingLayout != null)
                            adLoadingLayout.setVisibility(View.GONE);
                        // A show failure leads to the same place as a timeout: the picker, or the
                        // hidden loading layout if the picker was already shown.
                        showLangScreen();

                        interstitial = null;
                        Log.e("TAG1", "The inter ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        NorbeVelApplication.adOverlap = true;
                        // The loading dialog and layout are removed half a second after the ad
                        // appears, so they stay up behind it until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingdialog != null) {
                                    if (loadingdialog.isShowing()) {
                                        loadingdialog.dismiss();
                                    }
                                }
                                if (adLoadingLayout != null)
                                    adLoadingLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        // Prepares the picker under the ad so it is already visible when the ad is
                        // dismissed.
                        showLangScreen();

                        Log.e("TAG1", "The inter ad was shown.");
                    }
                });
                // The one-second delay lets the loading dialog show first; countdownStart is set
                // again here in case the timer needs cancelling.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countdownStart = true;
                        interstitialAd.show(CrossPromoMainActivity.this);
                    }
                }, 1000);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                NorbeVelApplication.adOverlap = false;
                interstitial = null;
                Log.e("TAG", " cross ad failed");
                Log.e("TAG", loadAdError.getMessage());
                // Stops the countdown on its next tick so the picker is not opened a second time
                // by onFinish.
                countdownStart = true;
                showLangScreen();
                if (adLoadingLayout != null)
                    adLoadingLayout.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Builds a full-screen, transparent, immersive "Loading ad" dialog and stores it in
     * loadingdialog so the timer and ad callbacks can dismiss it.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingdialog = new Dialog(context, R.style.FullscreenDialogTheme);
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView progressDialogTextView = loadingdialog.findViewById(R.id.textloading);
        progressDialogTextView.setText("Loading ad");
        loadingdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingdialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Cancelable, so back can close it while the interstitial is still pending.
        loadingdialog.setCancelable(true);
        loadingdialog.show();

    }

    /**
     * Opens the given link only when a network is up; a failing startActivity is caught and
     * printed instead of crashing.
     */
    public void actionView(String playStoreLink) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(playStoreLink));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this,"Please Check Internet Connection..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state; a missing service, a
     * null array or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }


        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The reload runs before super.onResume and only after an ad click, so returning from an
        // ad brings fresh native ads; the language ads reload only while the picker is pending.
        if (adClicked) {
            Log.e("adrefresh","refreshed");
            displayNativeAdHome();
            if (langScreenShown)
                displayNativeAdLang();
            adClicked = false;
        }
        super.onResume();

        Log.e("ADS_CH", "onResume");
        if (isConnectedToInternet()) {
            Log.e("ADS_CH", "isConnectedToInternetadDismissed: " + adDismissed);
            // The static flag is cleared after use, so the loading layout is hidden once per
            // dismissal.
            if (adDismissed) {
                adLoadingLayout.setVisibility(View.GONE);
                adDismissed = false;
            }
        } else {
            // Offline there is nothing to wait for, so the loading layout is always hidden.
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a version number through the Retrofit service and stores it as "fbOutDoingVersion"
     * in the private "user" preferences.
     */
    private void LoadVersionFirebase() {


        RetroClient.getApiService().getVersion().enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                SharedPreferences sharedpreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("fbOutDoingVersion", response.body().getOutDoingPhtVersion());
                // commit writes synchronously on the callback thread, unlike the apply calls
                // elsewhere in this class.
                editor.commit();
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });
    }

    /**
     * Builds a listener that reacts only to the start button and starts LaunchActivity with
     * request code 103 after a 10 ms delay.
     */
    private View.OnClickListener getClickListener() {
        return view -> {
            if (view == startbtnn) {
                new Handler().postDelayed(() -> {
                    Intent in = new Intent(CrossPromoMainActivity.this, LaunchActivity.class);
                    startActivityForResult(in, 103);
                }, 10);

            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press; held-key repeats are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back is ignored while the loading layout is visible, so the exit dialog cannot open
            // over the splash flow.
            if (adLoadingLayout == null || adLoadingLayout.getVisibility() != View.VISIBLE) {
                boolean isAdLoaded = false;

                // The exit native ad is asked for only when "native_start_back" is "1"; otherwise
                // isAdLoaded stays false.
                if (preferences.getString("native_start_back", "0").equals("1")) {
                    if (admobAdsObjectExit != null)
                        isAdLoaded = admobAdsObjectExit.refreshAd_dialog();
                    else {
                        admobAdsObjectExit = new AdmobAds(context, "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_START_BACK");
                        isAdLoaded = admobAdsObjectExit.refreshAd_dialog();
                    }
                }
                exitConfirmDialog(isAdLoaded);

            }
        }
        // Always returns false, for the back key and for every other key.
        return false;
    }

    /**
     * Shows an exit confirmation anchored to the top of the screen; both answers finish the
     * activity and end the process.
     */
    private void exitConfirmDialog(boolean isAdLoaded) {
        final Dialog confirmDialog = new Dialog(context);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.setContentView(R.layout.exit_confirm_dialog_layout);
        WindowManager.LayoutParams wlp = confirmDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.TOP;
        // Converts 80 dp to pixels for the top offset, e.g. 240 px at density 3.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        wlp.y = (int) offset;
        confirmDialog.getWindow().setAttributes(wlp);
        confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.setCancelable(true);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        TextView text = confirmDialog.findViewById(R.id.progressDialogHeadingText);
        text.setTypeface(tf);
        TextView yesButton = confirmDialog.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link activity is started before System.exit, so the view intent is sent
                // before the process ends.
                CrossPromoMainActivity.this.finish();
                actionView(AppUtils.PIXEL_APPS);
                System.exit(0);
            }
        });
        TextView noButton = confirmDialog.findViewById(R.id.btnNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrossPromoMainActivity.this.finish();
                System.exit(0);
            }
        });

        confirmDialog.show();
    }

    /**
     * Reads the promo package and banner URL extras from the launch intent; only when both are
     * present does it show the promo dialog and save the package name.
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                // The package name is saved to the cross-promotion preferences file after the
                // dialog is shown.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    void launchFCMDialog() {
        // Shows a full-screen promo image that opens the store page for the pushed package and
        // logs the tap to Firebase Analytics.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The later call wins, so the dialog can be closed with back.
        dialog.setCancelable(true);

        final ImageView ad_close;

        ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final FrameLayout layoutContainerDialog = dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainerDialog.setVisibility(View.VISIBLE);

        final ImageView image = layoutContainerDialog.findViewById(R.id.image);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The image is 90% of the screen width wide and one screen width tall, e.g. 972 by 1080 px
        // on a 1080 px wide screen.
        layoutParams.width = width - (width / 10);
        image.getLayoutParams().height = width;

        try {
            if (appPackageUrlFromFCM != null) {
                // Memory caching is off in both directions, so each dialog fetches the banner
                // again; the close button is made visible whether the load succeeds or fails.
                Picasso.with(this)
                        .load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(image, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);

                            }
                        });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses a market scheme details link built from the pushed package name, then
                    // dismisses the dialog before logging.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        //Log logs an app event named "select_content".
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) //OnNewNotificationIntentReciever
    {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A "test type" push only shows its message as a toast; the promo extras are still
            // read on every bundle.
            if (bundle.containsKey("type") && bundle.getString("type").equals("test type")) {
                Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);

            // Unlike the launch path, this one saves the package name before showing the dialog.
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped because an instance that finished early in onCreate never registered the
        // receiver, and unregistering an unknown receiver throws.
        try {
            unregisterReceiver(appInstalledReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        // Read and cleared in onResume, which reloads the native ads when the user comes back.
        adClicked = true;
    }
}
