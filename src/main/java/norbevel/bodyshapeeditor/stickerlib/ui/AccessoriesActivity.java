/*
 * Shows a sticker picker for the category named in the launching intent ("Accessories" or
 * "Tattoos") and returns the chosen sticker as a Bitmap result. onCreate asks the server for a
 * master category list through Retrofit. On failure it falls back to categories stored in
 * DbDataSource, then fills a horizontal icon strip and a sticker grid. A category's stickers come
 * from the database when enough are stored, otherwise from the server, and server results are
 * handed to StoreStickersService for storing. Tapping a sticker opens an overlay with a native ad
 * and an eight-tick countdown driven by handler, after which the apply button decodes the stored
 * bytes. The grid, the category strip and the overlay share stickersList, arrayCategory,
 * selectedSticker and the static elapsedSeconds.
 */
package norbevel.bodyshapeeditor.stickerlib.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.stickerlib.adapter.CatagoryIconsAdapter;
import norbevel.bodyshapeeditor.stickerlib.adapter.ServerDataAdapter;
import norbevel.bodyshapeeditor.stickerlib.api.ApiClient;
import norbevel.bodyshapeeditor.stickerlib.api.ApiInterface;
import norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Constants;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;
import norbevel.bodyshapeeditor.stickerlib.model.StickerMain;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreIconBannerService;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreMasterJSONAsynTask;
import norbevel.bodyshapeeditor.stickerlib.syncdb.NewAppInstalledReceiver;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreStickersService;
import norbevel.bodyshapeeditor.stickerlib.utils.AutofitRecyclerView;
import norbevel.bodyshapeeditor.stickerlib.utils.RecyclerItemClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bodyshapeeditor.stickerlib.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bramerel.sharekit.AdListener;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.NorbeVelApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as the listener for category-icon taps, for the close, apply and ad-close views, and for
 * AdmobAds, whose onAdClicked marks the native ad for reloading on the next resume.
 */
public class AccessoriesActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner, View.OnClickListener, AdListener {
    private LinearLayout mAdView;
    /**
     * Ad unit id handed to InterstitialAd.load in setAdmobAds.
     */
    public static final String INTERSTITAIL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd stickerInterstitialAd;
    private TextView stickerType;
    private AutofitRecyclerView gridView;
    private String APP_ID;
    private ApiInterface apiInterface;
    /**
     * Array currently bound to the grid; onItemClick indexes it by adapter position, so it must be
     * replaced every time the grid's adapter is replaced.
     */
    private StickerItem[] stickersList;
    /**
     * Categories from the server or the database; catagoryIconClicked indexes it by icon position,
     * so it must match the array given to the icon adapter.
     */
    private MasterCategory[] arrayCategory;
    private Call<StickerMain> callMainSticker;
    private Context mContext;
    private DbDataSource dataSource;
    private RecyclerView recyclerViewIcons;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private ImageView closeStickers;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final NewAppInstalledReceiver appInstalledReceiver = new NewAppInstalledReceiver();


    private TextView tvHint;
    private ProgressDialog progressDialog;
    /**
     * Starts at 5 and changes only on a category-icon tap; showAccessDialog unlocks whatever
     * category this holds.
     */
    private int currentCatId = 5;

    private LinearLayout nativeAdContainerx;
    private AdmobAds admobAdsObject;
    private RelativeLayout nativeAdRootLayout;
    private int height;

    private ImageView imgNativeAdClose;
    private ContentLoadingProgressBar nativeAdLoadingProgressBar;
    private Handler handler;
    /**
     * Counts countdown ticks from 0 to 8. Being static, it outlives a single activity instance, so
     * its value carries over until updateProgress, the ad-close button or a failed apply resets
     * it.
     */
    private static int elapsedSeconds = 0;
    private TextView txtNativeAdDone;
    private TextView txtStickerApply;
    /**
     * Set on each grid tap and read by the apply button; it is kept after the overlay closes but
     * replaced by the next tap.
     */
    private StickerItem selectedSticker;

    /**
     * Ad unit id passed to AdmobAds when the native ad is built.
     */
    private static final String native_accessories = "YOUR_NATIVE_AD_UNIT_ID";
    private SharedPreferences preferences;

    /**
     * Does not reset elapsedSeconds, so the countdown starts from the counter's current value,
     * which is 0 after any normal finish or close. Grid taps are ignored while the overlay is
     * visible, so only one tick chain runs at a time.
     */
    private void displayNativeAd(StickerItem item) {
        selectedSticker = item;
        txtNativeAdDone.setText("Downloading");

        nativeAdRootLayout.setVisibility(View.VISIBLE);
        txtStickerApply.setVisibility(View.INVISIBLE);
        // First tick fires after one second; each tick then re-posts itself until the count
        // reaches 8.
        handler.postDelayed(runnable, 1000);
    }


    // Define the code block to be executed
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Each tick adds one and sets the bar to elapsedSeconds × 10 out of a maximum of 80; for
     * example, tick 3 gives 30/80. The whole countdown therefore takes about eight seconds from
     * the tap.
     */
    private void updateProgress() {
        elapsedSeconds = elapsedSeconds + 1;
        txtNativeAdDone.setText("Downloading");
        txtNativeAdDone.setVisibility(View.VISIBLE);
        txtStickerApply.setVisibility(View.INVISIBLE);
        nativeAdLoadingProgressBar.setProgress(elapsedSeconds * 10);

        // On tick 8 the bar is set to 80 and then straight back to 0, the counter is reset for the
        // next sticker, and the apply button appears.
        if (elapsedSeconds == 8) {
            elapsedSeconds = 0;
            nativeAdLoadingProgressBar.setProgress(elapsedSeconds);
            txtStickerApply.setVisibility(View.VISIBLE);
            txtNativeAdDone.setText("Done");
            txtNativeAdDone.setVisibility(View.VISIBLE);
            // Clears any pending copy of the runnable so no further tick runs after completion.
            handler.removeCallbacks(runnable);

        } else {
            // Repeat the same runnable code block again after another second
            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Set when the native ad is clicked (the user leaves for the ad) and consumed once in
     * onResume.
     */
    private boolean adClicked = false;

    @Override
    protected void onResume() {
        // Rebuilds and refreshes the native ad only after a click, so a normal resume keeps the
        // current ad.
        if (adClicked) {
            Log.e("adrefresh", "refreshed");
            initNativeAdvanced();
            adClicked = false;
        }
        super.onResume();
        // Cleared on every resume, whether or not an ad was clicked.
        NorbeVelApplication.adOverlap = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accessories);
        registerReceiver(appInstalledReceiver, AppUtils.packageChangesFilter());
        mContext = this;
        handler = new Handler();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = msharedPreferences.edit();
        try {
            // The native ad loads only when online and when the "native_accessories" preference is
            // "1"; an unset preference defaults to "1".
            if (AppUtils.isNetworkAvailable(this)) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                String show_native = preferences.getString("native_accessories", "1");
                if (show_native.equalsIgnoreCase("1")) {
                    initNativeAdvanced();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initUi and initProgressBar must run before progressDialog.show and before any callback
        // touches the views they assign.
        initUi();
        initProgressBar();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        progressDialog.show();
        String stickerType = null;
        Call<MasterJson> callMaster = null;


        Intent intent = getIntent();
        if (intent != null) {
            // The local stickerType holds the category name; on the next lines this.stickerType is
            // the title TextView.
            stickerType = getIntent().getStringExtra("category");
            APP_ID = getIntent().getStringExtra("APP_ID");

        }
        this.stickerType.setText(stickerType);


        // The interstitial is preloaded only while "dialog_flag" is false; showAccessDialog checks
        // the same flag.
        if (!msharedPreferences.getBoolean("dialog_flag", false)) {
            setAdmobAds();
        }
        try {
            // For a missing extra or any name other than these two, the equals call or enqueue
            // throws and the catch swallows it, so no category request starts and the progress
            // dialog stays on screen.
            if (stickerType.equals("Accessories")) {
                callMaster = apiInterface.getAccessoriesMasterJson();
            } else if (stickerType.equals("Tattoos")) {
                callMaster = apiInterface.getTattoosMasterJson();
            }


            callMaster.enqueue(callBackMaster);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Opened after the request is enqueued. Retrofit on Android delivers callbacks on the main
        // thread once onCreate has returned, so dataSource is ready when they run.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();

    }

    /**
     * Looks up the container each time and builds a fresh AdmobAds with this activity as its
     * listener; it is called from onCreate and again from onResume after an ad click.
     */
    private void initNativeAdvanced() {
        mAdView = findViewById(R.id.adView);
        nativeAdContainerx = findViewById(R.id.nativeAdContainerx);
        admobAdsObject = new AdmobAds(getApplicationContext(), nativeAdContainerx, native_accessories, this);
        admobAdsObject.refreshAd();
    }

    private void initUi() {
        this.stickerType = findViewById(R.id.stickers_text);
        gridView = findViewById(R.id.gridView);
        gridView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Overlay visibility works as the "countdown running" flag, so taps during a
                // countdown are dropped.
                if (nativeAdRootLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                // position comes from the grid's adapter, which was built from this same array.
                StickerItem sticker = stickersList[position];
                displayNativeAd(sticker);
            }
        }));
        tvHint = findViewById(R.id.tvStickerHint);
        recyclerViewIcons = findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
        closeStickers = findViewById(R.id.img_stickers_clear);
        closeStickers.setOnClickListener(this);

        // The done label and apply button start hidden; updateProgress shows them as the countdown
        // runs and ends.
        txtNativeAdDone = findViewById(R.id.native_ad_done);
        txtNativeAdDone.setVisibility(View.INVISIBLE);
        txtStickerApply = findViewById(R.id.native_ad_apply_sticker);
        txtStickerApply.setOnClickListener(this);
        txtStickerApply.setVisibility(View.INVISIBLE);
        imgNativeAdClose = findViewById(R.id.native_ad_close);
        imgNativeAdClose.setOnClickListener(this);

        nativeAdLoadingProgressBar = findViewById(R.id.native_ad_loading_progress);
        nativeAdLoadingProgressBar.setProgress(0);
        // Must stay at elapsedSeconds's final value times 10 (8 × 10 = 80) so the bar reaches its end
        // on the last tick of updateProgress.
        nativeAdLoadingProgressBar.setMax(80);

        nativeAdRootLayout = findViewById(R.id.native_ad_root_layout);
        // Starts hidden; displayNativeAd shows it, and only the ad-close button or a failed apply
        // hides it again.
        nativeAdRootLayout.setVisibility(View.INVISIBLE);
    }



    /**
     * Offers to unlock currentCatId by watching the interstitial. Proceed requires a network
     * connection and "dialog_flag" false; if no ad has loaded, nothing happens and the dialog
     * stays open.
     */
    private void showAccessDialog() {
        new MaterialDialog.Builder(
                this)
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .title(R.string.purchase_title)
                .titleColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .content(R.string.watch_this_video_to_unlock)
                .contentColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .positiveText(R.string.proceed)
                .positiveColor(ContextCompat.getColor(this, R.color.activeColor))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(this, R.color.activeColor))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            boolean isConnected = AppUtils.isNetworkAvailable(AccessoriesActivity.this);
                            if (isConnected) {
                                if (!msharedPreferences.getBoolean("dialog_flag", false)) {
                                    if (stickerInterstitialAd != null) {
                                        stickerInterstitialAd.show(AccessoriesActivity.this);
                                        // The category is unlocked in the database right after
                                        // show is called, without waiting for the ad to be
                                        // dismissed.
                                        dataSource.unLockCategory(currentCatId, "");
                                    }

                                } else {
                                    Toast.makeText(AccessoriesActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }

                            } else {
                                Toast.makeText(AccessoriesActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Handles a category's sticker list from the server, both on first load and after an icon tap.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            try {
                StickerMain stickerMainObj = response.body();
                // An error status carries no body: the hint shows, as when the request fails.
                if (stickerMainObj == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Set from the same getItems() result the adapter is built from, because grid
                // positions index stickersList.
                stickersList = stickerMainObj.getItems();
                ServerDataAdapter adapterServer = new ServerDataAdapter(stickerMainObj.getItems(), AccessoriesActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapterServer);

                // Hands the whole response to StoreStickersService for storing. Those stored rows
                // are what showStickerOnCategoryClicked later counts and sendBitmap reads.
                Intent intent = new Intent(AccessoriesActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerMainObj);
                startService(intent);

                // The dialog may already be dismissed, for example by callBackMaster.onFailure, so
                // it is checked before dismissing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Reads the bytes stored for the sticker's actual item URL. If none are stored yet, it does
     * nothing and the activity stays open with the overlay showing.
     */
    private void sendBitmap(StickerItem item) {
        byte[] stickerByteArray = dataSource.getImageByUrl(item.getActualitem_url());
        if (stickerByteArray != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(stickerByteArray, 0, stickerByteArray.length);
            Intent intent = new Intent();
            // Bitmap is Parcelable, so it travels inside the result intent as "stickerImage".
            intent.putExtra("stickerImage", bitmap);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(appInstalledReceiver);
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
    }

    private void initProgressBar() {
        // Not cancelable, so only code dismisses it: the sticker callbacks,
        // showFirstCategoryItems, showStickerOnCategoryClicked and callBackMaster.onFailure.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }


    /**
     * Shows the first category at once, then syncs the database with the server by comparing
     * version strings.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                MasterJson masterJson = response.body();
                // An error status carries no body: the stored categories show, as when the request
                // fails.
                if (masterJson == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                arrayCategory = masterJson.getCategories();

                // An empty or missing category list ends the activity with RESULT_CANCELED.
                if (arrayCategory != null && arrayCategory.length > 0) {
                    // Runs before any database wipe below, so the first category's grid is built
                    // from rows read before a category change deletes them.
                    showFirstCategoryItems();
                    String strDbVersion = dataSource.getVersionNameFromInfo();
                    String strServerVersion = masterJson.getVersion();
                    // A null stored version means nothing has been stored yet, so everything is
                    // stored without comparing versions.
                    if (strDbVersion != null) {
                        boolean categoryChanged = false;
                        boolean adsChanged = false;
                        // Equal strings skip both checks. Otherwise the ads part and the category
                        // part are compared separately, so one can change without the other.
                        if (!strDbVersion.contentEquals(strServerVersion)) {
                            adsChanged = isAdsChanged(strDbVersion, strServerVersion);
                            if (adsChanged) {
                                dataSource.updateAdsTable(masterJson.getAds());
                            }
                            categoryChanged = isCategoryChanged(strDbVersion, strServerVersion);
                            if (categoryChanged) {
                                boolean catTableStatus = dataSource.deleteImagesAndCategoryTable();
                                // Category data is re-stored only when deleting the old tables
                                // succeeded; icons and banners go to StoreIconBannerService.
                                if (catTableStatus) {
                                    new StoreMasterJSONAsynTask(AccessoriesActivity.this).execute(response.body());
                                    Intent intent = new Intent(AccessoriesActivity.this, StoreIconBannerService.class);
                                    intent.putExtra("listCategory", masterJson);
                                    startService(intent);
                                }
                            }

                            // Runs whenever the strings differ, even if neither part compared
                            // greater, so the next launch sees equal strings and skips the
                            // comparison.
                            dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), strServerVersion);
                        }
                    } else {
                        new StoreMasterJSONAsynTask(AccessoriesActivity.this).execute(response.body());
                        Intent intent = new Intent(AccessoriesActivity.this, StoreIconBannerService.class);
                        intent.putExtra("listCategory", masterJson);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(AccessoriesActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {
                MasterCategory[] array = dataSource.getAllCategories();
                if (array != null && array.length > 0) {
                    // Every stored category is shown, as online.
                    arrayCategory = array;
                    showFirstCategoryItems();
                    Log.i("", "");
                } else {
                    Toast.makeText(AccessoriesActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }

                // Dismissed here even when showFirstCategoryItems has just started a sticker
                // request.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Compares the number from index 2 up to the first "_" after it. For example, "ab12_3" against
     * "ab13_3" gives 12 < 13, so true. Any parse failure, such as no "_" after index 2, keeps the
     * default true.
     */
    private boolean isCategoryChanged(String strDbVersion, String strServerVersion) {
        boolean categoryChanged = true;
        try {
            int dbVersion = Integer.parseInt(strDbVersion.substring(2, strDbVersion.indexOf("_", 2)));
            int serverVersion = Integer.parseInt(strServerVersion.substring(2, strServerVersion.indexOf("_", 2)));

            // True only when the server number is strictly greater.
            categoryChanged = dbVersion >= serverVersion ? false : true;
        } catch (Exception ex) {

        }
        return categoryChanged;
    }

    /**
     * Compares the number after the last "_". For example, "ab12_3" against "ab13_3" gives 3 <= 3,
     * so false. A parse failure returns true.
     */
    private boolean isAdsChanged(String strDbVersion, String strServerVersion) {
        boolean adsChanged = true;
        try {
            int dbVersion = Integer.parseInt(strDbVersion.substring(strDbVersion.lastIndexOf("_") + 1));
            int serverVersion = Integer.parseInt(strServerVersion.substring(strServerVersion.lastIndexOf("_") + 1));

            adsChanged = serverVersion <= dbVersion ? false : true;
        } catch (Exception ex) {

        }
        return adsChanged;
    }

    /**
     * Binds the icon strip, then loads the first category's stickers from the database, or from
     * the server when none are stored. currentCatId is not changed here.
     */
    private void showFirstCategoryItems() {
        try {
            if (arrayCategory != null && arrayCategory.length > 0) {
                MasterCategory category = arrayCategory[0];
                if (arrayCategory != null && arrayCategory.length > 0) {
                    setUpCategoryIconsRecyclerView(arrayCategory);
                }
                StickerItem[] stickers = dataSource.getImagesByCatId(category.getCat_Id(), Constants.IMAGE_TYPE_STICKER_IMAGE);
                if (stickers != null && stickers.length > 0) {
                    stickersList = stickers;
                    ServerDataAdapter adapterServer = new ServerDataAdapter(stickers, this);
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(adapterServer);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    callMainSticker = apiInterface.getStickerMain(category.getCat_Id());
                    callMainSticker.enqueue(callbackStickers);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * The adapter reports taps back to catagoryIconClicked through this activity.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory) {
        if (arrayCategory != null && arrayCategory.length > 0) {
            CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(arrayCategory, this);
            catagoryIconsAdapter.setOnClickListner(this);
            recyclerViewIcons.setAdapter(catagoryIconsAdapter);
        }
    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        if (position != RecyclerView.NO_POSITION) {

            if (progressDialog != null) {
                progressDialog.show();
            }
            int catId = arrayCategory[position].getCat_Id();
            currentCatId = catId;
            showStickerOnCategoryClicked(catId, position);
        }
    }

    /**
     * Online, stored stickers are used only when their number equals the category's count. For
     * example, count 20 with 12 stored triggers a fetch, while 20 stored uses the database.
     * Offline, any stored stickers are used.
     */
    private void showStickerOnCategoryClicked(int catId, int catClickPosition) {
        StickerItem[] stickers = dataSource.getImagesByCatId(catId, Constants.IMAGE_TYPE_STICKER_IMAGE);

        int totalCount = arrayCategory[catClickPosition].getCount();
        boolean isConnected = AppUtils.isNetworkAvailable(this);
        if (isConnected) {
            // A null result also fetches, since its length cannot be checked.
            if (stickers == null || stickers.length != totalCount) {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            } else if (stickers != null && stickers.length > 0) {
                stickersList = stickers;
                ServerDataAdapter adapterServer = new ServerDataAdapter(stickers, this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapterServer);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // Reached only when the count is 0 and the stored array is empty.
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
        } else {
            if (stickers != null && stickers.length > 0) {
                stickersList = stickers;
                ServerDataAdapter adapterServer = new ServerDataAdapter(stickers, this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapterServer);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // Offline with nothing stored, the request is still made; its failure shows the
                // hint and dismisses the dialog.
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_stickers_clear) {
            // Closing is blocked while a countdown is showing.
            if (nativeAdRootLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.native_ad_apply_sticker) {
            if (selectedSticker != null) {
                // The apply button appears only after the countdown, and selectedSticker is set by
                // the grid tap that began it.
                sendBitmap(selectedSticker);
            } else {
                Toast.makeText(AccessoriesActivity.this, "failed to load sticker.", Toast.LENGTH_SHORT).show();
                // Same reset as the ad-close button, so the next tap starts a fresh countdown.
                elapsedSeconds = 0;
                nativeAdLoadingProgressBar.setProgress(elapsedSeconds);
                handler.removeCallbacks(runnable);
                txtStickerApply.setVisibility(View.INVISIBLE);
                nativeAdRootLayout.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.native_ad_close) {
            // Cancels the pending tick and resets the counter and bar, so a later displayNativeAd
            // starts from 0.
            elapsedSeconds = 0;
            nativeAdLoadingProgressBar.setProgress(elapsedSeconds);
            handler.removeCallbacks(runnable);
            txtStickerApply.setVisibility(View.INVISIBLE);
            nativeAdRootLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads one interstitial asynchronously into stickerInterstitialAd. showAccessDialog reads the
     * field and does nothing while it is null.
     */
    private void setAdmobAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, INTERSTITAIL_AD, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The stickerInterstitialAd reference will be null until
                // an ad is loaded.
                super.onAdLoaded(interstitialAd);
                stickerInterstitialAd = interstitialAd;
                stickerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so it is not shown a second time.
                        stickerInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so it is not shown a second time.
                        stickerInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                // A failed load leaves the field null, so showAccessDialog's proceed button shows
                // nothing.
                stickerInterstitialAd = null;
            }
        });
    }

    @Override
    public void onAdClicked() {
        adClicked = true;
    }

    private void loadRewardedVideoAd() {
    }
}
