/*
 * Shows a photo decoded from the fragment arguments and lays a transparent StickerView over it,
 * sized to the photo's on-screen bounds. The user picks a sticker from a horizontal list, drags or
 * zooms it, and sets its opacity. Stickers load by category from the API or, offline, from the
 * local database, and the chosen image bytes are always read from that database by URL. Pressing
 * done runs SaveTask, which captures the sticker layer, scales it to the source size and draws it
 * over the source bitmap. It then writes the result to storage, reports the path through
 * EffectsClickListner and removes the fragment. The fields shared across these steps are
 * stickerItems, alphaProgress, srcBitmap and the downloading dialog.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.adapters.BeardStickerAdapter;
import norbevel.bodyshapeeditor.photoeditor.adapters.HairStickerAdapter;
import norbevel.bodyshapeeditor.photoeditor.util.RecyclerItemClickListener;
import norbevel.bodyshapeeditor.stickerlib.api.ApiClient;
import norbevel.bodyshapeeditor.stickerlib.api.ApiInterface;
import norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;
import norbevel.bodyshapeeditor.stickerlib.model.StickerMain;
import norbevel.bodyshapeeditor.stickerlib.syncdb.StoreStickersService;
import norbevel.glowlabels.android.ImageViewTouch;
import norbevel.xiaopo.flying.sticker.BitmapStickerIcon;
import norbevel.xiaopo.flying.sticker.Sticker;
import norbevel.xiaopo.flying.sticker.StickerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChestFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_beard;
    @BindView(R.id.beard_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.beard_title_text)
    TextView titleText;
    @BindView(R.id.beard_recycler_view)
    RecyclerView beardListView;
    @BindView(R.id.beard_category_recycler_view)
    RecyclerView beardCatTexts;
    /**
     * Indexed by list position when an item is tapped. It is assigned either by the network
     * callback or by the offline branch of showStickerOnCategoryClicked.
     */
    private StickerItem[] stickerItems;
    @BindView(R.id.beard_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;

    @BindView(R.id.beardContainer)
    RelativeLayout stickerContainer;

    @BindView(R.id.compare_beard)
    ImageView comparebeard;
    @BindView(R.id.beard_sticker_view)
    StickerView stickerView;
    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;
    @BindView(R.id.beard_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.img_beard_done)
    ImageView mBeardDone;
    @BindView(R.id.beard_img_clear)
    ImageView clearFragment;
    @BindView(R.id.img_beard_clear)
    ImageView mBeardClear;
    private Context mContext;
    FragmentActivity activity;
    private String srcPath;
    private Bitmap srcBitmap;
    private Uri srcUri;
    private String bodyType;
    /**
     * Stays 255 (fully opaque) until the seekbar moves, and is applied again whenever a tapped
     * item replaces the current sticker's drawable.
     */
    private int alphaProgress = 255;
    private ApiInterface apiInterface;
    private Call<StickerMain> callMainSticker;
    private EffectsClickListner listner;
    private SpotsDialog dialog;
    private DbDataSource dataSource;
    private KProgressHUD progressHUD;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Handles the sticker request for the current category. On success it fills the list with a
     * BeardStickerAdapter, passes the whole StickerMain to StoreStickersService under the
     * "sticker_main" extra and closes the downloading dialog. On failure it hides the list and
     * closes the dialog.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            try {

                StickerMain stickerMain = response.body();
                // An error status carries no body and is handled as a failed request.
                if (stickerMain == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Assigned even when the array is empty, so taps always index the most recently
                // received set.
                stickerItems = stickerMain.getItems();
                if (stickerItems != null && stickerItems.length > 0) {
                    BeardStickerAdapter adapter = new BeardStickerAdapter(stickerMain.getItems(), activity);
                    beardListView.setVisibility(View.VISIBLE);
                    beardListView.setAdapter(adapter);
                }
                // The service is started whether or not the response held any items.
                Intent intent = new Intent(activity, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerMain);
                activity.startService(intent);

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            beardListView.setVisibility(View.INVISIBLE);

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    };

    /**
     * Blocking dialog shown from onCreateView before the category request starts; it can be closed
     * only by callbackStickers or the offline branch of showStickerOnCategoryClicked.
     */
    private void initProgressBar() {
        dialog = new SpotsDialog(mContext, "Downloading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public ChestFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beard, container, false);
        ButterKnife.bind(this, rootView);

        mContext = activity;

        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The arguments must hold "srcPath", "srcUri" and "bodyType"; bodyType also chooses the
        // sticker category and the output name.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));

        // removeFragment only commits a removal, so view setup below still runs for this call.
        if (srcPath == null) {
            removeFragment();
        }

        bodyType = getArguments().getString("bodyType");
        titleText.setText(bodyType);

        try {
            // On Q and later the image is read through the content resolver from srcUri, and on
            // earlier versions straight from srcPath. Any decode failure leaves srcBitmap null,
            // which removes the fragment below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    srcBitmap = BitmapFactory.decodeFileDescriptor(
                            getActivity().getContentResolver().openFileDescriptor(srcUri, "r").getFileDescriptor(),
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

        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Kept in layoutListener so SaveTask.onPostExecute can unregister it once the result
            // is saved.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
                RectF bounds = new RectF();
                bounds.right = mImageView.getDrawable().getIntrinsicWidth();
                bounds.bottom = mImageView.getDrawable().getIntrinsicHeight();

                // Maps the drawable's intrinsic rectangle through the current image matrix to get
                // its displayed size. For example, a 1000x2000 image under a 0.5 scale gives a
                // 500x1000 sticker view, which keeps the later capture aligned with the photo.
                Matrix matrix = mImageView.getImageMatrix();
                matrix.mapRect(bounds);
                stickerView.getLayoutParams().height = (int) bounds.height();
                stickerView.getLayoutParams().width = (int) bounds.width();
                // The size takes effect in a layout pass, asked for only while the view differs
                // from it, since this listener runs after every pass.
                if (stickerView.getWidth() != (int) bounds.width() || stickerView.getHeight() != (int) bounds.height())
                    stickerView.requestLayout();
            });
        } else {
            removeFragment();
        }

        // Touching the photo hides the sticker's controls. Returning true consumes the event, so
        // the image view's own touch handling does not run.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                stickerView.enableAll(false);
                stickerView.invalidate();

                return true;
            }
        });
        // The compare button is handled by onTouch below, which shows the photo without the
        // overlay while it is held.
        comparebeard.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);
        initProgressBar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        beardListView.setLayoutManager(layoutManager);
        // Item tap: bytes come from the database by the item's actual URL. If none are stored, no
        // sticker changes and only the adjust panel appears. If a sticker is selected, its
        // drawable is swapped and the current alpha is reapplied. Otherwise every sticker is
        // cleared and a new centred one is added, so only one sticker exists from a tap.
        beardListView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, position) -> {
            StickerItem item = stickerItems[position];

            byte[] byteArray = dataSource.getImageByUrl(item.getActualitem_url());
            if (byteArray != null) {
                if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                    adjustLayout.setVisibility(View.VISIBLE);
                    stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)));
                    stickerView.getCurrentSticker().setAlpha(alphaProgress);
                    // replace makes the view adopt the sticker's new drawable and alpha.
                    stickerView.replace(stickerView.getCurrentSticker());
                    stickerView.invalidate();
                } else {
                    stickerView.removeAllStickers();
                    stickerView.addSticker(new BitmapStickerIcon(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)),
                            Gravity.CENTER));
                }
            }
            adjustLayout.setVisibility(View.VISIBLE);
        }));

        beardCatTexts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        beardCatTexts.setItemAnimator(new DefaultItemAnimator());

        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The database must be open before showStickerOnCategoryClicked reads it below and before
        // item taps look up bytes.
        dataSource = new DbDataSource(activity);
        dataSource.openDatabase();

        // "Abs" loads category 101 and "Chest" loads category 100; any other body type requests no
        // stickers.
        if (bodyType.equals("Abs")) {
            showStickerOnCategoryClicked(101);
        } else if (bodyType.equals("Chest")) {
            showStickerOnCategoryClicked(100);
        }

        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);

        enableOnClickListner();
        return rootView;
    }

    /**
     * Registers the clear, done and close buttons. All of them go through onClick, which
     * dispatches by view id.
     */
    private void enableOnClickListner() {
        mBeardClear.setOnClickListener(this);
        mBeardDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
    }

    /**
     * The transparent background means the later drawing-cache capture holds only sticker pixels
     * over empty ones. The listener shows borders when a sticker is clicked and hides them when a
     * drag or zoom finishes.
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
     * Tells the listener the effect was cancelled, then removes the fragment. If a normal commit
     * throws, for example after the activity saved its state, it retries with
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

        // The root view takes focus so that its key listener receives the back key.
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener( (v, keyCode, event) -> {
                // Only the key release is handled; the press returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commitAllowingStateLoss();
                    }

                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first hides sticker controls, so borders are not drawn into a capture made
        // by the done button.
        stickerView.enableAll(false);
        stickerView.invalidate();

        switch (view.getId()) {
            case R.id.close_sticker_view:
                // Removes only the selected sticker; with none selected the click does nothing.
                if (stickerView.getCurrentSticker() != null
                        && stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
            case R.id.img_beard_clear:
                removeFragment();
                break;
            case R.id.img_beard_done:
                // Disabled so repeated taps cannot start several saves; onPostExecute enables it
                // again.
                mBeardDone.setEnabled(false);
                setResult();
                break;
        }
    }

    /**
     * If starting the task throws, the fragment is removed without a result.
     */
    private void setResult() {
        try {
            new SaveTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            removeFragment();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps seekbar progress onto the sticker's alpha, for the live sticker and for newly
        // swapped drawables. For example, 0 gives 55 and 200 gives 255.
        alphaProgress = progress + 255 - 200;
        // Only a selected sticker is changed; otherwise the new alpha waits for the next item tap.
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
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
     * Saves in three steps: onPreExecute captures the sticker layer on the UI thread,
     * doInBackground composites and writes the file, and onPostExecute delivers the path or
     * cancels. Both bitmaps are read from the enclosing fragment's fields.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> implements ViewTreeObserver.OnGlobalLayoutListener {

        private String imagePath;
        private Bitmap layer;

        SaveTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // The capture reads the view's drawing cache, so it runs here on the UI thread rather
            // than in doInBackground.
            layer = getBitmap(stickerView);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // With no source bitmap nothing is saved, and the null result removes the
                // fragment.
                if (srcBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later, the MediaStore URI is also recorded in allTempPaths. A
                        // body type other than "Abs" or "Chest" leaves imagePath null, a failed save
                        // ends in the catch below, and a null result removes the fragment.
                        if (bodyType.equals("Abs")) {
                            imagePath = Objects.toString(saveImagetoGallery(activity, norbevel.bodyshapeeditor.photoeditor.util.AppUtils.APP_NAME, overlay(srcBitmap, layer), norbevel.bodyshapeeditor.photoeditor.util.AppUtils.ABS), null);
                            norbevel.bodyshapeeditor.photoeditor.util.AppUtils.allTempPaths.add(Uri.parse(imagePath));
                        } else if (bodyType.equals("Chest")) {
                            imagePath = Objects.toString(saveImagetoGallery(activity, norbevel.bodyshapeeditor.photoeditor.util.AppUtils.APP_NAME, overlay(srcBitmap, layer), norbevel.bodyshapeeditor.photoeditor.util.AppUtils.CHEST), null);
                            norbevel.bodyshapeeditor.photoeditor.util.AppUtils.allTempPaths.add(Uri.parse(imagePath));
                        }
                        return imagePath;
                    } else {
                        // Before Q the file is saved with saveImageToSdcard at quality 100, and
                        // its returned path is the result.
                        if (bodyType.equals("Abs")) {
                            return saveImageToSdcard(activity, norbevel.bodyshapeeditor.photoeditor.util.AppUtils.ABS, 100, overlay(srcBitmap, layer));
                        } else if (bodyType.equals("Chest")) {
                            return saveImageToSdcard(activity, norbevel.bodyshapeeditor.photoeditor.util.AppUtils.CHEST, 100, overlay(srcBitmap, layer));
                        }
                    }
                }
                // Reached before Q when the body type is neither "Abs" nor "Chest".
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String resultPath) {
            super.onPostExecute(resultPath);

            try {
                hideLoading();
                mBeardDone.setEnabled(true);
                // Unregister the sticker view's sizing listener from mImageView
                mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

                // A non-null path is delivered and the fragment removed; a null one cancels
                // through removeFragment.
                if (resultPath != null) {
                    setResult(resultPath);
                } else {
                    removeFragment();
                }
                // The source bitmap is recycled on both paths, after the fragment's removal has
                // been committed.
                recycleBitmap(srcBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onGlobalLayout() {
        }

    }

    /**
     * Only does anything on Android Q and later; on older versions it returns null. The file goes
     * to Pictures/FolderName with the name filename + ".jpg", written as JPEG at quality 100.
     * Exceptions are swallowed, and a failed insert or write returns null.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String filename) {

        // Stays null on versions before Q, so callers get null there.
        Uri uriSaveImage = null;
        try {
            // Save image to gallery
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The display name is the filename with ".jpg" appended, and RELATIVE_PATH places
                // it under Pictures in a folder named FolderName.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                uriSaveImage = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // requireNonNull turns a failed insert into an exception, which the outer catch
                // turns into a null result.
                try (OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(uriSaveImage))) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Objects.requireNonNull(fos)))
                        uriSaveImage = null;
                }
            }
        } catch (Exception e) {
            uriSaveImage = null;
        }
        return uriSaveImage;
    }


    /**
     * Captures the sticker view's drawing cache and scales it to the source bitmap's pixel size
     * without filtering. A 500x1000 view over a 1000x2000 source is scaled by 2, so sticker
     * positions line up with the source pixels.
     */
    private Bitmap getBitmap(View stickerView) {
        stickerView.setDrawingCacheEnabled(true);
        stickerView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(stickerView.getDrawingCache(), srcBitmap.getWidth(), srcBitmap.getHeight(),
                false);
        stickerView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Draws bmp1 and then bmp2 at the origin with identity matrices, so bmp2 must already match
     * bmp1's size, as getBitmap ensures. The result is a mutable ARGB_8888 copy. bmp2 and the
     * intermediate bitmap are recycled, while bmp1 is left to the caller.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        Bitmap copyImg = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return copyImg;
    }

    /**
     * Non-cancellable spinner labelled "Please wait...", shown while SaveTask runs and dismissed
     * in its onPostExecute.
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
     * Hands the saved path to the listener before removal, with the same commitAllowingStateLoss
     * fallback as removeFragment.
     */
    private void setResult(String resultPath) {
        if (listner != null) {
            listner.onEffectApplied(resultPath);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Holding the compare button hides the sticker overlay to show the original photo, and
     * releasing it shows the overlay again. Returning true for every event keeps the ACTION_UP
     * coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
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
     * Must be set for the host to receive results or cancellations; with no listener the fragment
     * still removes itself silently.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        this.listner = stListner;
    }

    /**
     * Reads the cached items for the category first. With a network connection and a non-null
     * cached result, the API is queried. Offline with a non-empty cache, the cached items fill the
     * list through a HairStickerAdapter. In every other case, including an empty or null cache,
     * the API is queried, and its callback closes the dialog.
     */
    private void showStickerOnCategoryClicked(int cat_id) {

        StickerItem[] items = dataSource.getImagesByCatId(cat_id, 3);
        if (AppUtils.isNetworkAvailable(activity) && items != null) {
            callMainSticker = apiInterface.getStickerMain(cat_id);
            callMainSticker.enqueue(callbackStickers);
        } else if (items != null && items.length > 0) {
            stickerItems = items;

            HairStickerAdapter adapter = new HairStickerAdapter(items, activity);
            beardListView.setVisibility(View.VISIBLE);
            beardListView.setAdapter(adapter);

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } else {
            callMainSticker = apiInterface.getStickerMain(cat_id);
            callMainSticker.enqueue(callbackStickers);
        }
    }

    /**
     * Implemented by the host: onEffectApplied receives the saved path or URI string, and
     * onEffectCancel is called when the fragment closes without a result.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String resultPath);

        void onEffectCancel();
    }

}
