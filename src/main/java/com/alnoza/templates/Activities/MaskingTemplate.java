/*
 * Builds a photo template screen from a list of template items, fills its empty slots with images
 * the user picks, and saves the result as a JPEG. The items come from a Retrofit call or from JSON
 * cached in preferences under the preview url. LoadAsync downloads the background and mask bitmaps
 * off the main thread, and prepareMaskLayout then turns the items into views inside Inflatelayout,
 * scaled from 1200-unit design coordinates to the screen width. A tap on a gray slot opens the
 * photo picker, and AsynTaskAfterOnActivity places the scaled pick in a SandboxView that can be
 * dragged, pinched and rotated. A countdown timer and the jsonDownloadDone string together decide
 * when the loading panel hands over to the editor, and FinalTask captures fullimageview, saves it
 * and opens the share screen.
 */
package com.alnoza.templates.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.agilie.RotatableAutofitEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnoza.templates.ApiTemplates.RetrofitTemplate;
import com.alnoza.templates.MaskingPojo.Item;
import com.alnoza.templates.MaskingPojo.MaskingList;
import com.alnoza.templates.Math_classes.Vector2D;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.Utils_Classes.Preference;
import com.alnoza.templates.Utils_Classes.RealPathUtil;
import com.alnoza.templates.Utils_Classes.ScanFile;
import com.alnoza.templates.Utils_Classes.SquareLayout;
import com.alnoza.templates.Utils_Classes.SymmetricProgressBar;
import com.alnoza.templates.Utils_Classes.TouchManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bramerel.sharekit.AdListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.Photoshare;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own touch and click listener for plain image slots, and the ad listener
 * whose click callback makes onResume rebuild the native ad.
 */
public class MaskingTemplate extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, AdListener {

// region ---------------------------------------------Initialize views,variables & objects----------------------------------------------------

    private Context context;
    /**
     * Request code for the two-permission storage request made on devices below Q;
     * onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    /**
     * Index 0 is the write permission and index 1 the read permission; SelectImageFromGallery
     * checks both by index, and onRequestPermissionsResult reads grant results in the same order.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Template items, set either from the Retrofit response or from cached JSON. getBitmap reads
     * them on a background thread first, then prepareMaskLayout reads them on the main thread.
     */
    private List<Item> items;
    private Gson gson;
    private FrameLayout Inflatelayout;
    private CountDownTimer mCountDownTimer;
    /**
     * Mask bitmaps in the order their items appear in the template. getBitmap appends one entry
     * per mask it tries to load, and prepareMaskLayout consumes them with its own counter in the
     * same order.
     */
    private List<Bitmap> imagemaskurlbmp;
    /**
     * One shared bitmap for every image url: each server image item overwrites it, so after
     * getBitmap the last one loaded is the one every slot's background uses.
     */
    private Bitmap imageurlbmp;
    /**
     * Like imageurlbmp, this holds only the last subimage mask that getBitmap loaded, and every
     * subimage slot uses it.
     */
    private Bitmap subimagemaskurlbmp;
    /**
     * NormalViewIds holds the ids of plain gray slots, which onClick checks. SandboxViewIds holds
     * the ids of every SandboxView, which SandboxView.onTouch checks. The shown code only ever
     * adds to these lists.
     */
    private List<Integer> NormalViewIds = new ArrayList<>(), SandboxViewIds = new ArrayList<>();
    /**
     * newX, newY, newImgWidth and newImgHeight are scratch values that prepareMaskLayout
     * overwrites for each coordinate list it reads; displaywidth and displayheight are the screen
     * size in pixels, set once in onCreate.
     */
    private int newX = 0, newY = 0, newImgWidth = 0, newImgHeight = 0, displaywidth, displayheight;
    /**
     * Ratio from 1200-unit template space to screen pixels. On a 1080-pixel-wide screen it is 0.9,
     * so a template x of 600 becomes 540.
     */
    private float scale = 0;
    /**
     * Id of the view whose tap opened the picker. AsynTaskAfterOnActivity looks this view up to
     * decide where the picked image goes.
     */
    private int ClickedViewId = 0;
    /**
     * Time of the last accepted save tap, from elapsedRealtime, used to ignore repeat taps within
     * two seconds.
     */
    private long mLastClickTime = 0;
    /**
     * Interstitial shown on back press; set by setBackAdmodAds and set back to null after it is
     * dismissed or fails.
     */
    private InterstitialAd mBackInterstitialAd;
    /**
     * Status text on the loading panel. The timer changes it to "Almost Done" and it is hidden
     * once both loading and the timer have finished.
     */
    private TextView nativeAdLoadingProgressBar;
    private TextView txtNativeAdDone;
    /**
     * Button on the loading panel that reveals the editor. It becomes visible only when the timer
     * has ended and the template has loaded, whichever happens last.
     */
    private TextView txtStickerApply;
    private LinearLayout MainLinearLayout;
    private RelativeLayout nativeAdRootLayout;
    private SharedPreferences preferences;
    /**
     * Material progress dialog. dismissDialog wraps the dismiss in a try, so calling it before any
     * dialog exists only logs the exception.
     */
    private MaterialDialog dialog;
    /**
     * Counts 500 ms timer ticks; the 20th tick comes about ten seconds into the 15-second timer.
     */
    private int timerTicks = 0;
    /**
     * Uri of the saved image, set in FinalTask.doInBackground and passed as the share screen's
     * data.
     */
    private Uri share_imageuri = null;
    /**
     * Load state shared by the timer and LoadAsync: null until a template arrives, "loading" while
     * bitmaps download, "timercomplete" when the timer ended first, "completed" when loading
     * ended, and "error" when no bitmap loaded.
     */
    private String jsonDownloadDone = null;
    /**
     * Watermark layer, hidden in initView.
     */
    private FrameLayout mWatermark;
    private static final int REQUEST_EXTERNAL_STORAGE = 101;
    /**
     * Set for one second after a gray slot opens the picker, so a second tap in that window does
     * nothing.
     */
    private Boolean isClicked = false;
    private Preference preference;
    private LinearLayout nativeAdContainer;
    private AdmobAds admobAdsObject;
    /**
     * Native ad unit passed to AdmobAds in initAdMobNativeAdvancedAd.
     */
    public static final String native_mask_download = "YOUR_NATIVE_MASK_DOWNLOAD_AD_UNIT_ID";
    private RelativeLayout mContentView;
    private CommonMethods commonMethods;
    private FrameLayout fullimageview;
    /**
     * Content uri of the last image inserted by saveImagetoGallery; that method returns this
     * field.
     */
    Uri imageUri;
    private InterstitialAd mDoneInterstitialAd;
    SymmetricProgressBar symmetricProgressBar;
    /**
     * Folder name under Pictures used as the MediaStore relative path on Android 10 and later.
     */
    private String APP_NAME = "NorbeVel";
// endregion


    // region ---------------------------------------------onCreate()------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The remaining setup depends on the content view, so it must follow setContentView.
        super.onCreate(savedInstanceState);
        // Keeps the display on while the template is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.template_activity_masking);
        context = this;
        commonMethods = new CommonMethods(this);
        // initView finds the views and starts the 15-second timer, so it has to run before any
        // branch below touches the panels or cancels the timer.
        initView();
        preference = new Preference(context);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen width feeds scale just below, and it also sets the size limit for picked images.
        MaskingTemplate.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displaywidth = metrics.widthPixels;
        displayheight = metrics.heightPixels;
        imagemaskurlbmp = new ArrayList<>();
        preference.setPreference();
        // Template coordinates are laid out on a 1200-unit width; see the scale field for a worked
        // value.
        scale = (float) displaywidth / 1200;
        // Without a template path there is nothing to build, so the activity clears its bitmaps
        // and closes.
        if (getIntent().getStringExtra("TEMPLATE_FILE_PATH") != null) {
            // Online: getJsonCategory prefers the cached JSON and otherwise fetches over the
            // network. Ads are requested only on this path.
            if (isConnectedToInternet()){
                getJsonCategory();
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Each ad is on unless its preference holds something other than "1"; a missing
                // key counts as "1".
                if (preferences.getString("native_mask_download", "1").equalsIgnoreCase("1")) {
                    initAdMobNativeAdvancedAd();
                }
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (preferences.getString("inter_masking_template_done", "1").equalsIgnoreCase("1")) {
                    setDoneAdmodAds();
                }
                if (preferences.getString("inter_masking_template_back", "1").equalsIgnoreCase("1")) {
                    setBackAdmodAds();
                }
            }
            else {
                // Offline: the template can still open if its JSON was cached earlier under this
                // preview key.
                String url=getIntent().getStringExtra("checkPreview");
                String previewTemplate =preference.getString(url, "");
                gson = new Gson();
                if (!previewTemplate.isEmpty()) {
                    Type type = new TypeToken<List<Item>>() {}.getType();
                    items = gson.fromJson(previewTemplate, type);
                    // The editor stays hidden behind the loading panel until the user taps the
                    // apply button.
                    MainLinearLayout.setVisibility(View.INVISIBLE);
                    new LoadAsync().execute();
                } else {
                    // Nothing cached and no network: the timer is stopped so its onFinish cannot
                    // run after the activity is gone.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        else{
            clearAllBitmaps();
            finish();
        }
    }
    // endregion

    private void setBackAdmodAds() {
        // Loads the back-press interstitial into mBackInterstitialAd, which onBackPressed shows.
        // adOverlap is raised while the ad is full screen and lowered on dismiss, show failure or
        // load failure. The field is nulled after one use, so the ad is shown at most once per
        // load.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(),"YOUR_INTERSTITIAL_BACK_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mBackInterstitialAd = interstitialAd;
                        // Each paid impression of this ad is reported twice: once with its unit id
                        // and once into the daily revenue total.
                        mBackInterstitialAd.setOnPaidEventListener(adValue -> {
                            commonMethods.Paid_Ad_Impression(adValue,"YOUR_INTERSTITIAL_BACK_AD_UNIT_ID");
                            commonMethods.Daily_Ads_Revenue(adValue);
                        });
                        mBackInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        NorbeVelApplication.adOverlap = false;
                                        mBackInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        NorbeVelApplication.adOverlap = false;
                                        mBackInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        NorbeVelApplication.adOverlap = true;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // After a failed load the field is null, so onBackPressed just skips the
                        // ad.
                        NorbeVelApplication.adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        mBackInterstitialAd = null;
                    }
                });
    }

    private void setDoneAdmodAds() {
        // Loads the interstitial shown after saving into mDoneInterstitialAd; FinalTask shows it once
        // the share screen has been started. It follows the same adOverlap and null-after-use
        // rules as the back-press ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), "YOUR_INTERSTITIAL_DONE_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mDoneInterstitialAd = interstitialAd;
                        // Paid events for the done ad are reported the same way as for the back
                        // ad.
                        mDoneInterstitialAd.setOnPaidEventListener(adValue -> {
                            commonMethods.Paid_Ad_Impression(adValue,"YOUR_INTERSTITIAL_DONE_AD_UNIT_ID");
                            commonMethods.Daily_Ads_Revenue(adValue);
                        });
                        mDoneInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        NorbeVelApplication.adOverlap = false;
                                        mDoneInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        NorbeVelApplication.adOverlap = false;
                                        mDoneInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        NorbeVelApplication.adOverlap = true;
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        NorbeVelApplication.adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        mDoneInterstitialAd = null;
                    }
                });
    }

    // region ---------------------------------------------AdmobAds callbacks----------------------------------------------------
    @Override
    public void onAdClicked() {
        // onResume reads this flag to request a fresh native ad after the user comes back from an
        // ad click.
        adClicked = true;
    }
    private boolean adClicked = false;
    // endregion

    // region ---------------------------------------------checking internet availability----------------------------------------------------
    public boolean isConnectedToInternet() {
        // Returns true only when there is an active network and it reports connected. No active
        // network, or any exception while asking, gives false.
        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo gives null when there is no default network, which the check
            // below turns into false.
            @SuppressLint("MissingPermission") NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
// endregion


    // region ---------------------------------------------Initializing views----------------------------------------------------

    private void initView() {

        mContentView = findViewById(R.id.contentView);
        MainLinearLayout = findViewById(R.id.mainlinearlayout);
        // These casts mean the layout must declare SquareLayout for both ids; any other view type
        // throws ClassCastException here.
        Inflatelayout = (SquareLayout) findViewById(R.id.Inflatelayout);
        fullimageview = (SquareLayout) findViewById(R.id.fullimageview);
        mWatermark = findViewById(R.id.watermark);
        mWatermark.setVisibility(View.GONE);

        final ImageView btnSave = findViewById(R.id.btnshare);

        LinearLayout layout_share = findViewById(R.id.layout_share);
        // The share row and the share icon both go to onClick, which starts a save only when the
        // view's tag parses to 402.
        layout_share.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        nativeAdRootLayout = findViewById(R.id.native_ad_root_layout);
        nativeAdLoadingProgressBar = findViewById(R.id.native_ad_loading_progress);
        txtNativeAdDone = findViewById(R.id.native_ad_done);
        // Start state of the loading panel: the done text is shown and the apply button stays
        // hidden until loading finishes.
        txtNativeAdDone.setVisibility(View.VISIBLE);
        txtStickerApply = findViewById(R.id.native_ad_apply_now);
        txtStickerApply.setOnClickListener(this);
        txtStickerApply.setVisibility(View.INVISIBLE);
        symmetricProgressBar = findViewById(R.id.fake_action_bar_progress_bar);
        // 15-second timer that ticks every 500 ms. It keeps the loading panel up for at least that
        // long and works out the handover together with LoadAsync through jsonDownloadDone.
        mCountDownTimer = new CountDownTimer(15000, 500) {
            public void onTick(long millisUntilFinished) {
                timerTicks++;
                // At about ten seconds: if loading failed the timer stops, so onFinish does not
                // run; otherwise the status text changes. While no template has arrived yet (null)
                // nothing happens.
                if (timerTicks == 20 && jsonDownloadDone != null) {
                    if (jsonDownloadDone.equals("error")) {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    } else {
                        nativeAdLoadingProgressBar.setText("Almost Done ");
                    }
                }
            }

            // When the timer ends: if loading is already done the apply button shows now. If it is
            // still loading, the state is marked so LoadAsync shows the button when it finishes.
            // If no template arrived at all, the activity closes.
            public void onFinish() {
                timerTicks++;
                if (jsonDownloadDone != null) {
                    if (jsonDownloadDone.equals("completed")) {
                        Log.e("timer if", "completed");
                        symmetricProgressBar.setVisibility(View.INVISIBLE);
                        nativeAdLoadingProgressBar.setVisibility(View.INVISIBLE);
                        txtStickerApply.setVisibility(View.VISIBLE);
                        txtNativeAdDone.setVisibility(View.VISIBLE);
                        txtNativeAdDone.setText("Done");
                    } else {
                        Log.e("timer else", "timercomplete");
                        jsonDownloadDone = "timercomplete";
                    }
                } else {
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    clearAllBitmaps();
                    finish();
                }
            }
        }.start();
        // Watches the visible window frame to tell when the soft keyboard is open and pins the
        // image area to the top so the text being edited stays visible.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mContentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentView.getRootView().getHeight();
                // Height hidden below the visible frame. For example, with a 2000-pixel root and a
                // visible bottom at 1200, 800 is hidden, which is more than the 300-pixel
                // threshold (15%), so the keyboard counts as open.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.TOP;
                    // Layout params are replaced only when the gravity actually changes; setting
                    // them every time would start another layout pass and run this listener again.
                    if (((LinearLayout.LayoutParams) fullimageview.getLayoutParams()).gravity != layoutParams.gravity) fullimageview.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    if (((LinearLayout.LayoutParams) fullimageview.getLayoutParams()).gravity != layoutParams.gravity) fullimageview.setLayoutParams(layoutParams);
                }
            }
        });
    }
// endregion

    // region ---------------------------------------------View clicks---------------------------------------------------
    @Override
    public void onClick(View view) {
        // The apply button hides the loading panel and its texts and shows the editor.
        if (view.getId() == R.id.native_ad_apply_now) {
            txtStickerApply.setVisibility(View.INVISIBLE);
            txtNativeAdDone.setVisibility(View.INVISIBLE);
            nativeAdRootLayout.setVisibility(View.INVISIBLE);
            MainLinearLayout.setVisibility(View.VISIBLE);
        }
        if (view.getTag() != null) {
            if (Integer.parseInt(view.getTag().toString()) == 402) {
                // Save taps closer than two seconds apart are dropped, so one save cannot start
                // two FinalTasks.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                // Text fields lose their cursor and are disabled before capture so no caret
                // appears in the saved image; FinalTask turns them back on afterwards.
                disableall();
                // Every descendant is invalidated so the drawing cache built below reflects the
                // current state of each view.
                List<View> mAllViewList = getAllChildren(fullimageview);
                for (int i = 0; i < mAllViewList.size(); i++) {
                    mAllViewList.get(i).invalidate();
                }
                fullimageview.postInvalidate();
                fullimageview.setDrawingCacheEnabled(true);
                fullimageview.buildDrawingCache();
                // The cache bitmap belongs to the view and is released by destroyDrawingCache two
                // lines below, so FinalTask gets a separate copy.
                Bitmap localBitmap = Bitmap.createBitmap(fullimageview.getDrawingCache());
                new FinalTask().execute(localBitmap);
                fullimageview.setDrawingCacheEnabled(false);
                fullimageview.destroyDrawingCache();
            }
        }
        // Only plain gray slots created by prepareMaskLayout are in NormalViewIds; any other view
        // skips the pixel test.
        boolean result = false;
        for (Integer id : NormalViewIds) {
            if (id.equals(view.getId())) {
                result = true;
                break;
            }
        }
        if (result) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bmp = view.getDrawingCache();
            // positionX and positionY come from the ACTION_DOWN that onTouch recorded in this
            // view's coordinates. The bounds check keeps getPixel inside the cache bitmap.
            if ((positionX > 0) && (positionY > 0) && (positionX < view.getWidth()) && (positionY < view.getHeight())) {
                int pixel = bmp.getPixel(positionX, positionY);
                // only a tap on the gray placeholder opens the picker
                if (pixel == Color.GRAY) {
                    ClickedViewId=view.getId();
                    // If the picker was opened less than a second ago, this tap is ignored.
                    if (isClicked) {
                        return;
                    } else {
                        isClicked = true;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1000);

                        SelectImageFromGallery();
                    }
                }
            }
            // The cache bitmap is released and recycled here because it was built only for the
            // single pixel read above.
            view.destroyDrawingCache();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }
    // endregion

    // region ---------------------------------------------getting touch event for view---------------------------------------------------
    private int positionX;
    private int positionY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The activity's own touch handler sees the event first; the slot's click handling comes
        // below.
        super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept in fields so onClick can test the slot's colour at this
                // same spot.
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // A press counts as a click only if the finger moved 5 pixels or less on each
                // axis. For example, down at (100,100) and up at (104,106) moves 6 in y, so it is
                // not a click.
                if (isAClick(positionX, upX, positionY, upY)) {
                    v.performClick();
                }
                break;
        }

        // Returning true keeps the rest of the gesture coming to this listener, which the
        // ACTION_UP branch needs.
        return true;
    }


    /**
     * The 5-pixel limit is inclusive: a move of exactly 5 on both axes still counts as a click.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        final int MOVE_THRESHOLD = 5;
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > MOVE_THRESHOLD || differenceY > MOVE_THRESHOLD);
    }
    // endregion

    // region ---------------------------------------------Selecting image from gallery---------------------------------------------------
    void SelectImageFromGallery() {
        // The ad-overlap flag is raised before the app leaves for the picker; onActivityResult
        // lowers it a second after an OK result.
        NorbeVelApplication.adOverlap = true;
        // Above Android 10 the system photo picker needs no storage permission, so it opens
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            imagePickVisual();
        } else {
            // On Android 10 exactly, Dexter asks for the read permission, and its granted callback
            // opens the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                // Below Android 10 both storage permissions must be granted; otherwise they are
                // requested together and onRequestPermissionsResult carries on.
                if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])) {
                    imagePickVisual();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery
                    );
                }
            }
        }
    }

    /**
     * Opens the system photo picker limited to images; the result comes back through launcher.
     */
    private void imagePickVisual() {
        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }
    // endregion===============================================================================================================================

    // region --------------------------------------------------------------Runtime permissions-----------------------------------------------------------
    public boolean permissionGranted(final Activity activity, String permission) {
        // One-element array so the listener callback can write the granted flag.
        final boolean[] status = {false};
        // Granted opens the picker. A permanent denial shows the settings dialog. When a rationale
        // is due, the explanation dialog decides whether to continue the request or cancel it.
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        status[0] = true;
                        imagePickVisual();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        showPermissionDialog(activity, token);
                    }
                }).check();
        return status[0];
    }

    /**
     * OK continues the pending Dexter request and Cancel cancels it; dismissing the dialog in any
     * other way also cancels it.
     */
    private static void showPermissionDialog(final Activity activity, final PermissionToken token) {
        new AlertDialog.Builder(activity).setMessage(R.string.MSG_ASK_PERMISSION)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    /**
     * Tells the user how to grant photo access by hand. Android 13 and later name the permission
     * Photos and Videos; older versions name it Storage.
     */
    private void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.show_setting_dialog, null);
        TextView title = titleView.findViewById(R.id.dialog_title);
        title.setText("Allow Body Editor app to access photos  on your device.");
        builder.setCustomTitle(titleView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setMessage("1. Open Settings\n" + "2. Tap permissions\n" + "3. Turn on Photos and Videos.");
        } else {
            builder.setMessage("1. Open Settings\n" + "2. Tap permissions\n" + "3. Turn on Storage.");
        }
        builder.setPositiveButton("Go To Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(activity);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * On Android 5.1 and below, permissions are granted at install, so this returns true without
     * asking the package manager.
     */
    private boolean hasPermission(@NonNull final String permission) {
        return !isAboveLollipop() || (getApplicationContext().getPackageManager().checkPermission(permission,
                getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * True from Android 6.0 on, where permissions are granted at runtime.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Opens this app's details page in system settings; any result comes back to onActivityResult.
     */
    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * For the gallery request, index 1 is the read permission, in the order the request listed
     * them. If it is granted the picker opens; if not, Dexter asks again for write access and
     * handles a permanent denial with the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery:
                if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    imagePickVisual();
                } else {
                    permissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
    }
// endregion

    // region ---------------------------------------------ActivityResult callback---------------------------------------------------

    private final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT = 30;
    private int SHAREACTIVITYREQUESTCODE = 1010;

    /**
     * Any result with RESULT_OK, whatever its request code, lowers the ad-overlap flag one second
     * later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NorbeVelApplication.adOverlap = false;
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
// endregion

    // region ---------------------------------------------------------------------Blur Effect------------------------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blur(Bitmap image) {
        // A null input gives a null result.
        if (null == image) return null;

        // The output starts as a bitmap made from the input, and the blurred pixels are copied
        // into it at the end.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // U8_4 means four 8-bit channels, which matches the ARGB_8888 bitmaps that
            // getResizedOriginalBitmap produces.
            theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 25 is the largest radius ScriptIntrinsicBlur accepts, so this is its strongest blur.
            theIntrinsic.setRadius(25f);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.setInput(tmpIn);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.forEach(tmpOut);
        }
        tmpOut.copyTo(outputBitmap);
        try {
            // The input bitmap is recycled here, so callers must use only the returned bitmap. The
            // RenderScript objects are released in the same block.
            clearBitmap(image);
            renderScript.destroy();
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputBitmap;
    }
// endregion================================================================================================

    // region ---------------------------------------------Processing image---------------------------------------------------

    private Bitmap getGrayscale_ColorMatrixColorFilter(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // RGB_565 has no alpha channel, so areas of src that are transparent come out black in the
        // grey copy.
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 0 turns every colour into its grey value.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(src, 0, 0, paint);
        // src is recycled once it has been drawn, so only the returned bitmap may be used.
        src.recycle();
        return dest;
    }

    private Bitmap getVerticalFlippedBitmap(Bitmap source) {
        Matrix m = new Matrix();
        // Scaling y by -1 mirrors the image top to bottom. The source is recycled and the new
        // bitmap is returned.
        m.preScale(1, -1);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        source.recycle();
        return bitmap;
    }

    private Bitmap getHorizontalFlippedBitmap(Bitmap source) {
        Matrix m = new Matrix();
        // Scaling x by -1 mirrors the image left to right; the source is recycled here in the same
        // way.
        m.preScale(-1, 1);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        source.recycle();
        return bitmap;
    }
// endregion

    // region ---------------------------------------------Verify image format---------------------------------------------------
    private boolean verifyImageHeightAndWidth(String selectedimagepath) {
        // With inJustDecodeBounds only the header is read and no pixel memory is allocated. If the
        // file is missing, decode never runs and both sizes stay 0, so the path is rejected.
        BitmapFactory.Options check = new BitmapFactory.Options();
        check.inJustDecodeBounds = true;
        try {
            InputStream input = new FileInputStream(selectedimagepath);
            BitmapFactory.decodeStream(input, null, check);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (check.outWidth == 0 || check.outHeight == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only names ending in ".gif" or ".GIF" are rejected; other mixes of case, such as ".Gif",
     * pass.
     */
    public boolean dontaccept(String str) {
        return str.endsWith(".GIF") || str.endsWith(".gif");
    }
// endregion

    // region --------------------------------------------------------back press---------------------------------------------------

    @Override
    public void onBackPressed() {
        try {
            // The back interstitial shows only when its preference is on and an ad has loaded.
            if (preferences.getString("inter_masking_template_back", "1").equalsIgnoreCase("1")) {
                if (mBackInterstitialAd != null) {
                    mBackInterstitialAd.show(this);
                }
            }

            // The loading panel is up and the apply button is showing: back leaves the panel for
            // the editor and stays on this screen.
            if (nativeAdRootLayout.getVisibility() == View.VISIBLE && txtStickerApply.getVisibility() == View.VISIBLE) {
                txtStickerApply.setVisibility(View.INVISIBLE);
                txtNativeAdDone.setVisibility(View.INVISIBLE);
                nativeAdRootLayout.setVisibility(View.INVISIBLE);
                MainLinearLayout.setVisibility(View.VISIBLE);

            } else if (nativeAdRootLayout.getVisibility() == View.VISIBLE && txtStickerApply.getVisibility() == View.INVISIBLE) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                super.onBackPressed();
                clearAllBitmaps();
                finish();
            } else {
                // Editing: the screen closes and the Templates folders at the root of external
                // storage are deleted, together with their gallery entries.
                super.onBackPressed();
                try {
                    String path = Environment.getExternalStorageDirectory() + "/Templates/Templates Pictures/";
                    clearAllBitmaps();
                    // The inner pictures folder is deleted first, then the parent Templates
                    // folder.
                    DeleteRecursive(new File(path));
                    String newpath = Environment.getExternalStorageDirectory() + "/Templates/";
                    DeleteRecursive(new File(newpath));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
// endregion

    // region ---------------------------------------------Delete file directory---------------------------------------------------
    void DeleteRecursive(File fileOrDirectory) {
        // Deletes depth-first because File.delete removes only empty folders. Any exception stops
        // the walk, for example when listFiles returns null for a folder it cannot read.
        try{
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    DeleteRecursive(child);
                    // Each child is also removed from MediaStore so the gallery does not keep rows
                    // for deleted files.
                    deleteFromGallery(child.getPath());
                }
            }
            fileOrDirectory.delete();
            deleteFromGallery(fileOrDirectory.getPath());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Looks the path up in MediaStore's image table. A matching row is deleted by its id; with no
     * match, the file is deleted directly and ScanFile is asked to refresh the gallery for that
     * path.
     */
    private void deleteFromGallery(String path) {
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = {path};
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        } else {
            File file = new File(path);
            file.delete();
            new ScanFile().refreshGallery(context, path, Build.VERSION.SDK_INT);
        }
        c.close();
    }
// endregion

    // region ------------------------------------------------Blink Effect---------------------------------------------------------
    public void makeMeBlink(View view) {
        // The view fades from full to zero opacity and back. With REVERSE and 3 repeats it makes
        // four 250 ms passes, out, in, out, in, so it ends fully visible.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(250); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);
        view.startAnimation(anim);
    }
    // endregion

    // region ---------------------------------------------Saving Image---------------------------------------------------
    private String saveImage(int quality, Bitmap myImage) {
        // Writes a JPEG with a random UUID name into a NorbeVel folder at the external storage
        // root, then asks the media scanner to index it. The bitmap passed in is always recycled
        // before returning, and the path is returned even when writing failed.
        String imagePath = null;
        // Folder at the root of external storage, created on first use.
        String path = Environment.getExternalStorageDirectory() + java.io.File.separator + "NorbeVel" + File.separator;
        File dest = new File(path);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        try {
            BitmapFactory.Options optsDownSample = new BitmapFactory.Options();
            optsDownSample.inSampleSize = 5;
            // A random UUID name means each save makes a new file; the delete-and-recreate branch
            // below runs only if that name already exists.
            imagePath = path + UUID.randomUUID().toString() + ".jpeg";
            File file = new File(imagePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream outStream = new BufferedOutputStream(fos);

            try {
                // FinalTask passes 100, the highest JPEG quality.
                myImage.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                outStream.flush();
            } catch (NullPointerException e) {
            }
            outStream.close();

            //-----------------------Mediascanner of image-----------------------
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (FileNotFoundException e) {
            if (myImage != null && !myImage.isRecycled()) {
                myImage.recycle();
            }
            return imagePath;
        } catch (IOException e) {
            if (myImage != null && !myImage.isRecycled()) {
                myImage.recycle();
            }
            return imagePath;
        } finally {
            if (myImage != null && !myImage.isRecycled()) {
                myImage.recycle();
            }
        }
        if (myImage != null && !myImage.isRecycled()) {
            myImage.recycle();
        }
        return imagePath;
    }
    // endregion

    public void disableall() {
        // Only direct children of Inflatelayout are checked, which is where prepareMaskLayout adds
        // every text field.
        for (int i = 0; i < Inflatelayout.getChildCount(); i++) {
            if (Inflatelayout.getChildAt(i) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(i)).setCursorVisible(false);
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(i)).setEnabled(false);
            }
        }
    }

    /**
     * Turns every text field in Inflatelayout back on; FinalTask calls it after the save screen
     * has been started.
     */
    public void enableall() {
        for (int i = 0; i < Inflatelayout.getChildCount(); i++) {
            if (Inflatelayout.getChildAt(i) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(i)).setCursorVisible(true);
                ((RotatableAutofitEditText) Inflatelayout.getChildAt(i)).setEnabled(true);
            }
        }
    }

    /**
     * Runs on the main thread from LoadAsync.onPostExecute, after getBitmap has filled the bitmap
     * fields. An image item with no mask and no subimage becomes a tappable gray slot (source
     * "user"), a background square (source "server"), or a coloured square (source "none" or
     * missing). An image item with a mask or subimage becomes a container holding a masked
     * SandboxView. A text item becomes a rotatable, auto-fitting edit field. Any exception closes
     * the activity.
     */
    private void prepareMaskLayout(final List<Item> items) {

        try {
            // Index into imagemaskurlbmp. It advances only after a mask has been applied, so mask
            // bitmaps are used in the same item order that getBitmap loaded them.
            int j = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType().equalsIgnoreCase("image")) {
                    if (items.get(i).getMask() == null && items.get(i).getSubimage() == null) {
                        // String.valueOf turns a missing source into the text "null", so the
                        // comparison cannot throw; the last branch also tests for null directly.
                        if (String.valueOf(items.get(i).getImagesource()).equalsIgnoreCase("user")) {

                            FrameLayout imageContainer = new FrameLayout(context);
                            if (items.get(i).getImageurl() != null) {
                                try {
                                    // Uses the shared imageurlbmp; any exception only logs and
                                    // leaves the slot without that background.
                                    imageContainer.setBackground(new BitmapDrawable(imageurlbmp));
                                } catch (Exception e) {
                                    Log.i("TAG", "onPostExecute: 1 is null");
                                }
                            }
                            if (items.get(i).getBackgroundcolor() != null) {
                                // Colours are stored as hex without the '#'. For example "FF0000"
                                // gives red, and an 8-digit value also sets alpha.
                                imageContainer.setBackgroundColor(Color.parseColor("#" + items.get(i).getBackgroundcolor()));
                            } else if (items.get(i).getImageurl() == null) {
                                imageContainer.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // Coordinates are x, y, width and height in template units; extra
                            // entries are ignored. With [100, 200, 500, 400] and a scale of 0.9
                            // the slot is 450 by 360 pixels at a margin of (90, 180). A shorter
                            // list keeps the values left over from the previous item.
                            for (int k = 0; k < items.get(i).getCoordinates().size(); k++) {

                                if (k == 0) {
                                    newX = Math.round(items.get(i).getCoordinates().get(k) * scale);
                                } else if (k == 1) {
                                    newY = Math.round(items.get(i).getCoordinates().get(k) * scale);
                                } else if (k == 2) {
                                    newImgWidth = Math.round(items.get(i).getCoordinates().get(k) * scale);
                                } else if (k == 3) {
                                    newImgHeight = Math.round(items.get(i).getCoordinates().get(k) * scale);
                                }
                            }
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                            layoutParams.leftMargin = newX;
                            layoutParams.topMargin = newY;
                            imageContainer.setLayoutParams(layoutParams);
                            // onTouch records the down point and performs the click; onClick then
                            // tests the pixel colour at that point.
                            imageContainer.setOnTouchListener(this);
                            imageContainer.setOnClickListener(this);
                            // Before API 17 the id stays 0.
                            int newID = 0;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                newID = View.generateViewId();
                            }
                            imageContainer.setId(newID);
                            NormalViewIds.add(newID);
                            // This replaces any background set above, and onClick reacts only to
                            // Color.GRAY pixels, so this line is what makes the slot open the
                            // picker.
                            imageContainer.setBackgroundColor(Color.GRAY);
                            // The slot blinks to show that it is tappable.
                            makeMeBlink(imageContainer);
                            Inflatelayout.addView(imageContainer);

                        } else if (String.valueOf(items.get(i).getImagesource()).equalsIgnoreCase("server")) {
                            // A server image square is added to the layout only when the item has
                            // an image url; otherwise nothing is added for it.
                            SquareLayout Bgcontainer = new SquareLayout(context);

                            if (items.get(i).getImageurl() != null) {
                                try {
                                    Bgcontainer.setBackground(new BitmapDrawable(imageurlbmp));
                                } catch (Exception e) {
                                    Log.i("TAG", "onPostExecute: 2 is null");
                                }
                            Inflatelayout.addView(Bgcontainer);
                            }
                        } else if (String.valueOf(items.get(i).getImagesource()).equalsIgnoreCase("none") || items.get(i).getImagesource() == null) {
                            // Square filled with the item's colour, or left with no background
                            // when there is none.
                            SquareLayout Bgcontainer = new SquareLayout(context);

                            if (items.get(i).getBackgroundcolor() != null) {
                                Bgcontainer.setBackgroundColor(Color.parseColor("#" + items.get(i).getBackgroundcolor()));
                            }

                        Inflatelayout.addView(Bgcontainer);
                        }
                    } else {
                        // The item is stored as the container's tag, and AsynTaskAfterOnActivity
                        // reads its blur, greyscale and flip settings from there when a picked
                        // image lands in this slot.
                        SquareLayout container = new SquareLayout(context);
                        container.setTag(items.get(i));
                        // Only the literal text "null" skips the background; any other value, a
                        // missing url included, sets it from imageurlbmp.
                        if (!"null".equals(items.get(i).getImageurl())) {
                            try {
                                container.setBackground(new BitmapDrawable(imageurlbmp));
                            } catch (Exception e) {
                                Log.i("TAG", "onPostExecute: 3 is null");
                            }
                        }
                        // If the item has a background colour it replaces the image background set
                        // just above.
                        if (items.get(i).getBackgroundcolor() != null) {
                            container.setBackgroundColor(Color.parseColor("#" + items.get(i).getBackgroundcolor()));
                        } else if (items.get(i).getImageurl() == null) {
                            container.setBackgroundColor(Color.TRANSPARENT);
                        }

                        for (int k = 0; k < items.get(i).getCoordinates().size(); k++) {
                            if (k == 0) {
                                newX = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            } else if (k == 1) {
                                newY = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            } else if (k == 2) {
                                newImgWidth = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            } else if (k == 3) {
                                newImgHeight = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            }
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                        layoutParams.leftMargin = newX;
                        layoutParams.topMargin = newY;

                        container.setLayoutParams(layoutParams);
                        // A subimage gets a nested container placed by the subimage's coordinates,
                        // and inside it a mask layout placed by the subimage mask's coordinates,
                        // all relative to the outer container.
                        if (items.get(i).getSubimage() != null) {
                            if (items.get(i).getSubimage().getCoordinates() != null && items.get(i).getSubimage().getCoordinates().size() > 0) {
                                try {
                                    for (int k = 0; k < items.get(i).getSubimage().getCoordinates().size(); k++) {
                                        if (k == 0) {
                                            newX = Math.round(items.get(i).getSubimage().getCoordinates().get(k) * scale);
                                        } else if (k == 1) {
                                            newY = Math.round(items.get(i).getSubimage().getCoordinates().get(k) * scale);
                                        } else if (k == 2) {
                                            newImgWidth = Math.round(items.get(i).getSubimage().getCoordinates().get(k) * scale);
                                        } else if (k == 3) {
                                            newImgHeight = Math.round(items.get(i).getSubimage().getCoordinates().get(k) * scale);
                                        }
                                    }
                                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                    layoutParams1.leftMargin = newX;
                                    layoutParams1.topMargin = newY;
                                    SquareLayout innercontainer = new SquareLayout(context);
                                    innercontainer.setTag(items.get(i));
                                    innercontainer.setLayoutParams(layoutParams1);

                                    if (items.get(i).getBackgroundcolor() != null) {
                                        innercontainer.setBackgroundColor(Color.parseColor("#" + items.get(i).getBackgroundcolor()));
                                    }

                                    try {
                                        if (items.get(i).getSubimage().getMask() != null && items.get(i).getSubimage().getMask().getCoordinates() != null && items.get(i).getSubimage().getMask().getCoordinates().size() > 0) {
                                            for (int k = 0; k < items.get(i).getSubimage().getMask().getCoordinates().size(); k++) {
                                                if (k == 0) {
                                                    newX = Math.round(items.get(i).getSubimage().getMask().getCoordinates().get(k) * scale);
                                                } else if (k == 1) {
                                                    newY = Math.round(items.get(i).getSubimage().getMask().getCoordinates().get(k) * scale);
                                                } else if (k == 2) {
                                                    newImgWidth = Math.round(items.get(i).getSubimage().getMask().getCoordinates().get(k) * scale);
                                                } else if (k == 3) {
                                                    newImgHeight = Math.round(items.get(i).getSubimage().getMask().getCoordinates().get(k) * scale);
                                                }
                                            }
                                            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                            layoutParams2.leftMargin = newX;
                                            layoutParams2.topMargin = newY;


                                            //---------------------------setting mask---------------
                                            // Inflating with innercontainer as root attaches the
                                            // layout and returns innercontainer, so findViewById
                                            // then finds the mask layout inside it.
                                            View view = LayoutInflater.from(this).inflate(R.layout.template_maskableframelayout, innercontainer);
                                            MaskableFrameLayout maskableFrameLayout = view.findViewById(R.id.mask);
                                            maskableFrameLayout.setLayoutParams(layoutParams2);
                                            // The mask is set when the shared subimage mask bitmap
                                            // has any size. If that bitmap is null, the call
                                            // throws and the catch below logs it, and the slot is
                                            // left without a mask layout.
                                            if ((subimagemaskurlbmp.getWidth() > 0 || subimagemaskurlbmp.getHeight() > 0))

                                            {
                                                maskableFrameLayout.setMask(new BitmapDrawable(subimagemaskurlbmp));
                                            }
                                            else
                                                {
                                                    Log.i("TAG", "onPostExecute: 4 is null");
                                            }
                                            // Gray bitmap the size of the mask area, drawn by the
                                            // SandboxView as a placeholder until the user picks an
                                            // image. SandboxView.onTouch decides whether a tap
                                            // picks by reading the mask pixel under the finger.
                                            Bitmap viewBitmap=Bitmap.createBitmap(newImgWidth,newImgHeight, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(viewBitmap);
                                            Paint paint = new Paint();
                                            paint.setColor(Color.GRAY);
                                            paint.setStyle(Paint.Style.FILL);
                                            canvas.drawPaint(paint);
                                            // The SandboxView's id is added to SandboxViewIds so
                                            // its own touch handler recognises it as a slot that
                                            // can pick an image.
                                            SandboxView sandboxView = new SandboxView(context, viewBitmap);
                                            int newID=0;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                newID = View.generateViewId();
                                            }
                                            sandboxView.setId(newID);
                                            SandboxViewIds.add(newID);
                                            makeMeBlink(sandboxView);
                                            // Clears whatever the inflated mask layout held, so
                                            // only the placeholder SandboxView is left inside it.
                                            maskableFrameLayout.removeAllViews();
                                            maskableFrameLayout.addView(sandboxView);
                                            // The inflated layout is removed and the mask layout
                                            // added back, so it ends up as innercontainer's only
                                            // child, with layoutParams2.
                                            innercontainer.removeAllViews();
                                            innercontainer.addView(maskableFrameLayout);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("TAG", "onPostExecute: 5 is null");
                                    }
                                    container.addView(innercontainer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("TAG", "onPostExecute: 6 is null");
                                }
                            }
                        }
                        // The main mask is positioned by its own coordinates inside the container,
                        // which are relative to the container and not to the page.
                        if (items.get(i).getMask() != null && items.get(i).getMask().getCoordinates() != null && items.get(i).getMask().getCoordinates().size() > 0) {
                            try {
                                for (int mask_i = 0; mask_i < items.get(i).getMask().getCoordinates().size(); mask_i++) {
                                    if (mask_i == 0) {
                                        newX = Math.round(items.get(i).getMask().getCoordinates().get(mask_i) * scale);
                                    } else if (mask_i == 1) {
                                        newY = Math.round(items.get(i).getMask().getCoordinates().get(mask_i) * scale);
                                    } else if (mask_i == 2) {
                                        newImgWidth = Math.round(items.get(i).getMask().getCoordinates().get(mask_i) * scale);
                                    } else if (mask_i == 3) {
                                        newImgHeight = Math.round(items.get(i).getMask().getCoordinates().get(mask_i) * scale);
                                    }
                                }
                                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);
                                layoutParams1.leftMargin = newX;
                                layoutParams1.topMargin = newY;

                                // Inflating with the container as root attaches the mask layout to
                                // the container, in the same way as the subimage branch above.
                                View view = LayoutInflater.from(this).inflate(R.layout.template_maskableframelayout, container);
                                MaskableFrameLayout maskableFrameLayout = view.findViewById(R.id.mask);
                                maskableFrameLayout.setLayoutParams(layoutParams1);

                                Bitmap viewBitmap=Bitmap.createBitmap(newImgWidth,newImgHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(viewBitmap);
                                Paint paint = new Paint();
                                paint.setColor(Color.GRAY);
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawPaint(paint);
                                SandboxView sandboxView = new SandboxView(context, viewBitmap);
                                int newID=0;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    newID = View.generateViewId();
                                }

                                sandboxView.setId(newID);
                                SandboxViewIds.add(newID);
                                makeMeBlink(sandboxView);

                                //setting mask
                                items.get(i).getMask().getMaskurl().equals("null");
                                // The next unused mask bitmap is applied, and j moves on only
                                // after setMask succeeds.
                                if ((imagemaskurlbmp.get(j).getWidth() > 0 || imagemaskurlbmp.get(j).getHeight() > 0))

                                {
                                    maskableFrameLayout.setMask(new BitmapDrawable(imagemaskurlbmp.get(j)));
                                    j++;
                                }
                                else
                                {
                                    Log.i("TAG", "onPostExecute: 7 is null");
                                }

                                maskableFrameLayout.removeAllViews();
                                maskableFrameLayout.addView(sandboxView);
                                // The container is left with only the mask layout, so for an item
                                // that has both a subimage and a main mask, the subimage container
                                // added above is removed here.
                                container.removeAllViews();
                                container.addView(maskableFrameLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("TAG", "onPostExecute: 8 is null");
                            }
                        }
                        Inflatelayout.addView(container);
                    }
                } else if (items.get(i).getType().equalsIgnoreCase("text")) {
                    // Text items become a rotatable edit field that fits its text size to the box.
                    RotatableAutofitEditText edittext = new RotatableAutofitEditText(this);


                    edittext.setTextColor(Color.parseColor("#" + items.get(i).getTextcolor()));
                    // Alignment names map to gravities; an unrecognised name keeps the field's
                    // default gravity.
                    if (items.get(i).getAlignment().equalsIgnoreCase("center")) {
                        edittext.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (items.get(i).getAlignment().equalsIgnoreCase("right")) {
                        edittext.setGravity(Gravity.RIGHT);
                    } else if (items.get(i).getAlignment().equalsIgnoreCase("left")) {
                        edittext.setGravity(Gravity.LEFT);
                    } else if (items.get(i).getAlignment().equalsIgnoreCase("top")) {
                        edittext.setGravity(Gravity.TOP);
                    } else if (items.get(i).getAlignment().equalsIgnoreCase("bottom")) {
                        edittext.setGravity(Gravity.BOTTOM);
                    }
                    if (items.get(i).getCoordinates() != null && items.get(i).getCoordinates().size() > 0) {
                        for (int k = 0; k < items.get(i).getCoordinates().size(); k++) {
                            if (k == 0) {
                                newX = Math.round(items.get(i).getCoordinates().get(k) * scale);

                            } else if (k == 1) {
                                newY = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            } else if (k == 2) {

                                newImgWidth = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            } else if (k == 3) {
                                newImgHeight = Math.round(items.get(i).getCoordinates().get(k) * scale);
                            }
                        }

                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newImgWidth, newImgHeight);

                        // Text is placed with translation (setX, setY) rather than margins, unlike
                        // the image slots, so the rotation set below turns the field around its
                        // own centre.
                        edittext.setX(newX);
                        edittext.setY(newY);
                        edittext.setLayoutParams(layoutParams);

                    }
                    if (items.get(i).getCapson()) {
                        edittext.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    }
                    // The font size is scaled like the coordinates and used as the upper limit for
                    // auto-fitting. For example, 60 becomes 54 at a scale of 0.9.
                    edittext.setMaxTextSize(Math.round(items.get(i).getFontsize() * scale));
                    edittext.setText(items.get(i).getDefaulttext());

                    edittext.setCursorVisible(true);
                    // Both gaining and losing focus post a request for the soft keyboard; posting
                    // lets the focus change finish before the keyboard is asked to show.
                    edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            edittext.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((InputMethodManager) MaskingTemplate.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
                                }
                            });
                        }
                    });
                    Typeface typeface = null;
                    String url = items.get(i).getFonturl();
                    // Only the file name after the last '/' of the font url is used, and it is
                    // loaded from assets/fonts. For example "a/b/Title.ttf" loads
                    // "fonts/Title.ttf".
                    String nativefont = url.substring(url.lastIndexOf('/') + 1);
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + nativefont);
                        edittext.setTypeface(typeface, Typeface.BOLD);

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        Log.i("TAG", "native typeface cannot be made");
                        // If the asset is missing, createFromAsset throws, and the style switch
                        // below applies sans-serif instead.
                        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                    }

                    // Style names map to typeface styles. An unrecognised style keeps the bold set
                    // when the font loaded, or, if the font failed, the field's earlier typeface.
                    if (items.get(i).getStyle().equalsIgnoreCase("bold")) {
                        edittext.setTypeface(typeface, Typeface.BOLD);
                    } else if (items.get(i).getStyle().equalsIgnoreCase("italic")) {
                        edittext.setTypeface(typeface, Typeface.ITALIC);
                    } else if (items.get(i).getStyle().equalsIgnoreCase("bold_italic")) {
                        edittext.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    } else if (items.get(i).getStyle().equalsIgnoreCase("regular")) {
                        edittext.setTypeface(typeface, Typeface.NORMAL);
                    }

                    // Only "free" lets the field be moved; any other position value fixes it in
                    // place.
                    if (items.get(i).getPositioninparent().equalsIgnoreCase("free")) {
                        edittext.setShouldTranslate(true);
                    } else {
                        edittext.setShouldTranslate(false);
                    }
                    if (items.get(i).getEditable()) {
                        edittext.setEnabled(true);
                    } else {
                        edittext.setEnabled(false);
                    }
                    // The item's angle is in degrees, which is what setRotation expects.
                    edittext.setRotation(items.get(i).getAngle());
                    Inflatelayout.addView(edittext);
                }

            }

        } catch (Exception e) {
            // Any failure while building the layout cancels the timer, shows a message and closes
            // the activity, so no half-built template stays on screen.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            Toast.makeText(this, "Problem occurred while saving template, please try again.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            clearAllBitmaps();
            finish();
        }
    }
// endregion

    //Customized AdMob Ad

    private void initAdMobNativeAdvancedAd() {
        // AdmobAds gets this activity as its listener; refreshAd starts the native ad request, and
        // onResume calls this method again after an ad click.
        nativeAdContainer = findViewById(R.id.xNativeAdContainer);
        admobAdsObject = new AdmobAds(getApplicationContext(), nativeAdContainer, native_mask_download, this);
        admobAdsObject.refreshAd();
    }

    /**
     * Fills the native ad view with the ad's headline, body, call to action, icon and media.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        MediaView mediaView = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        ViewGroup.LayoutParams heightparams = mediaView.getLayoutParams();
        // The media view takes a third of the screen height, for example 800 pixels on a
        // 2400-pixel screen.
        heightparams.height = (int) (screenHeight / 3f);
        mediaView.setLayoutParams(heightparams);

        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // The close button is hidden, so this ad view cannot be dismissed.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Ads without an icon have the icon view removed from the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // setNativeAd is called after every asset view is bound, which registers the view with the
        // ad for impressions and clicks.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Cached JSON for the preview url wins over the network. LoadMaskingTemplate stores the JSON
     * under the response's preview url, so a later open finds it here only if the checkPreview
     * extra equals that url.
     */
    private void getJsonCategory() {
        String url=getIntent().getStringExtra("checkPreview");
        String previewTemplate =preference.getString(url, "");
        gson = new Gson();
        if (previewTemplate.isEmpty()) {
            LoadMaskingTemplate();
        } else {
            Type type = new TypeToken<List<Item>>() {}.getType();
            items = gson.fromJson(previewTemplate, type);
            MainLinearLayout.setVisibility(View.INVISIBLE);
            new LoadAsync().execute();
        }
    }

    @Override
    protected void onResume() {
        // Requests a new native ad only once after each ad click; the flag is cleared straight
        // after.
        if (adClicked) {
            Log.e("adrefresh", "refreshed");
            initAdMobNativeAdvancedAd();
            adClicked = false;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The picked image's path is saved so that, after recreation, onRestoreInstanceState
            // can place the image again.
            outState.putString("picker_path", selectedImagePath);
            super.onSaveInstanceState(outState);
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                // When a path was saved, the editor is shown at once and the image goes through
                // the normal checks again.
                if (savedInstanceState.containsKey("picker_path")) {
                    selectedImagePath = savedInstanceState.getString("picker_path");
                    txtStickerApply.setVisibility(View.INVISIBLE);
                    txtNativeAdDone.setVisibility(View.INVISIBLE);
                    nativeAdRootLayout.setVisibility(View.INVISIBLE);
                    MainLinearLayout.setVisibility(View.VISIBLE);
                    verifyImagePath(selectedImagePath);
                }
            }
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // region-------------------------------------------------Loading Image
    String selectedImagePath;
    Uri uri=null;

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri selectedImageUri) {
            // The picker gives null when the user backs out without choosing an image.
            if (selectedImageUri == null) {
                Toast.makeText(MaskingTemplate.this, "No image Selected", Toast.LENGTH_SHORT).show();
            } else {
                // RealPathUtil turns the picked content uri into a file path, which the size check
                // and the decoders below read.
                selectedImagePath = RealPathUtil.getRealPath(context, selectedImageUri);
                Log.d("TAG", "selectedImagePath: "+selectedImagePath);
                // On Android 10 exactly, the file is copied into app storage under ImagePicScope
                // and that copy's path is used in place of the one above.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    selectedImagePath = copyFileToInternalStorage(selectedImageUri, "ImagePicScope");
                    verifyImagePath(selectedImagePath);
                } else {
                    verifyImagePath(selectedImagePath);
                }
            }
        }
    });

    /**
     * Copies the content behind uri into the app's files folder, keeping its display name, so a
     * file with the same name is overwritten. The path is returned even if the copy failed
     * partway; the size column is read but not used.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        Cursor returnCursor = getContentResolver().query(uri, new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE
        }, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        String name = (returnCursor.getString(nameIndex));
        String size = Long.toString(returnCursor.getLong(sizeIndex));
        File output;
        // An empty folder name puts the copy directly in the files folder.
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            output = new File(getFilesDir() + "/" + newDirName + "/" + name);
        } else {
            output = new File(getFilesDir() + "/" + name);
        }
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(output);
            int read = 0;
            int bufferSize = 1024;
            byte[] buffers = new byte[bufferSize];
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            inputStream.close();
            outputStream.close();

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return output.getPath();
    }

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null path, an undecodable size or a GIF name each gives its own numbered message. An
     * accepted path goes to AsynTaskAfterOnActivity, which reads selectedImagePath.
     */
    private void verifyImagePath(String selectedImagePath) {
        if (selectedImagePath != null) {
            boolean isSupportedFile = verifyImageHeightAndWidth(selectedImagePath);
            if (!isSupportedFile) {
                // runOnUiThread runs the block at once when already on the main thread, where this
                // method is normally called.
                MaskingTemplate.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        Toast.makeText(context, "Image format not supported1..", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                if (dontaccept(selectedImagePath)) {
                    MaskingTemplate.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            Toast.makeText(context, "Image format not supported2..", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    new AsynTaskAfterOnActivity().execute();
                }
            }
        } else {
            MaskingTemplate.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    Toast.makeText(context, "Image format not supported3..", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Target size and EXIF rotation, written by getScaledBitamp's helpers and read by
     * getResizedOriginalBitmap.
     */
    private int imagwidth;
    private int imageheight;
    private float orientation;

    /**
     * The order matters: orientation and the target size must be set before
     * getResizedOriginalBitmap reads them.
     */
    private Bitmap getScaledBitamp(String selectedimagePath, int maximumresolution) {
        this.maxResolution = maximumresolution;
        orientation = getImageOrientation(selectedimagePath);
        getAspectRatio(selectedimagePath);
        return getResizedOriginalBitmap(selectedimagePath);
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Mirrored or other values, and read
     * errors, give 0.
     */
    public float getImageOrientation(String imagePath) {
        float rotate = 0;
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * The longer side gets maxResolution and the other side keeps the aspect ratio. 4000x3000 at
     * 720 gives 720x540, 3000x4000 gives 540x720, and a square gives 720x720. The raw file
     * dimensions are used, before any EXIF rotation.
     */
    private void getAspectRatio(String selectedimagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedimagePath, options);
        float aspectRatio = (float) options.outWidth / options.outHeight;
        float width;
        float height;
        if (aspectRatio > 1) {
            width = maxResolution;
            height = width / aspectRatio;
        } else {
            height = maxResolution;
            width = height * aspectRatio;
        }
        imagwidth = (int) width;
        imageheight = (int) height;
    }

    /**
     * Decodes at a power-of-two sample size, then scales exactly to the target and rotates. For a
     * 4000x3000 image with a 720 target: 2000 is over 720, so sample 2; 1000 is over 720, so
     * sample 4; 500 is not. That gives a 1000x750 decode, scaled by 0.72 to 720x540.
     */
    private Bitmap getResizedOriginalBitmap(String selectedimagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(selectedimagePath), null, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int requiredWidth = imagwidth;
            int requiredHeight = imageheight;
            int scale = 1;
            // Halves only while half the width is still above the target, so the decoded width
            // never drops below the target and the matrix below only shrinks.
            while (imageWidth / 2 > requiredWidth) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            options.inScaled = false;
            // ARGB_8888 matches the four-channel element that blur expects.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(new FileInputStream(selectedimagePath), null, options);
            // Resize
            Matrix matrix = new Matrix();
            matrix.postScale((float) requiredWidth / imageWidth, (float) requiredHeight / imageHeight);
            // The rotation comes after the scale, so the EXIF turn is applied to the already
            // resized image.
            matrix.postRotate(orientation);
            sampledSrcBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(),
                    sampledSrcBitmap.getHeight(), matrix, true);
            return sampledSrcBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file gives null, and AsynTaskAfterOnActivity then shows a message and
            // closes.
            return null;
        }
    }

    private int maxResolution;

// endregion

    // region----------------------------------------------------------------Garbage collection-----------------------------------------------
    void clearAllBitmaps() {
        // Recycles the shared background and subimage mask bitmaps. The mask list is only emptied;
        // its bitmaps are not recycled here.
        try {
            clearBitmap(imageurlbmp);
            clearBitmap(subimagemaskurlbmp);
            if (imagemaskurlbmp != null) {
                imagemaskurlbmp.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips null and already recycled bitmaps, so repeated cleanup calls do not throw.
     */
    private void clearBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
// endregion

    // region ----------------------------------------------------Getting All views from Framelayout------------------------------------------------------------
    private ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }
        ArrayList<View> result = new ArrayList<View>();
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));
            result.addAll(viewArrayList);
        }
        return result;
    }
// endregion

    // region ---------------------------------------------writing bytes to file ------------------------------------------

    public void writeToFile(byte[] array, File fileName) throws IOException {
        // Writes the whole array in one call, replacing any existing content of the file.
        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(array);
        fos.close();
    }

    private byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
// endregion

    // region ---------------------------------------------process dialog ---------------------------------------------------

    private void showDialog() {
        // The dialog cannot be cancelled by the user; only dismissDialog closes it.
        dialog = new MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .title(R.string.fetching)
                .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }
// endregion


    // region--------------------------------------------Retrofit api  ---------------------------------------------------

    private void LoadMaskingTemplate() {
        // The editor stays hidden until the template loads and the user taps the apply button.
        MainLinearLayout.setVisibility(View.INVISIBLE);
        Call<MaskingList> call = RetrofitTemplate.getApiService().getEachCategory(getIntent().getStringExtra("TEMPLATE_FILE_PATH"));
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views.
        call.enqueue(new Callback<MaskingList>() {
            @Override
            public void onResponse(Call<MaskingList> call, Response<MaskingList> response) {
                // error responses carry no body
                if (response.body() == null) {
                    // Sends empty responses through the same failure path, so they close the
                    // activity too.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                items = response.body().getLayout().getItems();
                Gson gson = new Gson();
                String itemJson = gson.toJson(items);
                // The JSON is cached under the preview url so the template can open later without
                // a network.
                preference.putString(response.body().getLayout().getPreviewurl(), itemJson);
                new LoadAsync().execute();
            }

            @Override
            public void onFailure(Call<MaskingList> call, Throwable t) {
                // A failed fetch closes the activity, so the timer's null branch does not have to.
                Toast.makeText(context, "Problem while loading Image,please try again", Toast.LENGTH_SHORT).show();
                clearAllBitmaps();
                finish();
            }
        });
    }

// endregion


    //region----------------------------------- Async task for loading image in background---------------------------------------
    private class LoadAsync extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {
            // the template has arrived; a timer that ends while its images load marks timercomplete
            jsonDownloadDone = "loading";
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                getBitmap(items);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Treated as an error only when none of the bitmap holders is set; a failed mask
            // download leaves a null in the mask list.
            if (imageurlbmp == null &&Collections.frequency(imagemaskurlbmp, null)==imagemaskurlbmp.size()&&subimagemaskurlbmp==null) {
                jsonDownloadDone = "error";
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                Toast.makeText(getApplicationContext(), " problem while Downloading image", Toast.LENGTH_SHORT).show();
                clearAllBitmaps();
                finish();
            } else {
                // the timer may already have finished while the images were loading
                boolean timerCompleted = "timercomplete".equals(jsonDownloadDone);
                jsonDownloadDone = "completed";
                Log.e("timer post outside", "completed");
                if (timerCompleted) {
                    Log.e("timer post if", "timercomplete");
                    symmetricProgressBar.setVisibility(View.INVISIBLE);
                    nativeAdLoadingProgressBar.setVisibility(View.INVISIBLE);
                    txtStickerApply.setVisibility(View.VISIBLE);
                    txtNativeAdDone.setVisibility(View.VISIBLE);
                    txtNativeAdDone.setText("Done");
                }
                try {
                    // prepareMaskLayout handles its own failures by closing the activity, so this
                    // catch does nothing.
                    prepareMaskLayout(items);
                } catch (Exception e) {

                }
            }
        }
    }

//endregion

    // region ---------------------------------------------------------------------getting images from server------------------------------------------------------------------

    private void getBitmap(List<Item> items) {
        // Runs on LoadAsync's background thread and fills imageurlbmp, subimagemaskurlbmp and
        // imagemaskurlbmp from the items.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase("image")) {
                if (items.get(i).getMask() == null && items.get(i).getSubimage() == null) {
                    // Only server images are downloaded; user slots start as gray placeholders and
                    // need no bitmap.
                    if (String.valueOf(items.get(i).getImagesource()).equalsIgnoreCase("server")) {
                        if (items.get(i).getImageurl() != null) {
                            // Image urls are relative, and BASEURL from preferences is put in
                            // front of them.
                            Uri uri = Uri.parse(preference.getString("BASEURL", "") + items.get(i).getImageurl());
                            try {
                                imageurlbmp = getBitmapFromPicasso(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    // An item that has both an image url and a main mask loads only its main mask
                    // here. Otherwise the subimage mask and the main mask are each loaded when
                    // present.
                    if (items.get(i).getImageurl() != null && items.get(i).getMask() != null) {
                        Uri uri = Uri.parse(preference.getString("BASEURL", "") + items.get(i).getMask().getMaskurl());
                        try {
                            // The result is added even when it is null, so each attempted mask
                            // keeps its place in the list.
                            imagemaskurlbmp.add(getBitmapFromPicasso(uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (items.get(i).getSubimage() != null && items.get(i).getSubimage().getMask() != null && items.get(i).getSubimage().getMask().getMaskurl() != null) {
                            Uri uri = Uri.parse(preference.getString("BASEURL", "") + items.get(i).getSubimage().getMask().getMaskurl());
                            try {
                                subimagemaskurlbmp = getBitmapFromPicasso(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (items.get(i).getMask() != null && items.get(i).getMask().getMaskurl() != null) {
                            Uri uri = Uri.parse(preference.getString("BASEURL", "") + items.get(i).getMask().getMaskurl());
                            try {
                                imagemaskurlbmp.add(getBitmapFromPicasso(uri));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Tries several loaders in turn until one gives a bitmap: Universal Image Loader
     * synchronously, its async call, Glide blocking, then Picasso blocking. On an IOException it
     * tries Glide and the async loader again. The result can be null.
     */
    private Bitmap getBitmapFromPicasso(Uri itemsUri) {
        // A one-element array lets the anonymous listeners write their result.
        final Bitmap[] bitmap = {null};

        try {
            bitmap[0] =	ImageLoader.getInstance().loadImageSync(itemsUri.toString());
            Log.w("Templates loadImageSync", "imageurlbmp: " + bitmap[0]);

            if (bitmap[0]==null)
            {
                 ImageLoader imageLoader = ImageLoader.getInstance();
                 // The async listener writes into the array only if it completes; the checks below
                 // read whatever the array holds at that moment.
                 imageLoader.loadImage(itemsUri.toString(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap[0] = loadedImage;
                        Log.w("Templates loadImage", "imageurlbmp: " + bitmap[0]);
                    }
                });
            }
            if (bitmap[0]==null)
            {
                try {
                    // get() blocks this background thread until Glide finishes or throws.
                    bitmap[0] = Glide.with(MaskingTemplate.this)
                            .asBitmap()
                            .load(itemsUri)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(-1, -1).get();
                    Log.w("Templates Glide", "imageurlbmp: " + bitmap[0]);

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(bitmap[0]==null)
            {
                // Picasso's get() is synchronous and throws IOException on failure, which the
                // catch below handles.
                bitmap[0] = Picasso.with(getApplicationContext())
                        .load(itemsUri).get();
                Log.w("Templates Picasso", "imageurlbmp: " + bitmap[0]);

            }

        } catch (SocketTimeoutException e) {
            Log.w("Templates", "Socket Time Out");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (bitmap[0]==null)
            {
                try {
                    bitmap[0] = Glide.with(MaskingTemplate.this)
                            .asBitmap()
                            .load(itemsUri)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(-1, -1).get();

                    Log.w("Templates Glide Excn", "imageurlbmp: " + bitmap[0]);

                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            if(bitmap[0] == null)
            {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.loadImage(itemsUri.toString(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap[0] = loadedImage;
                        Log.w("TemplatesExcUNI", "imageurlbmp: " + bitmap[0]);
                    }
                });
            }
            Log.w("Templates EXcepn","imageurlbmp: "+bitmap[0]);

        }
        return bitmap[0];
    }

// endregion
    // region -------------------------------------------------------------------------Saving file to load into image------------------------------------------------------------
    private Uri saveImagetoGallery(Bitmap bitmap) {
        // Android 10 and later: inserts a new image under Pictures/NorbeVel in MediaStore,
        // writes the JPEG to it, and returns its content uri for sharing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, UUID.randomUUID().toString() + ".jpg");
                // The MIME type is given with a wildcard subtype, while the bytes written below
                // are JPEG.
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +
                        File.separator + APP_NAME);

                final ContentResolver resolver = getContentResolver();
                OutputStream stream;

                // insert creates the MediaStore row, and the JPEG is then written through the
                // stream opened on that row.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Objects.requireNonNull(imageUri);
                stream = resolver.openOutputStream(imageUri);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Objects.requireNonNull(stream);
                stream.close();

            }
        }catch (Exception e){

        }
        // Exceptions are swallowed, so this returns the field's current value. After a failed
        // write that may be the newly inserted uri, or one from an earlier save.
        return imageUri;
    }

    // endregion----------------------------------------------------------------------------------------------Saving file to load into image  above----------------------------------------------------------------------------------------------------

    public class SandboxView extends AppCompatImageView implements View.OnTouchListener, View.OnClickListener {

// region ------------------------------------SandboxView class to perform operations on view like, scale, rotate, move etc,-----------------------------------------------

        public TouchManager touchManager = new TouchManager(2);
        boolean allMatch=false;
        private Matrix transform = new Matrix();
        private Vector2D position = new Vector2D();
        /**
         * This view's own zoom factor, separate from the activity's layout scale.
         */
        private float scale = 1f;
        /**
         * Rotation in radians, turned into degrees in onDraw.
         */
        private float angle = 0f;
        /**
         * The position is centred on the first draw, since the view's size is not known before
         * layout.
         */
        private boolean isInitialized = false;

        private Vector2D vca = null; // vec current point 1st
        private Vector2D vcb = null; // vec current point 2nd
        private Vector2D vpa = null; // vec previous point 1st
        private Vector2D vpb = null; // vec previous point 2nd
        private Boolean shouldClick=false;

        private final Bitmap bitmap;
        private final int width;
        private final int height;
        Paint paint;
        private GestureDetector gestureDetector;

        /**
         * The bitmap's size is fixed here and used to centre it in onDraw. The bitmap is drawn
         * directly rather than set as the image view's content.
         */
        public SandboxView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            setOnTouchListener(this);
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            paint.setDither(true);
            // The detector reports single tap-ups, which onTouch uses to tell a tap from a drag.
            gestureDetector = new GestureDetector(MaskingTemplate.this, new SingleTapConfirm());
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!isInitialized) {
                int w = getWidth();
                int h = getHeight();
                this.position.set(w / 2, h / 2);
                this.isInitialized = true;
            }
            // Moves the bitmap's centre to the origin, rotates, scales, then moves to position. A
            // 200x100 bitmap at scale 2, angle 0 and position (300,300) covers (100,200) to
            // (500,400).
            transform.reset();
            transform.postTranslate(-width / 2f, -height / 2f);
            transform.postRotate(getDegreesFromRadians(angle));
            transform.postScale(scale, scale);
            transform.postTranslate(position.getX(), position.getY());
            canvas.drawBitmap(bitmap, transform, paint);
        }

        public boolean onTouch(View v, MotionEvent event) {

            // ---------------------------------Call on tap on view using Gesture detector -------------------------------
            if (gestureDetector.onTouchEvent(event))
            {
                shouldClick=true;
            }
            else
            {
                shouldClick=false;
            }
            for (Integer id : SandboxViewIds) {
                if (id.equals(v.getId())) {
                    allMatch = true;
                    break;
                }
            }
            if (allMatch) {
                // Touch coordinates are stored in the activity's shared fields, in this view's
                // local space.
                positionX = (int) event.getX();
                positionY = (int) event.getY();
                // Inside a mask layout, the mask pixel under the finger decides the outcome. On
                // both sides of Android 10 a tap picks when that pixel is opaque black or equals
                // the other fixed colour value.
                if (v.getParent() instanceof MaskableFrameLayout) {
                    MaskableFrameLayout frameLayout = (MaskableFrameLayout) v.getParent();
                    if ((positionX > 0) && (positionY > 0) && (positionX < v.getWidth()) && (positionY < v.getHeight())) {
                        Bitmap maskBmp = frameLayout.getMaskBitmap();
                        int maskPixel = maskBmp.getPixel(positionX, positionY);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        {
                            if (maskPixel == -16711423 && shouldClick)
                            {
                                ClickedViewId = v.getId();
                                SelectImageFromGallery();
                            }
                        }
                        if (maskPixel == Color.BLACK) {
                            if (shouldClick)
                            {
                                ClickedViewId = v.getId();
                                SelectImageFromGallery();
                            }
                        } else if (maskPixel == -16711423 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            if (shouldClick)
                            {
                                ClickedViewId = v.getId();
                                SelectImageFromGallery();
                            }
                        }
                        else if(maskPixel==Color.TRANSPARENT){
                            return false;
                        }
                    }
                }
                else if (v.getParent() instanceof FrameLayout) {
                    if (event.getAction()==MotionEvent.ACTION_UP)
                    {
                        if (shouldClick)
                        {
                            ClickedViewId = v.getId();
                            SelectImageFromGallery();
                        }
                    }
                }
            }
            // The point vectors are cleared before each update so they only hold values for the
            // current event.
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;
            try {
            touchManager.update(event);

                if (touchManager.getPressCount() == 1) {
                    vca= touchManager.getPoint(0);
                    vpa= touchManager.getPreviousPoint(0);
                    // With one finger, the move since the last event is added to the position.
                    this.position.add(touchManager.moveDelta(0));
                } else if (touchManager.getPressCount() == 2) {
                    vca= touchManager.getPoint(0);
                    vpa= touchManager.getPreviousPoint(0);
                    vcb= touchManager.getPoint(1);
                    vpb= touchManager.getPreviousPoint(1);

                    Vector2D current = touchManager.getVector(0, 1);
                    Vector2D previous = touchManager.getPreviousVector(0, 1);
                    float currentDistance = current.getLength();
                    float previousDistance = previous.getLength();
                    // The pinch ratio multiplies the scale; a finger distance going from 100 to
                    // 150 multiplies it by 1.5. A previous distance of zero is skipped to avoid
                    // dividing by zero.
                    if (previousDistance != 0f) {
                        this.scale *= currentDistance / previousDistance;
                    }
                    // Subtracts the signed angle between the previous and current finger vectors.
                    this.angle -= Vector2D.getSignedAngleBetween(current, previous);
                }
                // Redraws with the new transform; any exception from the touch update is
                // swallowed.
                invalidate();
            } catch (Throwable tr) {
            }

            // Returning true keeps every later event of the gesture coming to this view.
            return true;
        }

        /**
         * Converts radians to degrees, for example π/2 to 90.
         */
        private float getDegreesFromRadians(float angle) {
            return (float) (angle * 180 / Math.PI);
        }

        @Override
        public void onClick(View view) {
        }
        /**
         * Returning true on a single tap-up makes the detector's onTouchEvent return true for that
         * event, which sets shouldClick.
         */
        private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        }
    }

// endregion

// endregion

    // region --------------------------------------------------Async Task to load the picked image into the clicked view

    class AsynTaskAfterOnActivity extends AsyncTask<Bitmap, Void, Bitmap> {
        Bitmap mCurrentBitmap = null;

        @Override
        protected Bitmap doInBackground(Bitmap... newone) {

            try {
                if (selectedImagePath != null) {
                    // Picked images are limited to two-thirds of the screen width on their longer
                    // side, for example 720 on a 1080-pixel screen.
                    mCurrentBitmap = getScaledBitamp(selectedImagePath, (int) (displaywidth / 1.5f));
                    Log.d("TAG", "selectedImagePath: "+selectedImagePath);
                    Log.d("TAG", "mCurrentBitmap: "+mCurrentBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mCurrentBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap newBitmap) {
            // Closes any progress dialog before the result is shown.
            dismissDialog();
            if (newBitmap != null) {
                Log.d("TAG", "mCurrentBitmap: "+newBitmap);
                // The new view gets its own id so that tapping it later can replace it through the
                // SandboxView branch below.
                View sv = new SandboxView(context, newBitmap);
                int newID=0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    newID = View.generateViewId();
                }
                sv.setId(newID);
                SandboxViewIds.add(newID);

                // A tapped slot that is a frame either holds a mask layout, which gets the new
                // image, or is a plain slot, whose children are replaced.
                if (findViewById(ClickedViewId) instanceof FrameLayout )
                {
                    FrameLayout clickedFrame = findViewById(ClickedViewId);
                    if (clickedFrame.getChildAt(0) instanceof MaskableFrameLayout )
                    {
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) clickedFrame.getChildAt(0);
                        if (maskableFrameLayout != null)
                        {
                            maskableFrameLayout.removeAllViews();
                            maskableFrameLayout.addView(sv);
                            // The tapped frame's parent is the square container whose tag holds
                            // the slot's item and whose background shows the effect result.
                            SquareLayout Bgcontainer= (SquareLayout) clickedFrame.getParent();
                            // A copy is made because blur, greyscale and the flips recycle their
                            // input, while the SandboxView keeps drawing the original.
                            Bitmap bitmap=newBitmap.copy(newBitmap.getConfig(),newBitmap.isMutable());
                            Item slot = (Item) Bgcontainer.getTag();
                            // The effect flags come from the tapped slot's own item, which its
                            // container holds. They run in order: blur, grey, vertical flip, horizontal
                            // flip. Each step takes the output of the one before, and the
                            // background shows the last step reached.
                            if(slot != null && Boolean.TRUE.equals(slot.getBlur()))
                            {
                                bitmap=blur(bitmap);
                                if (Bgcontainer!=null) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    Bgcontainer.setBackground(bitmapDrawable);
                                }
                            }
                            if(slot != null && Boolean.TRUE.equals(slot.getGreyscale()))
                            {
                                bitmap=getGrayscale_ColorMatrixColorFilter(bitmap);
                                if (Bgcontainer!=null) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    Bgcontainer.setBackground(bitmapDrawable);
                                }
                            }
                            if(slot != null && "vertical".equals(slot.getFlip()))
                            {
                                bitmap=getVerticalFlippedBitmap(bitmap);
                                if (Bgcontainer!=null) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    Bgcontainer.setBackground(bitmapDrawable);
                                }
                            }
                            if(slot != null && "horizontal".equals(slot.getFlip()))
                            {
                                bitmap=getHorizontalFlippedBitmap(bitmap);
                                if (Bgcontainer!=null) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                    Bgcontainer.setBackground(bitmapDrawable);
                                }
                            }
                        }
                    }
                    else {
                        // Plain gray slot: the new SandboxView replaces its contents.
                        clickedFrame.removeAllViews();
                        clickedFrame.addView(sv);
                    }
                }
                else
                    if (findViewById(ClickedViewId) instanceof SandboxView)
                {
                    // Picking again from an existing SandboxView replaces it in its parent frame
                    // and reruns the same effect chain on the new image.
                    SandboxView view= findViewById(ClickedViewId);
                    if(view.getParent() instanceof FrameLayout)
                    {
                        FrameLayout frameLayout= (FrameLayout) view.getParent();
                        frameLayout.removeAllViews();
                        frameLayout.addView(sv);
                        SquareLayout Bgcontainer= (SquareLayout) frameLayout.getParent();
                        Bitmap bitmap=newBitmap.copy(newBitmap.getConfig(),newBitmap.isMutable());
                        Item slot = (Item) Bgcontainer.getTag();
                        if(slot != null && Boolean.TRUE.equals(slot.getBlur()))
                        {
                            bitmap=blur(bitmap);
                            if (Bgcontainer!=null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                Bgcontainer.setBackground(bitmapDrawable);
                            }
                        }
                        if(slot != null && Boolean.TRUE.equals(slot.getGreyscale()))
                        {
                            bitmap=getGrayscale_ColorMatrixColorFilter(bitmap);
                            if (Bgcontainer!=null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                Bgcontainer.setBackground(bitmapDrawable);
                            }
                        }
                        if(slot != null && "vertical".equals(slot.getFlip()))
                        {
                            bitmap=getVerticalFlippedBitmap(bitmap);
                            if (Bgcontainer!=null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                Bgcontainer.setBackground(bitmapDrawable);
                            }
                        }
                        if(slot != null && "horizontal".equals(slot.getFlip()))
                        {
                            bitmap=getHorizontalFlippedBitmap(bitmap);
                            if (Bgcontainer!=null) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                Bgcontainer.setBackground(bitmapDrawable);
                            }
                        }
                    }
                }
            } else {
                // No bitmap could be made from the pick, so the activity closes after the message.
                Toast.makeText(MaskingTemplate.this, "Image format not supported.", Toast.LENGTH_SHORT).show();
                clearAllBitmaps();
                finish();
            }
        }
    }

// endregion

    //region ----------------------------------------------------------------Async task for saving image when clicking done button-----------------------------------------------------
    private class FinalTask extends AsyncTask<Bitmap, String, String> {
        Bitmap FinalBitmap = null;
        ProgressDialog dialog;
        String imagepath;

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            FinalBitmap = bitmaps[0];
            // On Android 10 and later the image goes to MediaStore and imagepath stays null; below
            // that it is written as a file, and a file uri is made from its path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                share_imageuri = saveImagetoGallery(FinalBitmap);
            } else {
                // saveImage recycles the bitmap it is given, so the recycle check in onPostExecute
                // finds it already recycled.
                imagepath = saveImage(100, FinalBitmap);
                share_imageuri = Uri.fromFile(new File(imagepath));
            }
            return imagepath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the save to finish.
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait, saving image.");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (FinalBitmap != null && !FinalBitmap.isRecycled()) {
                FinalBitmap.recycle();
                FinalBitmap = null;
            }
            // The share screen gets the image uri as its data and its own ad unit as an extra, and
            // is started with the share request code.
            Intent shareKitintent = new Intent(MaskingTemplate.this, Photoshare.class);
            shareKitintent.putExtra("NativeAdId", "YOUR_SHAREKIT_NATIVE_AD_UNIT_ID");
            shareKitintent.setData(share_imageuri);
            startActivityForResult(shareKitintent, REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
             // The done interstitial opens after the share screen has been started.
             if (mDoneInterstitialAd != null) {
                   mDoneInterstitialAd.show(MaskingTemplate.this);
                 }
            enableall();
        }
    }
// endregion === End Async task for saving image ===========================================

    public static class Downloader {

        static byte[] DownloadFile(String fileUrl, File directory, Context context) {

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileOutputStream fileOutput = null;
            try {

                // The directory argument is opened as a file for writing, so it must be a file
                // path.
                fileOutput = new FileOutputStream(directory);
                HttpURLConnection urlConnection = (HttpURLConnection) (new URL(fileUrl).openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // Reads in 1 KB chunks until read returns 0 or less.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    baos.write(buffer, 0, bufferLength);
                }
                byte[] bytes = baos.toByteArray();

                fileOutput.close();
                return bytes;
            } catch (final SocketTimeoutException e) {
                Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();

            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; a successful download has already returned
            // its bytes above.
            return null;
        }
    }
}
