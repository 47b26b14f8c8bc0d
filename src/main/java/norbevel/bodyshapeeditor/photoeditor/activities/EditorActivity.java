/*
 * Runs the photo editing screen: it decodes the image named by the "imagePath" extra, saves a
 * working copy and shows it, then sends each tool button to a tool fragment, the body-edit
 * fragment, the rotation screen or the sticker picker. resultPath and resultUri hold the current
 * working image. Each tool fragment that swapToFragmentView builds gets them as "srcPath" and
 * "srcUri", and onEffectApplied, the body-edit done callback and handleCropResult move them to the
 * new output. Stickers sit in a StickerView sized over the displayed photo, and sharing captures
 * photo and stickers together, writes them out and opens the share screen. Three interstitial ads
 * are loaded in onCreate when their preference flags allow and are shown after a tool or rotation,
 * after a cancel or share, and on a confirmed exit, which also deletes the working copies recorded
 * in AppUtils.allTempPaths and the temp folder.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import norbevel.bodyshapeeditor.global.stickers.ui.MainStickerFragment;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.fragment.BodyEditFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.AdjustFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.BeardFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.BlemishFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.BlurFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.ChestFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.CropFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.HairColorFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.HairFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.LiveFiltersFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.MuscleFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.SkinColorFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.SmoothFragment;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.URotate;
import norbevel.bodyshapeeditor.stickerlib.ui.AccessoriesActivity;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;
import com.bramerel.sharekit.Photoshare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * The tool fragments reach this activity through setOnEfectClickListner(this): onEffectApplied
 * reports a new output path and onEffectCancel a closed tool. BodyEditFragment reports through
 * onCancelPressed and through the OptionChoose listener set in setBodyEditFragment, and
 * onStickerSelected implements MainStickerFragment's listener interface.
 */
public class EditorActivity extends FileHandlerActivity implements BodyEditFragment.CancelPressed,
        View.OnClickListener, AdjustFragment.EffectsClickListner, BlurFragment.EffectsClickListner, SkinColorFragment.EffectsClickListner
        , ChestFragment.EffectsClickListner, BeardFragment.EffectsClickListner, HairFragment.EffectsClickListner, CropFragment.EffectsClickListner, SmoothFragment.EffectsClickListner, BlemishFragment.EffectsClickListner, MuscleFragment.EffectsClickListner, LiveFiltersFragment.EffectsClickListner, HairColorFragment.EffectsClickListner, MainStickerFragment.StickerSelectedListner {
    /**
     * Set once in onCreate from the inherited width and height fields minus 4 dp and 109 dp. With
     * width 1080 and density 3.0, areaWidth is 1080 - 12 = 1068. Being static, the value is shared
     * by all instances and the last onCreate wins.
     */
    public static int areaWidth;
    public static int areaHeight;
    /**
     * Working bitmap for the body editor and saveEffect. onCreate sets it to the decoded start
     * image, setBodyEditFragment replaces it with a fresh decode of resultPath when that succeeds,
     * and saveEffect swaps in a mutable copy. onEffectApplied and handleCropResult leave it as it
     * is.
     */
    public Bitmap mCurrentBitmap;
    /**
     * Undo counters used by addMainState: currentId is the step on screen, lastId the newest saved
     * step, and mIdRequisite is set equal to lastId after each save. All start at 0, so the first
     * saved state is main_1.png.
     */
    public int currentId;
    public int lastId;
    public int mIdRequisite;
    public ScaleImage imgPerson1;
    public boolean isBlocked = true;
    /**
     * Canvas over the mutable copy made in saveEffect; it is rebuilt on every call because the
     * copy is a new bitmap each time.
     */
    Canvas myCanvasView;
    @BindView(R.id.main_frameView)
    FrameLayout mainFrameview;
    @BindView(R.id.edit_fragment_layout)
    FrameLayout fragmentLayout;

    @BindView(R.id.edit_imageview)
    ImageView imageContainer;

    @BindView(R.id.edit_category_layout)
    LinearLayout categotyLayout;
    @BindView(R.id.edit_bottom_body_layout)
    HorizontalScrollView bodyLayout;
    @BindView(R.id.edit_bottom_stickers_layout)
    HorizontalScrollView stickersLayout;

    @BindView(R.id.edit_bottom_adjust_layout)
    LinearLayout adjustLayout;

    @BindView(R.id.edit_bottom_layout)
    RelativeLayout optionsLayout;

    @BindView(R.id.img_edit_category_body)
    ImageView categoryBody;
    @BindView(R.id.img_edit_category_stickers)
    ImageView categoryStickers;
    @BindView(R.id.img_edit_category_filters)
    ImageView categoryFilters;
    @BindView(R.id.img_edit_category_adjust)
    ImageView categoryAdjust;

    @BindView(R.id.btn_share)
    FloatingActionButton btnShare;
    //Adjust
    @BindView(R.id.text_adjust)
    TextView btnAdjust;
    @BindView(R.id.text_focus)
    TextView btnFocus;
    TextView btnBlur;
    @BindView(R.id.text_crop)
    TextView btnCrop;

    @BindView(R.id.text_Beard)
    TextView btnBeard;
    @BindView(R.id.text_hair)
    TextView btnHair;
    @BindView(R.id.text_hair_color)
    TextView btnHairColor;
    @BindView(R.id.text_accessories)
    TextView btnAccessories;

    @BindView(R.id.text_refine)
    TextView btnRefine;
    @BindView(R.id.text_skin_color)
    TextView btnSkinColor;
    @BindView(R.id.text_hips)
    TextView btnHips;
    @BindView(R.id.text_muscles)
    TextView btnMuscles;
    @BindView(R.id.text_slim)
    TextView btnSlim;
    @BindView(R.id.text_chest)
    TextView btnChest;
    @BindView(R.id.text_abs)
    TextView btnAbs;

    @BindView(R.id.text_tattoo)
    TextView btnTattoo;
    @BindView(R.id.text_scale)
    TextView btnScale;

    @BindView(R.id.text_rotate)
    TextView btnRotate;

    @BindView(R.id.text_smooth)
    TextView btnSmooth;

    @BindView(R.id.text_cleanser)
    TextView btnCleanser;


    @BindView(R.id.stickerContainer)
    RelativeLayout stickerContainer;
    /**
     * Tool keys for swapToFragmentView. Only 17 of the 26 values have a branch there; TATTOO,
     * ROTATE, COLORlENS, LIPS, BLUSH, FOUNDATION, EYES, WHITTEN and BLUR reach its
     * IllegalStateException. onClick handles tattoo and rotate without this method.
     */
    public enum FragmentsList {
        ABS, CHEST, TATTOO, SLIM, MUSCLE, HEIGHT, SKINCOLOR, ADJUST, FOCUS, CROP, ROTATE, SMOOTH, BEARD, HAIR, HAIRCOLOR, COLORlENS, CLEANSER, FILTERS, LIPS,
        BLUSH, FOUNDATION, EYES, WHITTEN, BLUR, REFINE, HIPS
    }
    private KProgressHUD progressHUD;
    /**
     * The current working image. Before Q resultPath is a file path and resultUri its file URI. On
     * Q, loadBitmap and SaveTaskBody store a MediaStore content URI string in resultPath and parse
     * it back into resultUri, while handleCropResult stores the rotation output's plain file path.
     * Tools and rotation start from these two fields.
     */
    private Uri resultUri;
    private String resultPath;
    private BodyEditFragment bodyEditFragment;
    private SharedPreferences preferences;
    /**
     * One interstitial per moment: nInterstitial on a confirmed exit, mInterstitial after a
     * cancelled tool or a share, cInterstitial after an applied tool or a rotation. Each field is
     * set to null once its ad is dismissed or fails, so a loaded ad shows at most once; in this
     * class only mInterstitial is loaded again, when the share screen returns.
     */
    private InterstitialAd nInterstitial;
    private InterstitialAd mInterstitial,cInterstitial;
    /**
     * Request codes checked in onActivityResult: 30 for the share screen and 11 for
     * AccessoriesActivity. The rotation screen comes back under URotate.REQUEST_CROP, which must
     * differ from both.
     */
    private final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT = 30;
    private final int STICKER_REQUEST_CODE = 11;
    /**
     * Display size in pixels, read in onCreate from the display metrics of imgPerson1's context.
     */
    private int screenwidth;
    private int screenheight;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.sticker_fragment_holder)
    FrameLayout rohitStickerContainer;
    @BindView(R.id.floating_sticker_frag_close)
    FloatingActionButton stickerDone;
    @BindView(R.id.floating_sticker_frag_done)
    FloatingActionButton stickerCancel;
    /**
     * Shared by both floating buttons: either one hides the sticker picker holder and both
     * buttons. While that holder is visible, onClick ignores every other button.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
        }
    };
    /**
     * Receives the value of each paid ad impression in the three onPaidEvent callbacks.
     */
    private CommonMethods commonMethods;
    private Context mContext;

    /**
     * Called by a tool fragment with the path of its output. It restores the bottom bars and the
     * share button, makes the output the working image, shows it and then shows the crop
     * interstitial if one is loaded. On Q filePath is parsed as a URI string; before Q it is
     * wrapped as a file. The tool frame stays as it is and mCurrentBitmap is not updated.
     */
    @Override
    public void onEffectApplied(String filePath) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        this.resultPath = filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resultUri = Uri.parse(resultPath);
        } else {
            resultUri = Uri.fromFile(new File(resultPath));
        }

        Log.e("resultpath1", this.resultPath);
        Log.d("effected uri path : ", "" + this.resultPath);

        setResultBitmap(resultPath);
        dispalyCropInterstitialAd();
    }

    /**
     * Called when a tool closes without a result: bars and share button come back, the tool frame
     * is hidden, the working image stays as it was, and the share interstitial is shown if one is
     * loaded.
     */
    @Override
    public void onEffectCancel() {

        btnShare.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        dispalyShareInterstitialAd();
    }

    @Override
    public void onStickerSelected(Bitmap sticker) {
        loadStcker(sticker);
    }

    /**
     * BodyEditFragment's cancel: the live edit frame is hidden and the ImageView is shown again
     * with whatever image it held, while resultPath keeps the last saved file.
     */
    @Override
    public void onCancelPressed(boolean isTapped) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        mainFrameview.setVisibility(View.INVISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: ButterKnife.bind must run before any bound view is used, mContext must be set
     * before loadBitmap, and the sticker view is set up before the image so that the layout
     * listener below can size it. The ad requests need only the activity, commonMethods and the
     * preferences, so they run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Set before loadBitmap, which passes mContext to saveImagetoGallery.
        mContext = this;
        NorbeVelApplication.adOverlap = false;
        commonMethods = new CommonMethods(mContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each ad flag is read as a string; the default "1", in any case, enables the ad and any
        // other value skips loading it. The display methods check the same key again before
        // showing.
        if (preferences.getString("inter_editor_back", "1").equalsIgnoreCase("1")) {
            setAdmobAds();
        }
        if (preferences.getString("inter_editor_done", "1").equalsIgnoreCase("1")) {
            setShareAdmobAds();
        }

        if (preferences.getString("inter_editor_crop", "1").equalsIgnoreCase("1")) {
            setAdmobAdsCrop();
        }
        ButterKnife.bind(this);
        // Fresh list for this session of the MediaStore rows that loadBitmap and SaveTaskBody
        // create; on Q, confirming exit deletes each of them. SaveTaskBody adds to it without a
        // null check, so it has to exist before any body edit is saved.
        AppUtils.allTempPaths = new ArrayList<>();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mContext = this;
        // Built once; showLoading sets its label and makes it non-cancellable each time it is
        // shown.
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        imgPerson1 = findViewById(R.id.img_person1);
        // loadBitmap returns null when decoding or saving fails, and onCreate then toasts and
        // finishes in the else branch below.
        Bitmap startBitmap = loadBitmap();
        DisplayMetrics metrics = imgPerson1.getContext().getResources().getDisplayMetrics();
        screenwidth = metrics.widthPixels;
        screenheight = metrics.heightPixels;
        categoryBody.setImageResource(R.drawable.ic_body_active);

        initStickerView();
        if (startBitmap != null && !startBitmap.isRecycled()) {
            imageContainer.setImageBitmap(startBitmap);
            mCurrentBitmap = startBitmap;
            // Size the sticker view to the area the image actually occupies on screen.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF actualImageRect = new RectF();
                    // The drawable's intrinsic rectangle is mapped through the ImageView's matrix
                    // to get its on-screen size. With a matrix scaling by 0.5, a 2000 x 1000
                    // drawable maps to 1000 x 500, and the sticker view gets those dimensions.
                    actualImageRect.right = imageContainer.getDrawable().getIntrinsicWidth();
                    actualImageRect.bottom = imageContainer.getDrawable().getIntrinsicHeight();
                    imageContainer.getImageMatrix().mapRect(actualImageRect);
                    stickerView.getLayoutParams().height = (int) actualImageRect.height();
                    stickerView.getLayoutParams().width = (int) actualImageRect.width();
                    // The size takes effect in a layout pass, asked for only while the view
                    // differs from it, since this listener runs after every pass.
                    if (stickerView.getWidth() != (int) actualImageRect.width() || stickerView.getHeight() != (int) actualImageRect.height())
                        stickerView.requestLayout();
                } catch (Exception e) {
                    // If the ImageView has no drawable, getDrawable() returns null and the call
                    // throws; the exception is printed and the sticker view keeps its previous
                    // size.
                    e.printStackTrace();
                }

            });
        } else {
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            EditorActivity.this.finish();
        }

        // Opens the sticker picker at once when the intent carries "sticker_category"; otherwise
        // hides its holder and buttons.
        rohitChanges();

        stickerDone.setOnClickListener(floatingListner);
        stickerCancel.setOnClickListener(floatingListner);
        // Every tool and category button routes to onClick below, which switches on the view id.
        btnAbs.setOnClickListener(this);
        btnChest.setOnClickListener(this);
        btnTattoo.setOnClickListener(this);
        btnMuscles.setOnClickListener(this);
        btnSlim.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnHips.setOnClickListener(this);
        btnRefine.setOnClickListener(this);
        btnAdjust.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnBeard.setOnClickListener(this);
        btnSmooth.setOnClickListener(this);
        btnCleanser.setOnClickListener(this);
        btnHair.setOnClickListener(this);
        btnHairColor.setOnClickListener(this);
        btnAccessories.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSkinColor.setOnClickListener(this);
        categoryBody.setOnClickListener(this);
        categoryStickers.setOnClickListener(this);
        categoryFilters.setOnClickListener(this);
        categoryAdjust.setOnClickListener(this);

        // Uses the inherited width and height fields, not screenwidth and screenheight. dpToPx
        // truncates: 109 dp at density 2.625 is 286.125, giving 286 pixels.
        areaWidth = width - dpToPx(this, 4);
        areaHeight = height - dpToPx(this, 109);
        stickerContainer.setOnClickListener(this);
    }
    /**
     * Loads the interstitial shown after an applied tool or a rotation. While any of the three ads
     * is on screen NorbeVelApplication.adOverlap is true; dismissal, a failed show or a failed
     * load set it back to false and clear the field, so a used ad is not shown again.
     */
    private void setAdmobAdsCrop() {

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                cInterstitial = interstitialAd;
                cInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        // Reports each paid impression with its ad unit id and adds it to the
                        // daily revenue.
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/1111111111");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                cInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        NorbeVelApplication.adOverlap = false;
                        cInterstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        NorbeVelApplication.adOverlap = false;
                        cInterstitial = null;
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
                cInterstitial = null;
            }
        });
    }
    /**
     * Removes every fragment the manager holds, one transaction each, which includes an open tool,
     * an earlier BodyEditFragment and the sticker picker. The fragment in frame_add_frag is then
     * removed again and the container's child views are dropped, so the next body-edit fragment
     * starts in an empty container.
     */
    public void removeFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            Log.e("SDBGDCSSSSSSSSS", "ONREMOVE");
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        final Fragment addedFragment = getSupportFragmentManager().findFragmentById(R.id.frame_add_frag);
        if (addedFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(addedFragment)
                    .commit();
        }
        FrameLayout frameLayout = findViewById(R.id.frame_add_frag);
        frameLayout.removeAllViews();
    }

    /**
     * Opens the body editor for one region; type is "Waist", "Height", "Refine" or "Hips" from
     * swapToFragmentView. The plain ImageView is swapped for mainFrameview, the working image is
     * decoded into mCurrentBitmap, and the fragment goes into frame_add_frag with an OptionChoose
     * listener that handles its done buttons.
     */
    public void setBodyEditFragment(String type) {
        bodyEditFragment = null;
        removeFragment();
        imageContainer.setVisibility(View.INVISIBLE);
        mainFrameview.setVisibility(View.VISIBLE);
        final Bitmap[] decoded = {null};
        try {
            if (this.resultPath != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // On Q resultPath is normally a content URI string, which decodeFile
                        // cannot open, so the image is read through a file descriptor from the
                        // content resolver. A missing row gives FileNotFoundException, which is
                        // printed and leaves the array empty.
                        decoded[0] = BitmapFactory.decodeFileDescriptor(getContentResolver().openFileDescriptor(resultUri, "r").getFileDescriptor(), null, new BitmapFactory.Options());
                        Log.e("resultpath2", this.resultPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    decoded[0] = BitmapFactory.decodeFile(this.resultPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed decode, or a null resultPath, keeps the earlier mCurrentBitmap, so the editor
        // opens on the last bitmap it had.
        if (decoded[0] != null && !decoded[0].isRecycled()) {
            this.mCurrentBitmap = decoded[0];
        }
        bodyEditFragment = new BodyEditFragment(this,this,type);
        bodyEditFragment.setListener(new BodyEditFragment.OptionChoose() {
            @Override
            public void onItemClick(String optionName) {
                Log.e("sdsw", "");
            }

            @Override
            public void showOrigin(boolean show) {
                Log.e("sdsw", "");
            }

            // Done with a named body part: the current frame is captured and shown in the
            // ImageView, but nothing is saved, so resultPath and resultUri keep the previous file
            // and the next tool starts from that file. getBitmapFromView needs mainFrameview to
            // have a non-zero size.
            @Override
            public void text_done(boolean isDone, String bodypart) {
                if (isDone) {
                    mainFrameview.setDrawingCacheEnabled(true);
                    mainFrameview.buildDrawingCache();
                    Bitmap shot = getBitmapFromView(mainFrameview);

                    EditorActivity.this.optionsLayout.setVisibility(View.VISIBLE);
                    EditorActivity.this.categotyLayout.setVisibility(View.VISIBLE);
                    EditorActivity.this.btnShare.setVisibility(View.VISIBLE);
                    mainFrameview.setVisibility(View.INVISIBLE);
                    imageContainer.setVisibility(View.VISIBLE);
                    if (shot != null && !shot.isRecycled()) {
                        imageContainer.setImageBitmap(shot);
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("SJDHGVSHGCSDGVCSGH", "PRogressShow::SETFACEEE");
                        }
                    }, 500);
                }

            }

            @Override
            public void text_done(boolean isDone) {
                // Done without a part name: after 500 ms the frame is captured, shown, and written
                // by SaveTaskBody, whose onPostExecute makes the saved copy the new working image.
                if (isDone) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            EditorActivity.this.mainFrameview.setDrawingCacheEnabled(true);
                            EditorActivity.this.mainFrameview.buildDrawingCache();
                            Bitmap shot = getBitmapFromView(mainFrameview);

                            EditorActivity.this.optionsLayout.setVisibility(View.VISIBLE);
                            EditorActivity.this.categotyLayout.setVisibility(View.VISIBLE);
                            EditorActivity.this.btnShare.setVisibility(View.VISIBLE);
                            mainFrameview.setVisibility(View.INVISIBLE);
                            imageContainer.setVisibility(View.VISIBLE);
                            if (shot != null && !shot.isRecycled()) {
                                imageContainer.setImageBitmap(shot);
                            }
                            new SaveTaskBody(shot).execute();
                        }
                    }, 500);
                }
            }

            @Override
            public void visiblehideseekview(boolean isshow) {
                Log.e("DFASDcga", "dfsas");
            }
        });
        // replace() puts the fragment into frame_add_frag in place of any fragment still there;
        // the commit runs after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_add_frag, bodyEditFragment).commit();

    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and parses the returned URI
     * string; insertImage returns null when the insert fails.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so the view
     * must be laid out first. The view is drawn fresh each time; the drawing cache is not used
     * here.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * When the caller asked for stickers, MainStickerFragment is added to the holder with the
     * category and an ad unit id, and the two floating buttons are shown to close it. The default
     * 5 only applies if the extra holds a non-int value. commitAllowingStateLoss lets the add go
     * through even after the state was saved.
     */
    private void rohitChanges() {
        if (getIntent() != null && getIntent().hasExtra("sticker_category")) {
            int stickerCategory = getIntent().getIntExtra("sticker_category", 5);
            MainStickerFragment mainStickerFragment = new MainStickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("sticker_category", stickerCategory);
            bundle.putString("ad_unit_id", "ca-app-pub-0000000000000000/2222222222");
            mainStickerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder, mainStickerFragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
            stickerDone.setVisibility(View.VISIBLE);
            stickerCancel.setVisibility(View.VISIBLE);
        } else {
            stickerDone.setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
        }
    }


    /**
     * Each display method re-reads its flag, so turning an ad off in the preferences also stops an
     * already loaded one from showing; a null field means none is loaded or it was already used.
     */
    private void dispalyInterstitialAd() {
        if (preferences.getString("inter_editor_back", "1").equalsIgnoreCase("1")) {
            if (nInterstitial != null) {
                nInterstitial.show(this);
            }
        }
    }

    private void dispalyShareInterstitialAd() {
        if (preferences.getString("inter_editor_done", "1").equalsIgnoreCase("1")) {
            if (mInterstitial != null) {
                mInterstitial.show(this);
            }
        }
    }
    private void dispalyCropInterstitialAd() {
        if (preferences.getString("inter_editor_crop", "1").equalsIgnoreCase("1")) {
            if (cInterstitial != null) {
                cInterstitial.show(this);
            }
        }
    }

    private void initStickerView() {
        // Stickers start unlocked, with borders and controls. Tapping a sticker turns the controls
        // of all stickers on, and onClick turns them off again when any button is pressed; the
        // other callbacks are empty.
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.controlBorders(true, true);
        stickerView.setConstrained(true);


        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.enableAll(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
        });
    }

    /**
     * Converts with the system display density. The cast truncates, so 4 dp at density 2.625 is
     * 10.5 and gives 10 pixels.
     */
    private int dpToPx(EditorActivity context, int value) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * value);
    }
    /**
     * Decodes the "imagePath" extra, scaled against width / 1.5 (720 for a width of 1080), and
     * saves that copy as the first working image. On Q it becomes a new MediaStore JPEG whose URI
     * is tracked for deletion on exit. Before Q it is written under AppUtils.TEMP_PATH. If the
     * save throws or gives no URI, this returns null and onCreate closes the screen.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            // The result is set to RESULT_OK with an empty intent as soon as decoding returns,
            // whether or not the save that follows succeeds.
            Intent intent = new Intent();
            bitmap = getScaledBitamp(getIntent().getStringExtra("imagePath"), (int) (width / 1.5f));
            this.setResult(RESULT_OK, intent);
            if (bitmap != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        resultUri = saveImagetoGallery(mContext, AppUtils.APP_NAME, bitmap, UUID.randomUUID().toString());
                        Objects.requireNonNull(resultUri);
                        // Only recorded URIs are deleted when exit is confirmed, so recording this
                        // one keeps the start copy from staying in the gallery.
                        if (AppUtils.allTempPaths != null) {
                            AppUtils.allTempPaths.add(resultUri);
                        }
                        resultPath = String.valueOf(resultUri);
                    } else {
                        // Before Q the copy goes to a file under AppUtils.TEMP_PATH, which the
                        // exit dialog deletes as a folder.
                        resultPath = saveBitmap(AppUtils.TEMP_PATH, bitmap);
                        resultUri = Uri.fromFile(new File(resultPath));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
            // A failure while decoding is reported here and the activity finishes; bitmap stays
            // null, so onCreate also reaches its own failure branch.
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            EditorActivity.this.finish();
        }
        return bitmap;
    }

    /**
     * Inserts a JPEG, at quality 100, under Pictures/FolderName and returns its content URI. The
     * result is null when the insert or the writing fails. Before Q nothing is written and null
     * is returned.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String filename) {
        Uri imageuri = null;
        FileOutputStream fos;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The display name is filename plus ".jpg": loadBitmap passes a random UUID, while
                // SaveTaskBody passes AppUtils.HEIGHT on every save.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                imageuri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null URI from insert becomes a NullPointerException, which the catch below
                // turns into a null result.
                Objects.requireNonNull(imageuri);
                fos = (FileOutputStream) resolver.openOutputStream(imageuri);
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("Cannot write " + imageuri);
                    }
                    Objects.requireNonNull(fos);
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageuri = null;
        }
        return imageuri;
    }


    @Override
    public void onClick(View view) {
        // Any tap first turns off the controls of all stickers; tapping a sticker turns them back
        // on.
        stickerView.enableAll(false);
        stickerView.invalidate();

        // While the sticker picker is open, every button here, share included, does nothing until
        // a floating button closes it.
        if (rohitStickerContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (view.getId()) {
            //Adjust
            case R.id.text_adjust:
                // The share button is hidden while a tool is open; onEffectApplied,
                // onEffectCancel, the body-edit callbacks and onActivityResult show it again.
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.ADJUST);
                break;
            // Chest, abs, beard, hair, tattoo and accessories need a connection; without one a
            // Snackbar is shown and the share button stays visible.
            case R.id.text_chest:
                btnShare.setVisibility(View.INVISIBLE);
                if (isConnectedToInternet()) {
                    swapToFragmentView(FragmentsList.CHEST);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_refine:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.REFINE);
                break;
            case R.id.text_skin_color:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SKINCOLOR);
                break;

            case R.id.text_hair_color:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HAIRCOLOR);
                break;

            case R.id.text_slim:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SLIM);
                break;
            case R.id.text_smooth:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.SMOOTH);
                break;
            case R.id.text_muscles:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.MUSCLE);
                break;

            case R.id.text_crop:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CROP);
                break;
            case R.id.text_hips:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HIPS);
                break;
            case R.id.text_rotate:
                btnShare.setVisibility(View.INVISIBLE);
                // Rotation runs in the URotate screen on the current resultUri; its output returns
                // to onActivityResult under URotate.REQUEST_CROP.
                startRotation(resultUri);
                break;
            case R.id.text_cleanser:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.CLEANSER);
                break;
            case R.id.text_focus:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.FOCUS);
                break;
            case R.id.text_tattoo:
                if (isConnectedToInternet()) {
                    // Tattoos and accessories open AccessoriesActivity with a category; a chosen
                    // item comes back in onActivityResult as the "stickerImage" extra and is added
                    // as a sticker.
                    Intent intent = new Intent(EditorActivity.this, AccessoriesActivity.class);
                    intent.putExtra("category", "Tattoos");
                    intent.putExtra("APP_ID", AppUtils.APP_ID);
                    intent.putExtra("ADD_UNIT_ID", "ca-app-pub-0000000000000000/2222222222");
                    startActivityForResult(intent, STICKER_REQUEST_CODE);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_scale:
                btnShare.setVisibility(View.INVISIBLE);
                swapToFragmentView(FragmentsList.HEIGHT);
                break;

            case R.id.text_abs:
                btnShare.setVisibility(View.INVISIBLE);
                if (isConnectedToInternet()) {
                    swapToFragmentView(FragmentsList.ABS);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_Beard:
                if (isConnectedToInternet()) {
                    btnShare.setVisibility(View.INVISIBLE);
                    swapToFragmentView(FragmentsList.BEARD);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_hair:
                if (isConnectedToInternet()) {
                    btnShare.setVisibility(View.INVISIBLE);
                    swapToFragmentView(FragmentsList.HAIR);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_accessories:
                if (isConnectedToInternet()) {
                    Intent intent = new Intent(EditorActivity.this, AccessoriesActivity.class);
                    intent.putExtra("category", "Accessories");
                    intent.putExtra("APP_ID", AppUtils.APP_ID);
                    intent.putExtra("ADD_UNIT_ID", "ca-app-pub-0000000000000000/2222222222");
                    startActivityForResult(intent, STICKER_REQUEST_CODE);
                } else {
                    Snackbar.make(view, "No network connection", Snackbar.LENGTH_SHORT).show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;

            // The category buttons switch which bottom row is visible and which category icon is
            // active; filters opens the filter tool directly instead of a row.
            case R.id.img_edit_category_body:
                btnShare.setVisibility(View.VISIBLE);
                launchCategoryBody();
                break;
            case R.id.img_edit_category_stickers:
                activeStickers();
                deSelectAdjustOptions();
                deSelectBodyOptions();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.img_edit_category_filters:
                btnShare.setVisibility(View.INVISIBLE);
                deSelectAdjustOptions();
                deSelectBodyOptions();
                deSelectStickerOptions();
                swapToFragmentView(FragmentsList.FILTERS);
                break;
            case R.id.img_edit_category_adjust:
                activeAdjustLayout();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_share:
                btnShare.setVisibility(View.VISIBLE);
                // SaveTask captures the photo with its stickers, writes it and opens the share
                // screen.
                new SaveTask(this).execute();
                break;
        }
    }

    /**
     * Draws editBitmap at the top-left corner over a mutable copy of mCurrentBitmap and records
     * the result as a new undo step. A smaller editBitmap covers only part of the image and a
     * larger one is clipped. Through addMainState it needs bodyEditFragment to be set.
     */
    public void saveEffect(Bitmap editBitmap) {

        mCurrentBitmap = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        myCanvasView = new Canvas(mCurrentBitmap);
        myCanvasView.drawBitmap(editBitmap, 0, 0, null);
        addMainState();

    }

    /**
     * Appends one step to the undo history kept as private files main_1.png, main_2.png and so on.
     * currentId is the step on screen and lastId the newest step on disk. If earlier undos left
     * currentId below lastId, the redo files past the new step are deleted first. For example,
     * with currentId 2 and lastId 5, currentId becomes 3, main_3.png to main_5.png are deleted,
     * and main_3.png is then rewritten with the new state. bodyEditFragment must already exist, so
     * setBodyEditFragment has to have run first.
     */
    public void addMainState() {
        ++currentId;
        if (currentId <= lastId)
            for (int i = currentId; i <= lastId; i++) {
                deleteFile("main_" + i + ".png");
            }
        mIdRequisite = lastId = currentId;
        // The copy is written on a background thread, so mCurrentBitmap can change on the UI
        // thread meanwhile; the copy is recycled once written.
        final Bitmap clone = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bodyEditFragment.mcurrentinterface != null) {
            bodyEditFragment.mcurrentinterface.onBackPressed(false);
        }
        final String fileName = "main_" + currentId + ".png";
        // Each call starts its own thread, and the file name is fixed before the thread starts, so
        // two quick saves write different files. A failed write is only logged, which leaves that
        // step missing on disk.
        new Thread(new Runnable() {
            public void run() {
                try {
                    FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
                    clone.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    clone.recycle();
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }

            }
        }).start();

    }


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
     * Saves a body-edit capture and makes it the working image. On Q it becomes a MediaStore row
     * named after AppUtils.HEIGHT and recorded for deletion on exit; before Q saveImageToSdcard
     * writes it. A failed save leaves the working image as it was.
     */
    private class SaveTaskBody extends AsyncTask<Void, Void, String> {
        Bitmap pbitmap;

        public SaveTaskBody(Bitmap bitmap) {
            pbitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator is shown only when there is something to save; onPostExecute
            // dismisses it in every case.
            if (pbitmap != null)
                showLoading();
        }

        @Override
        protected String doInBackground(Void... params) {
            String newPath = null;
            try {
                if (pbitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = saveImagetoGallery(EditorActivity.this, AppUtils.APP_NAME, pbitmap, AppUtils.HEIGHT);
                        if (uri != null) {
                            AppUtils.allTempPaths.add(uri);
                            newPath = uri.toString();
                        }
                    } else {
                        newPath = saveImageToSdcard(EditorActivity.this, AppUtils.HEIGHT, 100, pbitmap);
                    }
                }
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // result is a content URI string on Q or a file path before Q, and it becomes
            // resultUri the same way as in onEffectApplied.
            if (result != null) {
                try {
                    resultPath = result;
                    if (resultPath != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            resultUri = Uri.parse(resultPath);
                        } else {
                            resultUri = Uri.fromFile(new File(resultPath));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Captures the photo in stickerContainer, with its stickers, writes it out and opens the share
     * screen. The activity is held through a WeakReference, so a pending task does not keep a
     * finished activity alive, and each step checks that it still exists.
     */
    private class SaveTask extends AsyncTask<Void, Uri, Uri> {
        private WeakReference<EditorActivity> reference;
        private Bitmap shot;

        public SaveTask(EditorActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                // The share button stays disabled until onPostExecute, so a second tap cannot
                // start another save meanwhile.
                reference.get().btnShare.setEnabled(false);
                reference.get().showLoading();
                // The views are drawn here, on the UI thread; only the write runs in the
                // background. The container fills the room above the bars; the photo is the part
                // that the sticker layer covers.
                reference.get().stickerContainer.setDrawingCacheEnabled(true);
                View layer = reference.get().stickerView;
                // With the container at 1080 x 1500 and the sticker view at left 0, top 250, size
                // 1080 x 1000, the shot is rows 250 to 1249 of the container image. The sticker
                // view's position is relative to its parent, so this crop holds while it sits
                // directly in stickerContainer.
                shot = Bitmap.createBitmap(reference.get().stickerContainer.getDrawingCache(), layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
                reference.get().stickerContainer.destroyDrawingCache();
            }
        }

        @Override
        protected Uri doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String newName = UUID.randomUUID().toString();
                        // Calls the nested saveImagetoGallery below, not the activity's method.
                        // The nested version swallows exceptions without logging them.
                        Uri newUri = saveImagetoGallery(reference.get(), AppUtils.APP_NAME, shot, newName);
                        if (newUri != null) {
                            // The share screen opens only when the write gave a URI. This copy is
                            // not added to AppUtils.allTempPaths, so it stays in the gallery after
                            // exit.
                            reference.get().opensharekit(newUri);
                        }
                    } else {
                        // Before Q the copy is written with saveImageToSdcard and shared as a file
                        // URI only if the file exists.
                        String newPath = reference.get().saveImageToSdcard(reference.get(), AppUtils.APP_NAME, 100, shot);
                        File output = new File(newPath);
                        if (output.exists()) {
                            Uri shareImageUri = Uri.fromFile(output);
                            reference.get().opensharekit(shareImageUri);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            if (reference.get() != null) {
                reference.get().hideLoading();
                reference.get().btnShare.setEnabled(true);
                // The share interstitial is shown, if one is loaded, after the share screen has
                // been started.
                dispalyShareInterstitialAd();
            }
        }

        /**
         * Same MediaStore insert as the activity's saveImagetoGallery: a JPEG at quality 100 under
         * Pictures/FolderName, with null on any failure.
         */
        public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String filename) {
            Uri imageuri = null;
            FileOutputStream fos;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                    imageuri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    Objects.requireNonNull(imageuri);
                    fos = (FileOutputStream) resolver.openOutputStream(imageuri);
                    try {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                            throw new IOException("Cannot write " + imageuri);
                        }
                        Objects.requireNonNull(fos);
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                imageuri = null;
            }
            return imageuri;
        }
    }

// Share with sharekit....

    private void opensharekit(Uri uri) {
        // Opens the share screen for the image; returning from it, with any result, reloads the
        // share interstitial in onActivityResult.
        Intent shareIntent = new Intent(getApplicationContext(), Photoshare.class);
        shareIntent.setData(uri);
        shareIntent.putExtra("NativeAdId", "ca-app-pub-0000000000000000/2222222222");
        startActivityForResult(shareIntent, REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
    }

    /**
     * Re-encodes the image as JPEG at quality 60 into a fixed file in the external cache, so the
     * rotation screen gets a file URI. Each call overwrites the previous file. An image that
     * cannot be read gives null.
     */
    private File getFilePathFromBitmapQ(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        File file = new File(getExternalCacheDir() + File.separator + "testimage.jpg");
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            // A failed write is only printed and the File is still returned, so the rotation
            // screen gets whatever is at that path.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The source is resultUri, copied to a cache file first on Q; one that cannot be read is
     * handed on as it is, and the rotation screen reports the failure. The output always goes to
     * AppUtils.ROTATE + ".png". Before Q, the temp folder is created if it is missing.
     */
    private void startRotation(Uri resultUri) {
        Uri destination, source = resultUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            destination = Uri.fromFile(new File(getExternalCacheDir() + File.separator + AppUtils.ROTATE + ".png"));
            File copy = getFilePathFromBitmapQ(resultUri);
            if (copy != null) {
                source = Uri.fromFile(copy);
            }
        } else {
            File file = new File(AppUtils.TEMP_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            destination = Uri.fromFile(new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png"));
        }
        // basisConfig sets a 1:1 aspect ratio and advancedConfig adds the options; start launches
        // the rotation screen, which answers in onActivityResult.
        advancedConfig(basisConfig(URotate.of(source, destination))).start(this);
    }

    private URotate basisConfig(@NonNull URotate uRotate) {
        float aspectRatioX = 1;
        float aspectRatioY = 1;
        uRotate = uRotate.withAspectRatio(aspectRatioX, aspectRatioY);
        return uRotate;
    }

    /**
     * PNG is lossless and ignores the quality setting, so 100 has no effect on size. Free-style
     * crop is turned on and the bottom controls stay visible.
     */
    private URotate advancedConfig(@NonNull URotate uRotate) {
        URotate.Options options = new URotate.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return uRotate.withOptions(options);
    }


    /**
     * Shows the body tool row with its category icon active and every tool label reset to the
     * inactive colours.
     */
    private void launchCategoryBody() {
        deSelectAdjustOptions();
        deSelectStickerOptions();
        deSelectBodyOptions();
        activeCategoryBody();
        bodyLayout.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.INVISIBLE);
        stickersLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
// Intersetial full screen ads...
        if (requestCode == REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT) {
            if (preferences.getString("inter_editor_done", "1").equalsIgnoreCase("1")) {
                setShareAdmobAds();
            }
        }
        // The share button comes back after every returning screen, whatever the result.
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            // With RESULT_OK from AccessoriesActivity, the chosen bitmap is read from the
            // "stickerImage" extra and added to the sticker view.
            if (requestCode == STICKER_REQUEST_CODE && data.hasExtra("stickerImage")) {
                Bitmap bitmap = data.getParcelableExtra("stickerImage");
                loadStcker(bitmap);
            }
            if (requestCode == URotate.REQUEST_CROP) {
                handleCropResult(data);
                dispalyCropInterstitialAd();
            }
        }
        // An error from the rotation screen is handled whatever the request code.
        if (resultCode == URotate.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The output is the file URI chosen in startRotation, so resultPath becomes a plain file path
     * on every SDK, and later tools and setResultBitmap read it as such. The local resultUri
     * shadows the field until it is assigned.
     */
    private void handleCropResult(@NonNull Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        Uri resultUri = URotate.getOutput(result);
        Log.d("effected uri path : ", "" + resultUri);
        if (resultUri != null) {
            this.resultUri = resultUri;
            this.resultPath = resultUri.getPath();
            setResultBitmap(resultPath);
        } else {
            Toast.makeText(this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
        }
    }

    public void recycleBitmap(Bitmap bmp) {
        try {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * decodeFile only opens file paths. When resultPath is a content URI string, decodeFile gives
     * null and the ImageView loads the parsed URI instead; a file path decodes directly.
     */
    private void setResultBitmap(String resultPath) {

        Bitmap mCurrentResultBitmap = null;
        try {
            mCurrentResultBitmap = BitmapFactory.decodeFile(resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCurrentResultBitmap != null && !mCurrentResultBitmap.isRecycled()) {
            imageContainer.setImageBitmap(mCurrentResultBitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(resultPath));
        }
    }


    /**
     * The rotation error is read and dropped; only the failure toast is shown, and the working
     * image stays as it was.
     */
    private void handleCropError(@NonNull Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        URotate.getError(result);
        Toast.makeText(this, R.string.roatateFail, Toast.LENGTH_SHORT).show();
    }


    private void launchCategoryBeauty() {
        deSelectAdjustOptions();
        deSelectStickerOptions();
        deSelectBodyOptions();
        deSelectBodyOptions();
        bodyLayout.setVisibility(View.INVISIBLE);
        adjustLayout.setVisibility(View.INVISIBLE);
        stickersLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Each active method shows one category icon in its active form and the other three inactive;
     * activeCategoryBeauty shows none active.
     */
    private void activeCategoryBody() {
        categoryAdjust.setImageResource(R.drawable.ic_adjust);
        categoryFilters.setImageResource(R.drawable.ic_fx);
        categoryStickers.setImageResource(R.drawable.ic_accessory);
        categoryBody.setImageResource(R.drawable.ic_body_active);
    }

    private void activeCategoryBeauty() {
        categoryAdjust.setImageResource(R.drawable.ic_adjust);
        categoryFilters.setImageResource(R.drawable.ic_fx);
        categoryStickers.setImageResource(R.drawable.ic_accessory);
        categoryBody.setImageResource(R.drawable.ic_body);
    }

    private void activeStickers() {
        categoryAdjust.setImageResource(R.drawable.ic_adjust);
        categoryFilters.setImageResource(R.drawable.ic_fx);
        categoryStickers.setImageResource(R.drawable.ic_accessory_active);
        categoryBody.setImageResource(R.drawable.ic_body);
    }

    private void activeAdjustLayout() {
        categoryAdjust.setImageResource(R.drawable.ic_adjust_active);
        categoryFilters.setImageResource(R.drawable.ic_fx);
        categoryStickers.setImageResource(R.drawable.ic_accessory);
        categoryBody.setImageResource(R.drawable.ic_body);
    }

    /**
     * Resets each label of the body row to the inactive text and icon colours inherited from the
     * parent class.
     */
    private void deSelectBodyOptions() {
        setCompoundDrawableColor(btnAbs, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnChest, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnTattoo, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSlim, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnScale, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHips, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSkinColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnMuscles, textDeactiveColor, drawableDeactiveColor);

    }

    private void deSelectStickerOptions() {
        setCompoundDrawableColor(btnBeard, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCleanser, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHair, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnAccessories, textDeactiveColor, drawableDeactiveColor);
    }

    private void deSelectAdjustOptions() {
        setCompoundDrawableColor(btnAdjust, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnFocus, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCrop, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnRotate, textDeactiveColor, drawableDeactiveColor);

    }

    /**
     * SRC_IN keeps each icon's shape and transparency but fills it with color.
     * getCompoundDrawables returns the left, top, right and bottom drawables, and unset positions
     * are null and skipped.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int color) {
        textView.setTextColor(textColor);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(
                        new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Wraps the bitmap as a drawable and adds it to the sticker view as a BitmapStickerIcon with
     * centre gravity.
     */
    private void loadStcker(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        BitmapStickerIcon first = new BitmapStickerIcon(drawable, Gravity.CENTER);
        stickerView.addSticker(first);
    }

    // Fragements...
    public void swapToFragmentView(FragmentsList newFragment) {
        optionsLayout.setVisibility(View.INVISIBLE);
        categotyLayout.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment nextFragment = null;
        Bundle bundle = new Bundle();
        if (FragmentsList.ADJUST == newFragment) {
            // findFragmentById is given a layout id here; when it finds nothing a new fragment is
            // built with the current image, and a found fragment is reused with its earlier
            // arguments.
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_adjust);
            if (nextFragment == null) {
                nextFragment = new AdjustFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((AdjustFragment) nextFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FOCUS == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_blur);
            if (nextFragment == null) {
                nextFragment = new BlurFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((BlurFragment) nextFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SLIM == newFragment) {
            // Body tools open only while nothing is in li_main_face; otherwise the tap just hides
            // the bars and nothing opens.
            if (fragmentManager.findFragmentById(R.id.li_main_face) == null) {
                setBodyEditFragment("Waist");
            }

        } else if (FragmentsList.SMOOTH == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_smooth);
            if (nextFragment == null) {
                nextFragment = new SmoothFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((SmoothFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.ABS == newFragment) {
            // Abs and chest both use ChestFragment; only the "bodyType" argument, "Abs" or
            // "Chest", tells them apart.
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (nextFragment == null) {
                nextFragment = new ChestFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Abs");
                nextFragment.setArguments(bundle);
                ((ChestFragment) nextFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CHEST == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (nextFragment == null) {
                nextFragment = new ChestFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Chest");
                nextFragment.setArguments(bundle);
                ((ChestFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.CLEANSER == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_blemish);
            if (nextFragment == null) {
                nextFragment = new BlemishFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Chest");
                nextFragment.setArguments(bundle);
                ((BlemishFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.FILTERS == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_livefilters);
            if (nextFragment == null) {
                nextFragment = new LiveFiltersFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((LiveFiltersFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.HAIRCOLOR == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_haircolor);
            if (nextFragment == null) {
                nextFragment = new HairColorFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((HairColorFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.SKINCOLOR == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_skincolor);
            if (nextFragment == null) {
                nextFragment = new SkinColorFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((SkinColorFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.BEARD == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (nextFragment == null) {
                nextFragment = new BeardFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Beard");
                nextFragment.setArguments(bundle);
                ((BeardFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.HAIR == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_hair);
            if (nextFragment == null) {
                nextFragment = new HairFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Hair");
                nextFragment.setArguments(bundle);
                ((HairFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.CROP == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_crop);
            if (nextFragment == null) {
                nextFragment = new CropFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                bundle.putString("bodyType", "Beard");
                nextFragment.setArguments(bundle);
                ((CropFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.HEIGHT == newFragment) {
            if (fragmentManager.findFragmentById(R.id.li_main_face) == null) {
                setBodyEditFragment("Height");

            }

        }  else if (FragmentsList.MUSCLE == newFragment) {
            nextFragment = fragmentManager.findFragmentById(R.layout.fragment_muscle);
            if (nextFragment == null) {
                nextFragment = new MuscleFragment();

                bundle.putString("srcPath", resultPath);
                if (resultUri != null) {
                    bundle.putString("srcUri", resultUri.toString());
                }
                nextFragment.setArguments(bundle);
                ((MuscleFragment) nextFragment).setOnEfectClickListner(this);
            }

        } else if (FragmentsList.REFINE == newFragment) {

            if (fragmentManager.findFragmentById(R.id.li_main_face) == null) {
                setBodyEditFragment("Refine");
            }

        } else if (FragmentsList.HIPS == newFragment) {
            if (fragmentManager.findFragmentById(R.id.li_main_face) == null) {
                setBodyEditFragment("Hips");
            }


        } else {
            throw new IllegalStateException("Unrecognized ScreenList type");
        }
        // Slim, Height, Refine and Hips open in frame_add_frag: no tool goes in the tool frame.
        if (nextFragment == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentLayout.setVisibility(View.VISIBLE);
        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top);
        transaction.replace(R.id.edit_fragment_layout, nextFragment);
        // commit throws IllegalStateException once the activity's state is saved; the fallback
        // commits anyway, and the change can be lost if the activity is restored.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }
        invalidateOptionsMenu();
    }
    /**
     * Back never leaves directly; it always asks through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        confirmnDialogToCancel();
    }

    private void confirmnDialogToCancel() {
        new MaterialDialog.Builder(this)
                .title(R.string.cancel_title)
                .titleColor(ContextCompat.getColor(mContext, R.color.textColor))
                .content(R.string.cancel_message)
                .contentColor(ContextCompat.getColor(mContext, R.color.textColor))
                .positiveText(R.string.yes)
                .positiveColor(ContextCompat.getColor(mContext, R.color.activeColor))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        try {
                            // Yes shows the exit interstitial if one is loaded, deletes each
                            // MediaStore copy in AppUtils.allTempPaths on Q and then the TEMP_PATH
                            // folder, and finishes. A failing delete skips the rest of the
                            // cleanup, but finish still runs.
                            dispalyInterstitialAd();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (AppUtils.allTempPaths != null) {
                                    for (Uri uri : AppUtils.allTempPaths) {
                                        getApplicationContext().getContentResolver().delete(uri, null, null);
                                    }
                                }
                            }
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                })
                .negativeText(R.string.no)
                .negativeColor(ContextCompat.getColor(mContext, R.color.activeColor))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Copies src to dst byte for byte, replacing dst, with both streams closed by
     * try-with-resources even on error. read returns -1 at end of file, which ends the loop.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }


    /**
     * Loads the interstitial shown on a confirmed exit, with the same callbacks as
     * setAdmobAdsCrop.
     */
    private void setAdmobAds() {

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/3333333333", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                nInterstitial = interstitialAd;
                Log.e("TAG", "inter_editor_back");
                nInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/3333333333");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                nInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        NorbeVelApplication.adOverlap = false;
                        nInterstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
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
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                NorbeVelApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                nInterstitial = null;
            }
        });
    }

    /**
     * Loads the interstitial shown after a cancelled tool and after a share; onActivityResult
     * calls this again when the share screen returns.
     */
    private void setShareAdmobAds() {

        InterstitialAd.load(this, "ca-app-pub-0000000000000000/4444444444", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitial = interstitialAd;
                Log.e("TAG", "inter_editor_done");
                mInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/4444444444");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        NorbeVelApplication.adOverlap = false;
                        mInterstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        NorbeVelApplication.adOverlap = false;
                        mInterstitial = null;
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
                mInterstitial = null;
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
