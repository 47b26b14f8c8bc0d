/*
 * Lets the user lay a hair sticker over a photo, set its opacity and save the merged picture.
 * onCreateView decodes the source image, sizes the sticker view to the image's on-screen bounds
 * and asks the server for the category list through callBackMaster, which falls back to the local
 * database when the request fails. A chosen category fills the sticker list, either from the
 * database or from the server through callbackStickers, and tapping an item puts that item's
 * stored image into the sticker view. Done runs SaveTask, which captures the sticker layer, draws
 * it over the source bitmap, saves the result and hands the path to the EffectsClickListner before
 * removing the fragment. Categories from AppUtils.ALLOWED_CATEGORIES on must be unlocked through a
 * dialog that shows an interstitial ad when one is loaded.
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
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The fragment is its own listener in four roles: clicks on the close, clear and done controls,
 * touches on the compare button, changes of the opacity seek bar, and clicks on category icons
 * from BallCatagoryIconsAdapter.
 */
public class HairFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BallCatagoryIconsAdapter.CatagoryIconsClickListner {

    public static final int LAYOUT_ID = R.layout.fragment_hair;

    @BindView(R.id.hair_sticker_view)
    StickerView stickerView;

    /**
     * Shows the source bitmap; its image matrix decides the size given to the sticker view, so
     * stickers line up with the displayed image.
     */
    @BindView(R.id.hair_frameImageview)
    ImageViewTouch mImageView;

    @BindView(R.id.img_hair_clear)
    ImageView mHairClear;

    @BindView(R.id.img_hair_done)
    ImageView mHairDone;

    /**
     * While this button is held, the sticker layer is hidden so the user sees the untouched photo.
     */
    @BindView(R.id.compare_hair)
    ImageView comparehair;

    @BindView(R.id.hair_category_recycler_view)
    RecyclerView hairCatTexts;

    @BindView(R.id.hair_recycler_view)
    RecyclerView hairListView;

    /**
     * Holds the opacity controls; it becomes visible once any sticker item has been tapped.
     */
    @BindView(R.id.hair_adjustLayout)
    RelativeLayout adjustLayout;

    @BindView(R.id.hair_img_clear)
    ImageView clearFragment;

    @BindView(R.id.hairContainer)
    RelativeLayout stickerContainer;

    @BindView(R.id.hair_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;

    private KProgressHUD progressHUD;

    /**
     * Decoded source image: the base of the merged picture and the target size of the captured
     * sticker layer. It is recycled after every save attempt.
     */
    private Bitmap srcBitmap;
    private String srcPath;

    /**
     * The string "inter_premium_hair_styles" in these preferences, "1" by default and compared
     * without case, decides whether interstitials are loaded and shown.
     */
    private SharedPreferences preferences;
    /**
     * Loaded interstitial, or null when none is loaded or after one has been shown or has failed
     * to show; the unlock dialog branches on this null check.
     */
    private InterstitialAd nInterstitial;
    private Context mContext;

    /**
     * Counts Proceed presses in the unlock dialog while no ad is loaded; presses one to three only
     * show a message, the fourth unlocks the category and resets it to 0.
     */
    private int countadnotdisplay = 0;

    /**
     * Receives the saved path or the cancel; set through setOnEfectClickListner, and when it is
     * null results are simply dropped.
     */
    private EffectsClickListner listner;

    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;

    @BindView(R.id.hair_title_text)
    TextView titleText;


    private Call<StickerMain> callMainSticker;
    private ApiInterface apiInterface;
    private DbDataSource dataSource;
    /**
     * Categories from the server or the database; the position reported by the icon adapter
     * indexes into this array.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Blocking "Downloading..." dialog, shown at creation and on each category load and dismissed
     * when a sticker list is set or a request fails.
     */
    private SpotsDialog dialog;
    /**
     * Holds the clicked position in arrayCategory, which the unlock dialog later uses to find the
     * category to unlock and load.
     */
    private int currentCatId;
    /**
     * Items behind the sticker list now on screen; the item click handler indexes this array by
     * adapter position, so it must be replaced together with the adapter.
     */
    private StickerItem[] stickerItems;
    private AdRequest adRequest;
    private CommonMethods commonMethods;


    /**
     * Handles a category's sticker list from the server: it shows the items, starts
     * StoreStickersService with the whole StickerMain so the images can be kept locally, and
     * closes the download dialog.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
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
                    // Assigned before the adapter is set so that an item tap can never index a
                    // different array than the one displayed.
                    stickerItems = stickerMain.getItems();
                    HairStickerAdapter adapter = new HairStickerAdapter(stickerMain.getItems(), getActivity());

                    hairListView.setVisibility(View.VISIBLE);
                    hairListView.setAdapter(adapter);

                    Intent intent = new Intent(getActivity(), StoreStickersService.class);
                    intent.putExtra("sticker_main", stickerMain);
                    getActivity().startService(intent);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // On failure the list is hidden and the dialog closed; stickerItems keeps whatever it
            // held before.
            try {
                hairListView.setVisibility(View.INVISIBLE);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the category list from the server and decides what local data to refresh by
     * comparing versions. With a stored "ab12_5" and an online "ab13_6", the category part 12
     * against 13 and the ads part 5 against 6 both count as changed, so the ads table is updated
     * and the categories are deleted and stored again.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                MasterJson masterJson = response.body();
                // An error status carries no body and is handled as a failed request.
                if (masterJson == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                MasterCategory[] items = masterJson.getCategories();
                // Categories are copied into a new array, so arrayCategory does not share the
                // array held by masterJson.
                arrayCategory = new MasterCategory[items.length];

                for (int i = 0; i < arrayCategory.length; i++) {
                    arrayCategory[i] = items[i];
                }

                // A server list with no categories removes the fragment, since there is nothing to
                // pick from.
                if (arrayCategory != null && arrayCategory.length > 0) {
                    showFirstCategoryItems();
                    // Categories are shown before the version work, so the user sees them even if
                    // the storage steps throw and the exception is swallowed below.
                    String local_version = dataSource.getVersionNameFromInfo();
                    String online_version = masterJson.getVersion();
                    // A null local version means nothing has been stored yet, so the whole list is
                    // stored and the icons and banners are fetched with no comparison.
                    if (local_version != null) {
                        if (!local_version.contentEquals(online_version)) {
                            if (isAdsChanged(local_version, online_version)) {
                                dataSource.updateAdsTable(masterJson.getAds());
                            }

                            if (isCategoryChanged(local_version, online_version)) {
                                // Category data is stored again only when the old image and
                                // category tables were deleted, so the new rows are not written on
                                // top of the old ones.
                                if (dataSource.deleteImagesAndCategoryTable()) {
                                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());

                                    Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                                    intent.putExtra("listCategory", masterJson);
                                    getActivity().startService(intent);
                                }
                            }
                            // The info table takes the online version whenever the two versions
                            // differed, so later runs compare against it.
                            dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType()
                                    , online_version);
                        }
                    } else {
                        new StoreMasterJSONAsynTask(getActivity()).execute(response.body());

                        Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                        intent.putExtra("listCategory", masterJson);
                        getActivity().startService(intent);
                    }
                } else {
                    removeFragment();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {
                MasterCategory[] dbCategories = dataSource.getAllCategories();
                if (dbCategories != null && dbCategories.length > 0) {
                    arrayCategory = new MasterCategory[dbCategories.length];
                    for (int i = 0; i < dbCategories.length; i++) {
                        arrayCategory[i] = dbCategories[i];
                    }
                    showFirstCategoryItems();

                } else {
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    removeFragment();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The dialog cannot be cancelled by touch or back, so it stays until a sticker list is shown
     * or a request fails.
     */
    private void initProgressBar() {
        dialog = new SpotsDialog(mContext, "Downloading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    // The category version sits between the two-character prefix and the next underscore.
    private boolean isCategoryChanged(String localVersion, String serverVersion) {
        boolean isCategoryChanged = true;
        try {
            int local = Integer.parseInt(localVersion.substring(2, localVersion.indexOf("_", 2)));
            int server = Integer.parseInt(serverVersion.substring(2, serverVersion.indexOf("_", 2)));
            isCategoryChanged = local < server;
        } catch (Exception ex) {

        }

        return isCategoryChanged;

    }

    // The ads version is the part after the last underscore.
    private boolean isAdsChanged(String localVersion, String serverVersion) {
        boolean isAdsChanged = true;
        try {
            int local = Integer.parseInt(localVersion.substring(localVersion.lastIndexOf("_") + 1));
            int server = Integer.parseInt(serverVersion.substring(serverVersion.lastIndexOf("_") + 1));
            isAdsChanged = server > local;
        } catch (Exception ex) {
        }

        return isAdsChanged;

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LAYOUT_ID, viewGroup, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        commonMethods = new CommonMethods(getActivity());
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The interstitial is loaded early so that it may be ready when the unlock dialog needs
        // it.
        if (preferences.getString("inter_premium_hair_styles", "1").equalsIgnoreCase("1")){

            setAdmobAds();
        }
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        srcPath = getArguments().getString("srcPath");
        if (srcPath == null) {
            removeFragment();
        }
        Uri srcUri = Uri.parse(getArguments().getString("srcUri"));
        String bodyTypeText = getArguments().getString("bodyType");
        titleText.setText(bodyTypeText);

        try {
            // From Q on the image is read through the content resolver from srcUri; older versions
            // decode the file at srcPath directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    srcBitmap = BitmapFactory.decodeFileDescriptor(getActivity().getContentResolver().openFileDescriptor(srcUri, "r").getFileDescriptor(), null, new BitmapFactory.Options());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                srcBitmap = BitmapFactory.decodeFile(srcPath);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);

        initStickerView();

        if (srcBitmap != null) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);

            // Maps the image's intrinsic bounds through the display matrix to get its on-screen
            // rectangle, and gives the sticker view exactly that size. A 2000x1000 image shown at
            // scale 0.5 yields a 1000x500 sticker view, which getBitmap later scales back up to
            // 2000x1000.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                RectF rect = new RectF();
                rect.right = mImageView.getDrawable().getIntrinsicWidth();
                rect.bottom = mImageView.getDrawable().getIntrinsicHeight();
                mImageView.getImageMatrix().mapRect(rect);

                stickerView.getLayoutParams().height = (int) rect.height();
                stickerView.getLayoutParams().width = (int) rect.width();
                // The size takes effect in a layout pass, asked for only while the view differs
                // from it, since this listener runs after every pass.
                if (stickerView.getWidth() != (int) rect.width() || stickerView.getHeight() != (int) rect.height())
                    stickerView.requestLayout();
            });
        } else {
            removeFragment();
        }

        // Touching the photo outside any sticker hides the sticker controls. Returning true
        // consumes the event, so the image view's own touch handling does not run.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                stickerView.enableAll(false);
                stickerView.invalidate();
                return true;
            }
        });

        comparehair.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);

        // The dialog is shown before the category request starts and is closed by whichever
        // callback ends the load.
        initProgressBar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        hairListView.setLayoutManager(layoutManager);

        // A tap looks up the item's image bytes in the database by its actual URL; when none are
        // stored yet, nothing is placed. With a sticker selected, its drawable is swapped and the
        // current alpha applied, keeping its position; otherwise all stickers are removed first,
        // so the tap leaves exactly the new sticker.
        hairListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                StickerItem stickerItem = stickerItems[position];
                byte[] bytes = dataSource.getImageByUrl(stickerItem.getActualitem_url());
                if (bytes != null) {
                    if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                        adjustLayout.setVisibility(View.VISIBLE);
                        stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
                        stickerView.getCurrentSticker().setAlpha(alphaProgress);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    } else {

                        stickerView.removeAllStickers();
                        stickerView.addSticker(new BitmapStickerIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length)), Gravity.CENTER));
                    }
                }
                adjustLayout.setVisibility(View.VISIBLE);
            }

        }));

        hairCatTexts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        hairCatTexts.setItemAnimator(new DefaultItemAnimator());

        // Retrofit delivers callbacks on the main thread, which cannot run them before
        // onCreateView returns, so dataSource, opened below in this same method, is ready when
        // callBackMaster uses it.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getHairMasterJson().enqueue(callBackMaster);
        dataSource = new DbDataSource(mContext);
        dataSource.openDatabase();

        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);

        enableOnClickListner();
        return view;

    }

    private void enableOnClickListner() {
        mHairClear.setOnClickListener(this);
        mHairDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    /**
     * Sets up an unlocked, constrained sticker view with borders. Tapping a sticker shows the
     * controls of all stickers, and finishing a drag or a zoom hides them again.
     */
    private void initStickerView() {

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.controlBorders(true, true);
        stickerView.setConstrained(true);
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
     * The listener hears of the cancel before the fragment is removed. commit throws once the
     * activity's state is saved, and the fallback then removes the fragment with
     * commitAllowingStateLoss.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(HairFragment.this).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(HairFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        stickerView.enableAll(false);
        stickerView.invalidate();

        switch (view.getId()) {
            case R.id.close_sticker_view:
                if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
            case R.id.img_hair_clear:
                removeFragment();
                break;
            case R.id.img_hair_done:
                // Done is disabled so that a second press cannot start another SaveTask;
                // onPostExecute enables it again.
                mHairDone.setEnabled(false);
                setResult();
                break;
            default:
                break;
        }
    }

    /**
     * If starting the task throws, the fragment is removed as cancelled, so the user is never left
     * on a screen with no way out.
     */
    private void setResult() {
        try {
            new SaveTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            removeFragment();
        }
    }

    /**
     * onPreExecute runs on the main thread, so the sticker layer is captured there; doInBackground
     * merges and saves it, and onPostExecute reports the result and then recycles srcBitmap,
     * whatever the outcome.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        private String imagePath;
        private Bitmap layer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            layer = getBitmap(stickerView);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (srcBitmap != null) {
                    // From Q on, the merged image goes to MediaStore and the returned content Uri
                    // string is used as the path. It is also added to AppUtils.allTempPaths; a
                    // failed save leaves no Uri to parse and ends in the catch, which cancels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imagePath = Objects.toString(saveImagetoGallery(mContext, norbevel.bodyshapeeditor.photoeditor.util.AppUtils.APP_NAME,
                                overlay(srcBitmap, layer), AppUtils.HAIR), null);
                        AppUtils.allTempPaths.add(Uri.parse(imagePath));

                    } else {
                        // Before Q the merged image is written by saveImageToSdcard at quality
                        // 100, and its return value is the path handed on.
                        imagePath = saveImageToSdcard(mContext, AppUtils.HAIR, 100, overlay(srcBitmap, layer));
                    }
                    return imagePath;
                } else {
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            mHairDone.setEnabled(true);
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
            recycleBitmap(srcBitmap);
        }
    }

    /**
     * Only does work from Q on; on older versions it returns null. Any failure, including a null
     * insert Uri caught by requireNonNull or a failed write, is swallowed, and null is returned.
     */
    public Uri saveImagetoGallery(Context context, String folderName, Bitmap bitmap, String filename) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The entry is named from the given filename plus ".jpg" and placed under Pictures
                // in a folder named by folderName.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Objects.requireNonNull(uri);
                // try-with-resources closes the stream even when compress fails; a stream that
                // cannot be opened fails requireNonNull and falls to the outer catch.
                try (FileOutputStream stream = (FileOutputStream) resolver.openOutputStream(uri)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(stream)))
                        uri = null;
                }

            }
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * Captures the sticker view's drawing cache and scales it to the source bitmap's size without
     * filtering, so layer pixels line up with the source pixels. The cache is destroyed after the
     * copy is made.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        view.destroyDrawingCache();
        return bitmap;

    }

    /**
     * Draws bmp1, then bmp2, both at the origin with no scaling, so bmp2 must match bmp1's size,
     * which getBitmap ensures. The result is a mutable ARGB_8888 copy; the layer and the
     * intermediate bitmap are recycled, while bmp1 is left for the caller.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        Bitmap bitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return bitmap;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * The wait indicator cannot be cancelled, so the user cannot leave while the save runs.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * The path goes to the listener before the fragment is removed, with the same fallback to
     * commitAllowingStateLoss as removeFragment.
     */
    private void setResult(String imagePath) {
        if (listner != null) {
            listner.onEffectApplied(imagePath);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(HairFragment.this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(HairFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Implemented by the host: onEffectApplied gets the saved path (a content Uri string from Q
     * on), and onEffectCancel is called on clear, back, failure or an empty category list.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String imagePath);

        void onEffectCancel();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                stickerView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * The fragment must get a listener here for a save or a cancel to reach its host.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        listner = stListner;
    }

    /**
     * Fills the category icons and shows the first category's stickers from the database; when
     * none are stored, that category is requested from the server through callbackStickers.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory masterCategory = arrayCategory[0];
            if (arrayCategory != null && arrayCategory.length > 0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }

            StickerItem[] arrayItems = dataSource.getImagesByCatId(masterCategory.getCat_Id(), 3);

            if (arrayItems != null && arrayItems.length > 0) {
                stickerItems = arrayItems;
                HairStickerAdapter adapter = new HairStickerAdapter(arrayItems, mContext);

                hairListView.setVisibility(View.VISIBLE);
                hairListView.setAdapter(adapter);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } else {
                callMainSticker = apiInterface.getStickerMain(masterCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    private void setUpCategoryIconsRecyclerView(MasterCategory[] categories) {
        BallCatagoryIconsAdapter adapter = new BallCatagoryIconsAdapter(categories, mContext);
        adapter.setOnClickListner(this);
        hairCatTexts.setAdapter(adapter);
    }

    /**
     * With a network, stored stickers are used only when their count equals the category's
     * declared count, so a partly stored category is fetched again. Declared 20 and stored 12
     * sends a request online, while offline the 12 are shown. Offline with nothing stored still
     * sends the request, which then fails and hides the list.
     */
    private void showStickerOnCategoryClicked(int catId, int positionCat) {

        StickerItem[] dbStickers = dataSource.getImagesByCatId(catId, 3);
        int declaredCount = arrayCategory[positionCat].getCount();

        if (norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils.isNetworkAvailable(mContext)) {
            if (dbStickers != null && dbStickers.length == declaredCount && dbStickers.length > 0) {

                stickerItems = dbStickers;
                HairStickerAdapter adapter = new HairStickerAdapter(dbStickers, mContext);

                hairListView.setVisibility(View.VISIBLE);
                hairListView.setAdapter(adapter);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }

        } else {
            if (dbStickers != null && dbStickers.length > 0) {
                stickerItems = dbStickers;
                HairStickerAdapter adapter = new HairStickerAdapter(dbStickers, mContext);
                hairListView.setVisibility(View.VISIBLE);
                hairListView.setAdapter(adapter);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } else {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    /**
     * Alpha of the selected sticker, also applied when a new image replaces it. It starts at
     * 255, fully opaque.
     */
    private int alphaProgress = 255;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alphaProgress = 50 + progress;
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(alphaProgress);
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }
    }

    @Override
    public void catagoryIconClicked(int position) {
        try {
            currentCatId = position;
            if (currentCatId >= norbevel.bodyshapeeditor.photoeditor.util.AppUtils.ALLOWED_CATEGORIES) {
                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(arrayCategory[currentCatId].getCat_Id());
                if (isUnlocked) {
                    loadCategoryData(currentCatId);
                } else {
                    showAccessDialog();
                }
            } else {
                loadCategoryData(currentCatId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Proceed needs a network. With an ad loaded, it shows the ad and unlocks and loads the
     * category at once, without waiting for the ad to end. With no ad, presses one to three only
     * show a message and the fourth unlocks anyway; each such press also starts a new ad load when
     * the preference allows it.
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
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            if (norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils.isNetworkAvailable(getActivity())) {
                                if (nInterstitial != null){
                                    dialog.dismiss();
                                    displayFullscreenAd();
                                    dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");
                                    loadCategoryData(currentCatId);
                                }else {
                                    countadnotdisplay++;
                                    if (countadnotdisplay <= 3){
                                        Toast.makeText(getActivity(), "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                    }else {
                                        dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");
                                        loadCategoryData(currentCatId);
                                        countadnotdisplay = 0;
                                    }
                                    if (preferences.getString("inter_premium_hair_styles", "1").equalsIgnoreCase("1")){
                                        setAdmobAds();
                                    }

                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The preference is checked again here, so an ad that is already loaded is not shown once the
     * flag is no longer "1".
     */
    private void displayFullscreenAd(){
        if (preferences.getString("inter_premium_hair_styles", "1").equalsIgnoreCase("1")){
            if (nInterstitial != null){
                nInterstitial.show(getActivity());
            }
        }

    }
    /**
     * Position -1 is ignored. The dialog is shown before the load and is dismissed by the list
     * display or by the sticker request callbacks.
     */
    private void loadCategoryData(int clickedCatPosition) {
        if (clickedCatPosition != -1) {
            try {
                if (dialog != null){
                    dialog.show();
                }
                showStickerOnCategoryClicked(arrayCategory[clickedCatPosition].getCat_Id(), clickedCatPosition);

            } catch (Exception ex) {
                ex.printStackTrace();


            }
        }
    }

    /**
     * Loads an interstitial and, once it is loaded, reports paid impressions and daily revenue
     * through CommonMethods. NorbeVelApplication.adOverlap is true only while the ad is on screen.
     * After the ad is dismissed or fails to show, nInterstitial is cleared, so the next Proceed
     * press takes the no-ad path, which starts a new load.
     */
    private void setAdmobAds(){
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(),"ca-app-pub-0000000000000000/0000000000",adRequest,new InterstitialAdLoadCallback(){

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                nInterstitial = interstitialAd;
                nInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);

                    }
                });

                nInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        NorbeVelApplication.adOverlap = false;
                        nInterstitial = null;


                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        NorbeVelApplication.adOverlap = false;
                        nInterstitial =null;


                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        NorbeVelApplication.adOverlap = true;

                    }

                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load clears the ad and the overlap flag, so the unlock dialog counts
                // the press and falls back to its message.
                super.onAdFailedToLoad(loadAdError);
                NorbeVelApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                nInterstitial =null;
            }
        });

    }
}
