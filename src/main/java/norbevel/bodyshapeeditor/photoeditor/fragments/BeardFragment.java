/*
 * Lets the user place a beard sticker over a photo, set its opacity and save the merged picture.
 * onCreateView decodes the photo, sizes the StickerView to the photo's on-screen rectangle and
 * requests the beard category list. callBackMaster and callbackStickers then fill the category and
 * sticker lists, either from the server or from the local database, and a tapped sticker is
 * decoded from bytes held in that database. Categories at or past AppUtils.ALLOWED_CATEGORIES stay
 * locked until the access dialog unlocks them, usually after an interstitial ad. The done button
 * runs SaveTask, which merges the sticker layer onto the source bitmap, saves it and hands the
 * result to the EffectsClickListner; cancel, back and most failures call onEffectCancel instead.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.adapters.BeardStickerAdapter;
import norbevel.bodyshapeeditor.photoeditor.adapters.HairStickerAdapter;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.RecyclerItemClickListener;
import norbevel.bodyshapeeditor.stickerlib.adapter.BallCatagoryIconsAdapter;
import norbevel.bodyshapeeditor.stickerlib.api.ApiClient;
import norbevel.bodyshapeeditor.stickerlib.api.ApiInterface;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;
import norbevel.bodyshapeeditor.stickerlib.model.StickerMain;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreIconBannerService;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreMasterJSONAsynTask;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreStickersService;
import norbevel.glowlabels.android.ImageViewTouch;
import norbevel.xiaopo.flying.sticker.BitmapStickerIcon;
import norbevel.xiaopo.flying.sticker.Sticker;
import norbevel.xiaopo.flying.sticker.StickerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The fragment is itself the listener for clicks, the compare button's touches, the opacity seek
 * bar and the category icons. onClick serves several views and tells them apart by view id.
 */
public class BeardFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BallCatagoryIconsAdapter.CatagoryIconsClickListner {

    public static final int LAYOUT_ID = R.layout.fragment_beard;
    @BindView(R.id.beard_title_text)
    TextView titleText;
    @BindView(R.id.beard_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.beard_recycler_view)
    RecyclerView beardListView;
    @BindView(R.id.beardContainer)
    RelativeLayout stickerContainer;
    @BindView(R.id.beard_sticker_view)
    StickerView stickerView;
    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;
    @BindView(R.id.beard_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.img_beard_done)
    ImageView mBeardDone;

    @BindView(R.id.img_beard_clear)
    ImageView mBeardClear;

    @BindView(R.id.compare_beard)
    ImageView comparebeard;
    @BindView(R.id.beard_img_clear)
    ImageView clearFragment;

    @BindView(R.id.beard_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;
    @BindView(R.id.beard_category_recycler_view)
    RecyclerView beardCatTexts;
    /**
     * Set from getActivity() in onCreateView and used for the download dialog and the preferences.
     */
    private Context mContext;
    /**
     * Alpha, from 0 to 255, applied to the current sticker. It starts fully opaque, and because
     * the seek bar adds 50 to its progress it never falls below 50 once the bar has moved.
     */
    private int alphaProgress = 255;
    /**
     * Path from the "srcPath" argument. It is used for decoding below Android Q, and SaveTask
     * returns it unchanged if its view reference is gone.
     */
    private String srcPath;
    /**
     * The decoded photo. It is the bottom layer of the saved image and sets the size the sticker
     * layer is scaled to, and it is recycled once SaveTask finishes.
     */
    private Bitmap srcBitmap;
    /**
     * Receives the result or the cancel. While it is null, the fragment still removes itself but
     * tells no one.
     */
    private EffectsClickListner listner;
    /**
     * Non-cancelable download dialog, shown at creation and on each category load, and dismissed
     * by whichever callback fills or fails the sticker list.
     */
    private SpotsDialog dialog;
    private ApiInterface apiInterface;
    private DbDataSource dataSource;
    private Call<StickerMain> callMainSticker;
    /**
     * Categories from the server response or, on failure, from the database. The icon adapter's
     * positions index into it.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Backs the sticker list. The item click listener indexes it by adapter position, so it is
     * replaced every time a new adapter is set.
     */
    private StickerItem[] stickerItems;
    /**
     * Holds the position in arrayCategory, not a category id. The access dialog's positive button
     * reads it later.
     */
    private int currentCatId;
    private CommonMethods commonMethods;
    /**
     * The loaded interstitial. It is null until a load succeeds and again after the ad is
     * dismissed, fails to show or fails to load.
     */
    private InterstitialAd nInterstitial;
    private KProgressHUD progressHUD;

    private SharedPreferences preferences;
    private AdRequest adRequest;

    RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Counts access-dialog confirmations made while no ad was loaded; the fourth such attempt
     * unlocks the category anyway.
     */
    private int countadnotdisplay = 0;

    /**
     * Shows the spots dialog straight away. It is made non-cancelable so the user waits for the
     * lists to load or fail.
     */
    private void initProgressBar() {
        dialog = new SpotsDialog(mContext, "Downloading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Compares the part between the first two underscores, starting at index 2. For "V_3_7"
     * against "V_4_7", indexOf("_", 2) is 3, so the parts are "3" and "4", and 3 < 4 means the
     * category tables need refreshing.
     */
    private boolean isCategoryChanged(String strDbVersion, String strServerVersion) {
        boolean isCatTableUpdate = true;
        try {
            int oldVersion = Integer.parseInt(strDbVersion.substring(2, strDbVersion.indexOf("_", 2)));
            int newVersion = Integer.parseInt(strServerVersion.substring(2, strServerVersion.indexOf("_", 2)));

            if (oldVersion >= newVersion) {
                isCatTableUpdate = false;
            }
        } catch (Exception e) {
            // A version string with an unexpected shape makes parsing throw, and that counts as
            // changed so the tables get rebuilt.
            isCatTableUpdate = true;
        }
        return isCatTableUpdate;
    }

    /**
     * Compares the part after the last underscore. For "V_3_7" against "V_4_7" both parts are 7,
     * so the ads are unchanged. A newer or unparseable server value returns true.
     */
    private boolean isAdsChanged(String strDbVersion, String strServerVersion) {
        boolean isAdsChanged = true;
        try {
            int oldVersion = Integer.parseInt(strDbVersion.substring(strDbVersion.lastIndexOf("_") + 1));
            int newVersion = Integer.parseInt(strServerVersion.substring(strServerVersion.lastIndexOf("_") + 1));
            if (newVersion <= oldVersion) {
                isAdsChanged = false;
            }
        } catch (Exception e) {
            isAdsChanged = true;
        }
        return isAdsChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_beard, container, false);
        ButterKnife.bind(this, v);
        mContext = getActivity();
        commonMethods = new CommonMethods(getActivity());
        // Built here but shown only by SaveTask through showLoading.
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        srcPath = getArguments().getString("srcPath");
        Uri uri = Uri.parse(getArguments().getString("srcUri"));
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Interstitials are loaded only when this preference is "1", compared without case. A
        // missing key counts as "1".
        if (preferences.getString("inter_premium_beard_styles", "1").equalsIgnoreCase("1")) {
            setAdmobAds();
        }


        if (srcPath == null) {
            removeFragment();
        }
        // Starts the Mobile Ads SDK. The completion callback is empty, so nothing waits on it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String bodyType = getArguments().getString("bodyType");
        titleText.setText(bodyType);

        try {
            // From Android Q onward the photo is read through the content resolver with the
            // "srcUri" argument, and earlier versions decode the file path. A null descriptor or
            // decode error lands in the outer catch and leaves srcBitmap null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    srcBitmap = BitmapFactory.decodeFileDescriptor(
                            getActivity().getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor(),
                            null, new BitmapFactory.Options());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                srcBitmap = BitmapFactory.decodeFile(srcPath);

            }
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);
        initStickerView();
        // Without a decoded photo there is nothing to edit, so the fragment cancels and removes
        // itself.
        if (srcBitmap != null) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Maps the drawable's bounds through the image matrix to get its on-screen size, and
            // gives the sticker view that size so its drawing cache lines up with the photo. For
            // example, a 4000x3000 photo shown at matrix scale 0.25 gives a 1000x750 sticker view.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> {
                        RectF drawableRect = new RectF();
                        drawableRect.right = mImageView.getDrawable().getIntrinsicWidth();
                        drawableRect.bottom = mImageView.getDrawable().getIntrinsicHeight();
                        Matrix matrix = mImageView.getImageMatrix();
                        matrix.mapRect(drawableRect);
                        stickerView.getLayoutParams().height = (int) drawableRect.height();
                        stickerView.getLayoutParams().width = (int) drawableRect.width();
                        // The size takes effect in a layout pass, asked for only while the view differs
                        // from it, since this listener runs after every pass.
                        if (stickerView.getWidth() != (int) drawableRect.width() || stickerView.getHeight() != (int) drawableRect.height())
                            stickerView.requestLayout();
                    });
        } else {
            removeFragment();
        }
        // Touches on the photo switch off the sticker controls. Returning true keeps the image
        // view's own touch handling from running, so the photo's matrix, and with it the sticker
        // view's size, stays as laid out.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerView.enableAll(false);
                stickerView.invalidate();
                return true;
            }
        });
        // The compare button is handled by this fragment's onTouch, which hides the stickers while
        // the button is pressed.
        comparebeard.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);
        // The dialog stays up until callBackMaster or callbackStickers fills the list or fails.
        initProgressBar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        beardListView.setLayoutManager(layoutManager);
        // A tap reads the sticker's image bytes from the database by its URL. If the bytes are
        // null, nothing changes on the canvas, though the opacity controls are still shown.
        beardListView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StickerItem stickerItem = stickerItems[position];
                byte[] dataArray = dataSource.getImageByUrl(stickerItem.getActualitem_url());

                if (dataArray != null) {
                    // With a sticker selected, only its drawable is swapped and the current alpha
                    // is reapplied, so its position, size and rotation are kept.
                    if (stickerView.getCurrentSticker() != null &&
                            stickerView.getCurrentSticker() instanceof Sticker) {
                        adjustLayout.setVisibility(View.VISIBLE);

                        stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(),
                                BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length)));
                        stickerView.getCurrentSticker().setAlpha(alphaProgress);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    } else {
                        // With nothing selected, any earlier stickers are cleared before the new
                        // one is added centered. Through this listener the view therefore never
                        // holds more than one sticker.
                        stickerView.removeAllStickers();
                        stickerView.addSticker(new BitmapStickerIcon(
                                new BitmapDrawable(getResources(),
                                        BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length)),
                                Gravity.CENTER));
                    }
                }
                adjustLayout.setVisibility(View.VISIBLE);
            }
        }));
        beardCatTexts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        beardCatTexts.setItemAnimator(new DefaultItemAnimator());
        // Retrofit on Android delivers callbacks on the main thread, so callBackMaster runs only
        // after this method returns, by which time dataSource has been created and opened below.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getBeardMasterJson().enqueue(callBackMaster);
        dataSource = new DbDataSource(getActivity());
        dataSource.openDatabase();
        // Opacity changes go through onProgressChanged.
        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);
        enableOnClickListner();

        return v;
    }


    /**
     * Wires cancel, done and the second clear button to onClick.
     */
    private void enableOnClickListner() {
        mBeardClear.setOnClickListener(this);
        mBeardDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    /**
     * Sets up the sticker view so its drawing cache can be laid over the photo when saving.
     */
    private void initStickerView() {
        // A transparent background keeps the captured layer down to the stickers alone, so overlay
        // does not cover the photo.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.controlBorders(true, true);
        stickerView.setConstrained(true);

        // Controls are switched on when a sticker is tapped and off again after each drag or zoom,
        // and the view is redrawn each time so the change shows.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.enableAll(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                stickerView.enableAll(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                stickerView.enableAll(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * Cancels: onEffectCancel goes to the listener first, then the fragment removes itself.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        // commit() throws once the activity has saved its state; the fallback removes the fragment
        // anyway through commitAllowingStateLoss.
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Back presses reach the fragment through a key listener on its root view, so that view is
     * made focusable and focused on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Acts only on the key's release, so one back press cancels once and returns true to
            // consume it; other keys pass through.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(BeardFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(BeardFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View v) {
        stickerView.enableAll(false);
        stickerView.invalidate();
        switch (v.getId()) {
            case R.id.img_beard_clear:
                removeFragment();
                break;
            case R.id.img_beard_done:
                // Disabled until SaveTask's onPostExecute runs, so repeated taps cannot start a
                // second save.
                mBeardDone.setEnabled(false);
                setResult();
                break;
            case R.id.close_sticker_view:
                if (stickerView.getCurrentSticker() != null &&
                        stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
        }
    }

    /**
     * Starts the asynchronous save. If the task cannot be started, the effect is cancelled.
     */
    private void setResult() {
        try {
            new SaveTask(stickerView).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // alphaProgress is the alpha of the selected sticker and of the next beard picked. For
        // example, progress 100 sets both to 150.
        alphaProgress = progress + 50;
        // The new alpha goes to the selected sticker at once; with nothing selected, only
        // alphaProgress changes.
        if (stickerView.getCurrentSticker() != null &&
                stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(alphaProgress);
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Positions below AppUtils.ALLOWED_CATEGORIES always load. Later ones load only if the
     * database marks them unlocked, and otherwise open the access dialog. An index or database
     * error is caught and the tap is ignored.
     */
    @Override
    public void catagoryIconClicked(int position) {
        try {
            currentCatId = position;
            // Example: with ALLOWED_CATEGORIES of 3, positions 0 to 2 load directly and position 3
            // is checked for a lock.
            if (position >= AppUtils.ALLOWED_CATEGORIES) {
                if (!dataSource.isCategoryLockStatusUnlocked(arrayCategory[currentCatId].getCat_Id())) {
                    showAccessDialog();
                } else {
                    loadCategoryData(currentCatId);
                }
            } else {
                loadCategoryData(currentCatId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm-or-cancel dialog for a locked category. The positive button needs a network
     * connection and then either shows an ad or counts a failed attempt.
     */
    private void showAccessDialog() {
        new MaterialDialog.Builder(getActivity())
                .backgroundColor(ContextCompat.getColor(getActivity(), R.color.white))
                .title(R.string.unlock_title)
                .titleColor(ContextCompat.getColor(getActivity(), R.color.textColor))
                .content(R.string.watch_this_video_to_unlock)
                .contentColor(ContextCompat.getColor(getActivity(), R.color.textColor))
                .positiveText(R.string.proceed)
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.activeColor))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.activeColor))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            if (norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils.
                                    isNetworkAvailable(getActivity())) {
                                // When an ad is ready, the category is unlocked in the database
                                // and loaded straight after show() is called, without waiting for
                                // the ad to close.
                                if (nInterstitial != null) {
                                    dialog.dismiss();
                                    displayFullscreenAd();
                                    dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");

                                    loadCategoryData(currentCatId);
                                } else {
                                    // Unlock anyway after several attempts without an available ad
                                    countadnotdisplay++;
                                    // Example: with no ad ready, the first three confirmations
                                    // show the toast and the fourth unlocks the category and
                                    // resets the count to 0.
                                    if (countadnotdisplay > 3) {
                                        dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");
                                        loadCategoryData(currentCatId);
                                        countadnotdisplay = 0;
                                    } else {
                                        Toast.makeText(getActivity(), "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();

                                    }
                                    // Each confirmation that finds no ad starts another load if
                                    // the preference allows it.
                                    if (preferences.getString("inter_premium_beard_styles", "1").equalsIgnoreCase("1")) {
                                        setAdmobAds();
                                    }
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull final DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows the interstitial only when the preference is "1" and an ad has loaded; otherwise it
     * does nothing.
     */
    private void displayFullscreenAd() {
        if (preferences.getString("inter_premium_beard_styles", "1").equalsIgnoreCase("1")) {
            if (nInterstitial != null) {
                nInterstitial.show(getActivity());
            }
        }
    }

    /**
     * A position of -1 is ignored. Otherwise it shows the download dialog and loads that
     * category's stickers by id.
     */
    private void loadCategoryData(int pos) {
        if (pos != -1) {
            try {
                if (dialog != null) {
                    dialog.show();
                }
                MasterCategory category = arrayCategory[pos];
                showStickerOnCategoryClicked(category.getCat_Id(), pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * This writes only on Android Q and later; below that it returns null. It saves a quality-100
     * JPEG named fname.jpg under Pictures/FolderName. Exceptions are swallowed, and a failed insert
     * or write returns null.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap,String fname) {
        Uri uri = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);

                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // A null insert throws here and the catch turns it into a null result, so the
                // write is skipped.
                Objects.requireNonNull(uri);
                // The stream is cast to FileOutputStream; any other stream type throws inside the
                // try and also gives null. Try-with-resources closes the stream.
                try (FileOutputStream outputStream = (FileOutputStream) contentResolver.openOutputStream(uri)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(outputStream)))
                        uri = null;
                }
            }
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }


    /**
     * Reads the view's drawing cache and scales it to the source photo's size without filtering.
     * Because the sticker view matches the photo's on-screen rectangle, the scale maps each
     * sticker onto the right source pixels. For example, a 1000x750 view over a 4000x3000 photo is
     * scaled by 4.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmp = Bitmap.createScaledBitmap(view.getDrawingCache(),
                srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * Draws bmp2 over bmp1 at the origin on a new bitmap of bmp1's size, then returns a mutable
     * ARGB_8888 copy. bmp2 and the intermediate bitmap are recycled here, so callers must not use
     * bmp2 afterwards. bmp1 is left alone.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        Bitmap outputBitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return outputBitmap;
    }

    /**
     * Saves the merged image off the main thread and returns its path or URI string. onPostExecute
     * turns a null result into a cancel and anything else into a result.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        /**
         * A weak reference, so the task does not keep the sticker view alive; if it is gone,
         * doInBackground skips the merge.
         */
        private final WeakReference<StickerView> reference;
        String imagePath;
        private Bitmap layer;

        public SaveTask(StickerView stickerView) {
            reference = new WeakReference<>(stickerView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // The layer is captured here, on the main thread, before the background work starts.
            layer = getBitmap(stickerView);
        }

        /**
         * Gives a content URI string on Android Q and later, and otherwise the result of
         * saveImageToSdcard. It gives srcPath if the view reference is gone, and null when there
         * is no photo or an exception is thrown.
         */
        @Override
        protected String doInBackground(Void... param) {
            try {
                if (srcBitmap != null) {
                    StickerView stickerView = reference.get();
                    if (stickerView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

							// The saved content URI is added to AppUtils.allTempPaths, and its
							// string form becomes the result.
							Uri uri = saveImagetoGallery(getActivity(),AppUtils.APP_NAME, overlay(srcBitmap, layer),AppUtils.BEARD);
							// A failed save leaves imagePath null, which cancels.
							if (uri != null) {
								AppUtils.allTempPaths.add(uri);
								imagePath = uri.toString();
							}




                        } else {

                            // Below Android Q the merged bitmap goes to saveImageToSdcard with the
                            // name AppUtils.BEARD and the value 100.
                            imagePath = saveImageToSdcard(getActivity(), AppUtils.BEARD, 100, overlay(srcBitmap, layer));

                        }
						return imagePath;
                    }
                    return srcPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            hideLoading();
            mBeardDone.setEnabled(true);
            if (resultPath != null) {
                setResult(resultPath);
            } else {
                removeFragment();
            }
            recycleBitmap(srcBitmap);
        }

    }

    /**
     * Non-cancelable HUD shown for the length of the save.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Passes the saved path to the listener, then removes the fragment, falling back to
     * commitAllowingStateLoss as removeFragment does.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    // Hides the stickers while the compare button is held down
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                stickerView.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Must be called before the user finishes or cancels, or the outcome is not reported.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        this.listner = stListner;
    }

    /**
     * Callback to the host for the fragment's outcome.
     */
    public interface EffectsClickListner {
        /**
         * Receives a content URI string on Android Q and later, otherwise the path from
         * saveImageToSdcard, or srcPath if the sticker view was gone during the save.
         */
        void onEffectApplied(String path);

        /**
         * Called on the cancel button, on back, when the photo cannot be decoded, when no
         * categories can be found and when the save gives no result.
         */
        void onEffectCancel();
    }

    /**
     * An error status carries no body and is handled as a failed request.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {

            // Any exception while handling the response is printed and dropped, which leaves the
            // download dialog as it is.
            try {
                MasterJson json = response.body();
                if (json == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The server's categories are copied into arrayCategory, and the first one is
                // shown before any database refresh, so its stickers come from whatever the
                // database already holds or from the network.
                int size = json.getCategories().length;
                arrayCategory = new MasterCategory[size];

                for (int i = 0; i < size; i++) {
                    arrayCategory[i] = json.getCategories()[i];
                }
                if (arrayCategory != null && arrayCategory.length > 0) {
                    showFirstCategoryItems();
                    // The stored version decides what gets refreshed. Identical strings skip every
                    // database write below.
                    String strDbVersion = dataSource.getVersionNameFromInfo();
                    String strServerVersion = json.getVersion();
                    // When the database holds no version, the whole master JSON is stored and the
                    // icon and banner service is started with it.
                    if (strDbVersion != null) {
                        if (!strDbVersion.contentEquals(strServerVersion)) {
                            if (isAdsChanged(strDbVersion, strServerVersion)) {
                                dataSource.updateAdsTable(json.getAds());
                            }
                            // The image and category tables are rebuilt only when the category
                            // part of the version is newer, and the rebuild starts only if
                            // deleting them succeeded.
                            if (isCategoryChanged(strDbVersion, strServerVersion)) {
                                if (dataSource.deleteImagesAndCategoryTable()) {
                                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                                    Intent service = new Intent(getActivity(), StoreIconBannerService.class);
                                    service.putExtra("listCategory", json);
                                    getActivity().startService(service);
                                }
                            }
                            // Records the server version, category count and type. This runs
                            // whether or not the tables were rebuilt.
                            dataSource.updateInfoTable(json.getCategory_count(), json.getType(), strServerVersion);
                        }
                    } else {
                        new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                        Intent service = new Intent(getActivity(), StoreIconBannerService.class);
                        service.putExtra("listCategory", json);
                        getActivity().startService(service);
                    }
                } else {
                    // An empty category list leaves nothing to show, so the fragment cancels.
                    removeFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also reached from onResponse when the body is null. It falls back to the categories
        // stored in the database, and with none stored it shows a toast and cancels.
        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {
                MasterCategory[] cateArray = dataSource.getAllCategories();
                if (cateArray != null && cateArray.length > 0) {
                    arrayCategory = new MasterCategory[cateArray.length];
                    for (int i = 0; i < cateArray.length; i++) {
                        arrayCategory[i] = cateArray[i];
                    }
                    showFirstCategoryItems();
                } else {
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    removeFragment();
                }
                // Dismissed here because, when the categories come from the database,
                // showFirstCategoryItems may have started a network request that will manage the
                // dialog on its own.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the category icons, then fills the sticker list for the first category from the
     * database (getImagesByCatId with 3) or, when none are stored, from the network through
     * callbackStickers.
     */
    private void showFirstCategoryItems() {
        try {
            if (arrayCategory != null && arrayCategory.length > 0) {
                MasterCategory category = arrayCategory[0];
                if (arrayCategory != null && arrayCategory.length > 0) {
                    setUpCategoryIconsRecyclerView(arrayCategory);
                }

                // Stickers from the database use HairStickerAdapter, while network results use
                // BeardStickerAdapter.
                StickerItem[] stickerItemArray = dataSource.getImagesByCatId(category.getCat_Id(), 3);
                if (stickerItemArray != null && stickerItemArray.length > 0) {
                    stickerItems = stickerItemArray;
                    HairStickerAdapter adapter = new HairStickerAdapter(stickerItemArray, getActivity());
                    beardListView.setVisibility(View.VISIBLE);
                    beardListView.setAdapter(adapter);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    callMainSticker = apiInterface.getStickerMain(category.getCat_Id());
                    callMainSticker.enqueue(callbackStickers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is the icon adapter's click listener, so taps arrive at catagoryIconClicked.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] catArray) {
        if (catArray != null && catArray.length > 0) {
            BallCatagoryIconsAdapter iconsAdapter = new BallCatagoryIconsAdapter(catArray, getActivity());
            iconsAdapter.setOnClickListner(this);
            beardCatTexts.setAdapter(iconsAdapter);
        }
    }

    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        // Shows the fetched stickers and hands the StickerMain to StoreStickersService. A null
        // response is ignored, and the dialog then stays up.
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response != null) {
                try {
                    StickerMain stickerMain = response.body();
                    // An error status carries no body and is handled as a failed request.
                    if (stickerMain == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // stickerItems is replaced along with the adapter so click positions keep
                    // matching the list.
                    stickerItems = stickerMain.getItems();
                    BeardStickerAdapter adapter = new BeardStickerAdapter(stickerMain.getItems(), getActivity());
                    beardListView.setVisibility(View.VISIBLE);
                    beardListView.setAdapter(adapter);
                    Intent service = new Intent(getActivity(), StoreStickersService.class);
                    service.putExtra("sticker_main", stickerMain);
                    getActivity().startService(service);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Hides the list but keeps its space in the layout, and dismisses the download dialog.
        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            beardListView.setVisibility(View.INVISIBLE);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    };

    /**
     * Uses the database copy unless the device is online and the stored count differs from the
     * category's count. An empty or null copy always goes to the network.
     */
    private void showStickerOnCategoryClicked(int catId, int pos) {
        try {
            StickerItem[] stickerItemArray = dataSource.getImagesByCatId(catId, 3);

            int totalCount = arrayCategory[pos].getCount();
            // Example: a category with a count of 20 and 12 stored stickers is fetched again when
            // online, but shows the 12 stored ones when offline.
            if (norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils.isNetworkAvailable(getActivity())
                    && stickerItemArray != null && stickerItemArray.length != totalCount) {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            } else {
                if (stickerItemArray != null && stickerItemArray.length > 0) {
                    stickerItems = stickerItemArray;
                    HairStickerAdapter adapter = new HairStickerAdapter(stickerItemArray, getActivity());
                    beardListView.setVisibility(View.VISIBLE);
                    beardListView.setAdapter(adapter);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    callMainSticker = apiInterface.getStickerMain(catId);
                    callMainSticker.enqueue(callbackStickers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one interstitial into nInterstitial. This runs in onCreateView and after each
     * access-dialog confirmation that finds no ad.
     */
    private void setAdmobAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {


                super.onAdLoaded(interstitialAd);
                // Also sets the paid-event listener, which passes each ad value to CommonMethods,
                // and the full-screen callbacks that clear nInterstitial once the ad is used.
                nInterstitial = interstitialAd;
                nInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, "YOUR_INTERSTITIAL_AD_UNIT_ID");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                nInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // NorbeVelApplication.adOverlap is true only while the ad is on screen,
                        // and it is reset when the ad is dismissed or fails to show or load.
                        NorbeVelApplication.adOverlap = false;
                        nInterstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        NorbeVelApplication.adOverlap = false;
                        nInterstitial = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        NorbeVelApplication.adOverlap = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                NorbeVelApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                nInterstitial = null;
            }
        });
    }

    public RewardedInterstitialAd rewardedVideo = null;

    private void loadRewardedVideoAd() {
    }
}
