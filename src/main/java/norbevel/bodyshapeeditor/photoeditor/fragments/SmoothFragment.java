/*
 * Loads a source image and builds a smoothed copy with a 3x3 convolution on a background task. The
 * user can take that copy whole (auto) or paint smoothing onto chosen areas (manual). Manual mode
 * stacks two views: the background shows the smoothed image and the foreground shows the
 * unsmoothed one. Brush strokes erase the foreground with a zero-alpha DST_IN paint, so the
 * smoothed pixels show through, while a second layer records the strokes in red. On Done, the
 * views are flattened or the auto result is picked, and a second task saves it, reports the path
 * to the listener and removes the fragment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.ConvolutionMatrix;
import norbevel.glowlabels.android.ImageViewTouch;
import norbevel.glowlabels.android.ImageViewTouchAndDraw;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

@SuppressWarnings("ALL")
public class SmoothFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_smooth;
    /**
     * Static, so every instance shares it. It is the width both paints get in initFunction and at
     * each stroke start; touch_move then switches them to brushSize.
     */
    private static int brushwidth = 30;
    @BindView(R.id.text_smooth_auto)
    TextView textAutoSmooth;
    @BindView(R.id.text_smooth_manual)
    TextView textManualSmooth;
    @BindView(R.id.img_smooth_clear)
    ImageView closesmooth;
    @BindView(R.id.img_smooth_done)
    ImageView savesmooth;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    /**
     * Background layer: shows Colorized in manual mode.
     */
    @BindView(R.id.smooth_imageview_background)
    ImageViewTouch beautyImg;
    /**
     * Foreground layer: shows bitmap, which strokes erase; its touch listener is the only path
     * into drawing.
     */
    @BindView(R.id.smooth_imageview_foreground)
    ImageViewTouch beautyImgFront;
    /**
     * Sits above both layers: it shows smoothBitmap in auto mode, and the original while the
     * compare button is held.
     */
    @BindView(R.id.smooth_imageview_compare)
    ImageViewTouch compareView;
    @BindView(R.id.compare_smooth)
    ImageView compareSmooth;
    @BindView(R.id.smooth_intensity_seekbar)
    AppCompatSeekBar mBrushSizeSeekBar;
    /**
     * Brush outline preview that follows the finger, positioned in view coordinates.
     */
    @BindView(R.id.smooth_fingerpoint)
    ImageView fingerPaint;
    /**
     * Decoded original, left unmodified and shown while comparing.
     */
    private Bitmap srcBitmap;
    /**
     * Copy of Colorized that auto mode shows and saves.
     */
    private Bitmap smoothBitmap;
    private EffectsClickListner listner;
    private KProgressHUD progressHUD;
    /**
     * Smoothed image used as the manual background; recycled and rebuilt on each SmoothTask run.
     */
    private Bitmap Colorized;
    private boolean isAutoSelected, isManualSelected;
    /**
     * Image-sized record of every stroke in blurred red; settingsForDrawMode XORs it over a fresh
     * foreground so earlier strokes stay cleared.
     */
    private Bitmap dummyLayerBmp;
    /**
     * Draws into bitmap; it is rebuilt whenever bitmap is replaced, because a canvas stays bound
     * to the bitmap it was given.
     */
    private Canvas pcanvas;
    private Path tmpPath;
    /**
     * Foreground layer: starts as a copy of topImage (unsmoothed), and strokes clear its pixels.
     */
    private Bitmap bitmap;
    private Canvas myCombineCanvas = null;
    private Canvas dummyLayerCanvas;
    /**
     * Mutable copy of the source: input to smoothing, and after createFinalBmp the flattened
     * manual result.
     */
    private Bitmap topImage;
    private Bitmap myCombinedBitmap;
    private Paint mPaint;
    private Paint dummyLayerPaint;
    /**
     * Last consumed touch point in view coordinates; the canvas matrix maps it to bitmap pixels
     * when a segment is drawn.
     */
    private float mX, mY;
    private float startX, startY;
    /**
     * A move shorter than this on both axes is skipped without updating mX/mY, so small moves add
     * up against the old point until one passes.
     */
    private final float TOUCH_TOLERANCE = 1;
    /**
     * Despite the names, the width and height are the pixel size of topImage; every layer bitmap
     * uses them so all layers line up at 0,0. brushSize is the stroke width during moves.
     */
    private int imageViewHeight = 0, imageViewWidth = 0, brushSize = 30;
    /**
     * Set by initFunction so the next drawMode call only installs the layers with a reset and
     * returns.
     */
    private boolean isFirstTimeLaunch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smooth, container, false);
        ButterKnife.bind(this, view);

        // Built once and shared by both background tasks through showLoading and hideLoading.
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Both arguments are read every time; srcPath is used before Android Q, and srcUri on Q
        // and later.
        String srcPath = getArguments().getString("srcPath");
        Uri srcUri = Uri.parse(getArguments().getString("srcUri"));


        try {


            // On Q and later the image is decoded through the content resolver's file descriptor;
            // a FileNotFoundException leaves srcBitmap null, as does a failed decodeFile below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    srcBitmap = BitmapFactory.decodeFileDescriptor(getActivity().getContentResolver()
                            .openFileDescriptor(srcUri, "r").getFileDescriptor(), null, new BitmapFactory.Options());
                } catch (FileNotFoundException f) {
                    f.printStackTrace();
                }
            } else {


                srcBitmap = BitmapFactory.decodeFile(srcPath);
            }


        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        // Without an image the fragment recycles, reports a cancel and removes itself.
        if (srcBitmap == null) {

            removeFragment();
        }

        textAutoSmooth.setOnClickListener(this);
        textManualSmooth.setOnClickListener(this);
        closesmooth.setOnClickListener(this);
        savesmooth.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
        // Press and hold to compare: down shows the original; up shows the smoothed result again
        // in auto mode or hides the overlay in manual mode. Returning true keeps the up event
        // coming to this listener.
        compareSmooth.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareView.setVisibility(View.VISIBLE);
                    compareView.setImageBitmap(srcBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isAutoSelected) {
                        compareView.setVisibility(View.VISIBLE);
                        compareView.setImageBitmap(smoothBitmap);
                    } else {
                        compareView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            return true;
        });


        if (srcBitmap != null) {
            // A mutable ARGB_8888 copy, so the layers can draw on it and smoothing never touches
            // srcBitmap.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            beautyImg.setScaleType(ImageView.ScaleType.MATRIX);
            beautyImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setImageBitmap(srcBitmap);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            // Drawing stays off until manual mode attaches this fragment as the touch listener.
            beautyImgFront.setOnTouchListener(null);
            // With the default size 30 this makes a 30x30 preview holding a circle of radius 13.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
            fingerPaint.setVisibility(View.GONE);
        } else {
            // The fragment was removed above; without an image there is nothing to smooth.
            return view;
        }

        // When it finishes, SmoothTask creates the drawing layers and enters auto mode, so manual
        // mode relies on it having run.
        new SmoothTask().execute();
        return view;
    }

    /**
     * Draws a white circle of radius-2 centred in a transparent size-by-size bitmap. Example: size
     * 30, radius 15 gives a circle of radius 13 at (15,15). Its 2px stroke spans radius 12 to 14,
     * so it stays inside the bitmap.
     */
    private Bitmap createbrush(int size, int radius, Paint.Style style) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap brush = bmp.copy(bmp.getConfig(), true);
        Canvas canvas = new Canvas(brush);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2f);
        canvas.drawCircle(size / 2, size / 2, radius - 2, paint);
        return brush;
    }

    /**
     * Cancel path: recycle every layer, tell the listener, then remove the fragment.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            // commit throws once the activity's state is saved, so the fallback removes the
            // fragment anyway with commitAllowingStateLoss.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(Colorized);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Acts only on key release; keys other than Back return false and go on to other
            // handlers. Back reports a cancel and removes the fragment.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_smooth_auto:
                try {


                    // Auto mode has no brush, so the size bar is hidden.
                    mBrushSizeSeekBar.setVisibility(View.INVISIBLE);
                    setAutoSmooth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.text_smooth_manual:
                try {
                    // settingsForDrawMode rebuilds bitmap before it is set on the foreground view,
                    // so the view shows the rebuilt layer. Exceptions, such as those from layers
                    // not yet built while SmoothTask runs, are only logged.
                    isAutoSelected = false;
                    isManualSelected = true;
                    activeManualSmooth();
                    fingerPaint.setVisibility(View.VISIBLE);
                    compareView.setVisibility(View.INVISIBLE);
                    mBrushSizeSeekBar.setVisibility(View.VISIBLE);
                    settingsForDrawMode();
                    if (Colorized != null && !Colorized.isRecycled()) {
                        beautyImg.setImageBitmap(Colorized);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        beautyImgFront.setImageBitmap(bitmap);
                    }
                    beautyImgFront.setOnTouchListener(this);
                    dummyLayerPaint.setXfermode(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_smooth_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_smooth_done:
                // Blocks a second save while SaveTask runs; SaveTask.onPostExecute enables it
                // again.
                savesmooth.setEnabled(false);
                try {
                    deactiveAll();
                    setResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * compareView is drawn above both manual layers, so showing smoothBitmap there covers any
     * manual work while auto is active.
     */
    private void setAutoSmooth() {
        isAutoSelected = true;
        isManualSelected = false;
        activeAutoSmooth();
        fingerPaint.setVisibility(View.GONE);
        compareView.setVisibility(View.VISIBLE);
        compareView.setImageBitmap(smoothBitmap);
    }

    /**
     * createFinalBmp runs in both modes, but only manual mode saves topImage. If neither mode has
     * been entered yet, nothing is saved and the fragment stays.
     */
    private void setResult() {
        try {
            createFinalBmp();
            if (isAutoSelected) {
                new SaveTask(smoothBitmap).execute();
            } else if (isManualSelected) {
                new SaveTask(topImage).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Flattens the background and foreground views into a new topImage, the bitmap that manual
     * mode saves. The views keep their bitmaps until the fragment is gone.
     */
    private void createFinalBmp() {
        // Both views must hold BitmapDrawables, which setImageBitmap gives them.
        Bitmap bmpFirst = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
        Bitmap bmpSecond = ((BitmapDrawable) beautyImgFront.getDrawable()).getBitmap();
        Bitmap bmOverlay = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOverlay);
        // Background first, then foreground: areas cleared in the foreground let the smoothed
        // pixels through in the result.
        canvas.drawBitmap(bmpFirst, 0, 0, null);
        canvas.drawBitmap(bmpSecond, 0, 0, null);
        topImage = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmOverlay);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The bar's minimum maps to 30. Example: progress 0 gives 30 and progress 70 gives 100;
        // both paints and the preview are updated at once.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Writes the bitmap as JPEG at quality 100 into Pictures/FolderName through MediaStore. This
     * happens only on Android Q and later; on earlier versions it returns null. Any failure is
     * swallowed and gives null.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmaptoAdd, String filename) {
        Uri uri = null;
        OutputStream fos = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");

                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");

                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);

                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null insert result throws here; the catch below turns it into a null return.
                Objects.requireNonNull(uri);
                fos = resolver.openOutputStream(uri);

                try {
                    // A false result from compress becomes an IOException, and so a null return;
                    // the finally block closes the stream either way.
                    if (!bitmaptoAdd.compress(Bitmap.CompressFormat.JPEG, 100, (FileOutputStream) fos)) {
                        throw new IOException("Cannot write " + uri);
                    }


                    Objects.requireNonNull(fos);
                } finally {
                    fos.close();
                }

            }


        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * Returns nothing; its results travel through the Colorized and smoothBitmap fields.
     */
    private class SmoothTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Recycles the previous smoothed image before a new one replaces it.
            if (Colorized != null) {
                Colorized.recycle();
                Colorized = null;
            }
            Colorized = smooth(topImage, 5);
            // A separate copy, so auto mode's display and save do not share a bitmap with the
            // manual background.
            smoothBitmap = Colorized.copy(Bitmap.Config.ARGB_8888, true);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            hideLoading();
            // initFunction must come after doInBackground, since its first drawMode call shows
            // Colorized as the background.
            activeAutoSmooth();
            initFunction();
            setAutoSmooth();
        }
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Not cancellable, so the spinner stays until a task calls hideLoading.
     */
    private void showLoading() {

        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Success path: report the saved path, then remove the fragment. Bitmaps were already recycled
     * by SaveTask.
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

    private void deactiveAll() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeAutoSmooth() {
        setCompoundDrawableColor(textAutoSmooth, activeColor, activeColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeManualSmooth() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, activeColor, activeColor);
    }

    /**
     * SRC_IN keeps each drawable's shape and alpha but replaces its colour with drawableColor.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Optional: with no listener set, the apply and cancel callbacks are skipped.
     */
    public void setOnEfectClickListner(EffectsClickListner _listner) {
        this.listner = _listner;
    }

    /**
     * Host callbacks: onEffectApplied gets a content uri string on Q and later, or the path
     * saveImageToSdcard returns before that; onEffectCancel covers close, Back, load failure and
     * save failure.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;
        private String imagePath;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deactiveAll();
            showLoading();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                if (resultBitmap != null) {


                    // On Q and later the image goes through MediaStore; before that it is written
                    // with saveImageToSdcard. Either way a failure leaves path null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        Uri savedUri = saveImagetoGallery(getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.SMOOTH);

                        // The gallery uri is recorded in AppUtils.allTempPaths. A failed save
                        // leaves path null.
                        if (savedUri != null) {
                            AppUtils.allTempPaths.add(savedUri);

                            imagePath = String.valueOf(savedUri);

                            path = imagePath;
                        }
                    } else {
                        imagePath = saveImageToSdcard(getActivity(), AppUtils.SMOOTH, 100, resultBitmap);
                        path = imagePath;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // Recycles every layer, including topImage, once the result is written; a null path
            // then leads to removeFragment, which reports a cancel.
            clearBitmaps();
            savesmooth.setEnabled(true);
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }
    }

    // applies a 3x3 smoothing convolution to the image
    private Bitmap smooth(Bitmap bmpOriginal, double level) {
        ConvolutionMatrix mat = new ConvolutionMatrix(3);
        // The weights sum to 13, the same as Factor; the centre pixel counts five times as much as
        // each of its eight neighbours.
        mat.applyConfig(new double[][]{
                {1, 1, 1},
                {1, 5, 1},
                {1, 1, 1}
        });
        mat.Factor = 13;
        mat.Offset = 1;
        return ConvolutionMatrix.computeConvolution3x3(bmpOriginal, mat);
    }

    //image draw
    public void initFunction() {
        // Red blurred round strokes that only record where the user painted.
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);


        // Zero alpha with DST_IN multiplies the destination by the source alpha, so covered pixels
        // are cleared. The 15px blur makes cleared areas fade into their surroundings instead of
        // ending at a hard edge.
        mPaint = new Paint();
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();
        // Both layers use topImage's size, so they line up with the views' other bitmaps at 0,0.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        // The foreground starts as the unsmoothed image, so nothing looks smoothed until strokes
        // clear it.
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        // First call: puts Colorized behind bitmap using the reset variant of setImageBitmap.
        drawMode(0, 1);
    }

    /**
     * A new stroke starts at the touch point. Both paints get the static brushwidth here, but
     * touch_move replaces it with brushSize before any drawing.
     */
    private void touch_start(float x, float y) {

        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;

        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(
                brushwidth);

    }

    /**
     * Draws one smoothed segment to the midpoint of the last and new points, then restarts the
     * path there, so each piece is drawn once. Example: last (10,10), new (14,10): curve to
     * (12,10), path restarts at (12,10), mX becomes 14.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(
                    brushSize);
            mPaint.setStrokeWidth(brushSize);
            // The same segment goes to the foreground (erasing) and to the stroke record, so
            // settingsForDrawMode can rebuild the cleared areas later.
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            tmpPath.reset();
            tmpPath.moveTo((mX + x) / 2, (mY + y) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Drops the pending path; the half-segment from the last midpoint to the final point is never
     * drawn.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * after picks the background: 1 the smoothed image, 2 topImage, 0 no change. A nonzero before
     * first flattens the current views into bitmap. Within this class it is only called from
     * initFunction with (0,1).
     */
    public void drawMode(int before, int after) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (after) {
                case 0:
                    break;
                case 1:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        beautyImg.setImageBitmapReset(Colorized, true, null);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        beautyImgFront.setImageBitmapReset(bitmap, true, null);
                    }
                    break;
                case 2:
                    if (topImage != null && !topImage.isRecycled()) {
                        beautyImg.setImageBitmapReset(topImage, true, null);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        beautyImgFront.setImageBitmapReset(bitmap, true, null);
                    }
                    break;
            }
            return;
        }
        if (before != 0) {
            Bitmap background = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
            Bitmap foreground = ((BitmapDrawable) beautyImgFront.getDrawable()).getBitmap();
            combinedTopImage(background, foreground);
        }
        switch (after) {
            case 0:
                break;
            case 1:
                if (Colorized != null && !Colorized.isRecycled()) {
                    beautyImg.setImageBitmap(Colorized);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    beautyImgFront.setImageBitmap(bitmap);
                }
                beautyImgFront.setOnTouchListener(this);
                break;
            case 2:
                if (topImage != null && !topImage.isRecycled()) {
                    beautyImg.setImageBitmap(topImage);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    beautyImgFront.setImageBitmap(bitmap);
                }
                beautyImgFront.setOnTouchListener(this);
                break;
        }
    }

    /**
     * Draws background then foreground into a new combined bitmap, then copies that into a fresh
     * bitmap as the new foreground. The stroke record is not touched.
     */
    protected void combinedTopImage(Bitmap background, Bitmap foreground) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(background, 0, 0, null);
        myCombineCanvas.drawBitmap(foreground, 0, 0, null);

        // A new pcanvas follows, because the old one was bound to the bitmap just recycled.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

    }

    /**
     * Returns the 3x3 matrix row by row, read with the Matrix.M* index constants.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps view coordinates to bitmap pixels: translate by minus the view translation, then
        // scale by the inverse scale. Example: scale 2 and translate (100,50) take a touch at
        // (300,250) to (200,200), then to (100,100). Rotation and skew are ignored.
        ImageViewTouchAndDraw editorAreaImg = (ImageViewTouchAndDraw) v;
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Matrix tMatrix = new Matrix();
        Matrix currentImageMatrix = new Matrix(editorAreaImg.getImageMatrix());
        tMatrix.reset();
        float[] matrixValues = getMatrixValues(currentImageMatrix);
        currentImageMatrix.invert(currentImageMatrix);
        float[] inverseValues = getMatrixValues(currentImageMatrix);
        tMatrix.postTranslate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
        tMatrix.postScale(inverseValues[Matrix.MSCALE_X], inverseValues[Matrix.MSCALE_Y]);
        // Set again on every event, so zoom or pan changes made between events still land strokes
        // on the right pixels.
        pcanvas.setMatrix(tMatrix);
        dummyLayerCanvas.setMatrix(tMatrix);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                touch_start(startX, startY);
                // Centres the preview on the finger. Example: brushSize 30 at x=100 gives
                // leftMargin 85.
                mParams.leftMargin = (int) (startX - brushSize / 2);
                mParams.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(mParams);
                break;
            case MotionEvent.ACTION_MOVE:
                startX = event.getX();
                startY = event.getY();
                touch_move(startX, startY);
                mParams.leftMargin = (int) (startX - brushSize / 2);
                mParams.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(mParams);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
        }
        // Setting the bitmap again makes the view show the strokes just drawn.
        editorAreaImg.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Builds a fresh foreground from topImage, then XORs the stroke record over it. Where both are
     * opaque, XOR gives zero alpha, so earlier strokes stay cleared; the blurred edges clear only
     * partly.
     */
    protected void settingsForDrawMode() {
        Paint xorPaint = new Paint();
        xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, xorPaint);
    }

}
