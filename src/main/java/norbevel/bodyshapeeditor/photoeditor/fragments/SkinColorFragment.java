/*
 * Lets the user paint a skin-tone recolor onto a photo with a finger brush, erase parts of it, and
 * save the blended result. onCreateView decodes the source into topImage and builds Colorized, the
 * GPUImage-filtered version, before initFunction creates the working layers. Two stacked touch
 * image views show the result. The back view holds Colorized in draw mode or topImage in erase
 * mode. The front view holds bitmap, which starts as an opaque copy of the photo and gets
 * transparent holes wherever strokes pass. Each stroke also goes into dummyLayerBmp, a mask that
 * mode switches and swatch picks use to rebuild bitmap. Done flattens both views and SaveTask
 * writes the image off the UI thread before the listener gets the path.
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.CircularImageView1;
import norbevel.bodyshapeeditor.photoeditor.util.CircularImageView2;
import norbevel.bodyshapeeditor.photoeditor.util.GPUImageFilterTools;
import norbevel.glowlabels.android.ImageViewTouch;
import norbevel.glowlabels.android.ImageViewTouchAndDraw;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SkinColorFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_skincolor;
    private String srcPath;
    private Bitmap srcBitmap;
    private EffectsClickListner listner;
    private CircularImageView2 skinColorSelected;
    /**
     * Only toColor writes this, by filling it with the chosen color. Being static, it is shared by
     * every instance of the fragment.
     */
    public static Bitmap colorBitmap;
    private View skinColorView, skinColorGalView;
    private CircularImageView1 skinColorGalImg;
    private ImageView imgeColorPick, skincolor_cancel, skincolor_done;
    ImageView fingerPaint;
    private RelativeLayout skinColorScrollParent;
    private LinearLayout skinColorGallery;
    private TextView skincolor_draw, skincolor_erase;
    ImageViewTouch skinColorImgFront, skinColorImgBack, skinColorImgCompare;
    AppCompatSeekBar mBrushSizeSeekBar;
    /**
     * Front working layer, sized like topImage. Where no stroke has passed it holds opaque image
     * pixels, and where one has it is transparent, so the back view shows through. It is recreated
     * by each mode switch and palette pick, and pcanvas is recreated with it.
     */
    private Bitmap bitmap;
    private Paint dummyLayerPaint, mPaint;
    private Path tmpPath;
    private Canvas pcanvas, myCombineCanvas = null, dummyLayerCanvas;
    /**
     * topImage is the mutable ARGB_8888 copy of the decoded photo that all layers derive from.
     * Colorized is toColor's output and is null when the filter failed.
     */
    private Bitmap topImage, myCombinedBitmap, drawModeBitmap, Colorized;
    private Canvas myDrawModeCanavs;
    /**
     * Stroke mask: draw-mode strokes add blurred red to it, and erase-mode strokes clear it
     * through the CLEAR xfermode. It keeps the painted area across mode switches and color
     * changes.
     */
    private Bitmap dummyLayerBmp;
    private boolean isZoomRequired;
    private float mX, mY;
    /**
     * touch_move ignores moves under one pixel on both axes.
     */
    private final float TOUCH_TOLERANCE = 1;
    /**
     * Base stroke width. The seek bar progress is added to it to get brushSize.
     */
    private static int brushwidth = 30;
    private float startX, startY;
    /**
     * One packed ARGB int per swatch. Index i matches the swatch view id i and the tick view id i
     * + 100.
     */
    private int[] skinColor = {-3082, -274484, -1261154, -2177866, -3103333, -1988751, -1144447, -2384766,
            -6791885, -4491697, -8169654, -10211050, -10535896, -12838650, -1988737};
    /**
     * Despite the names, these hold the photo's pixel size. Every working bitmap and the final
     * result are created at this size.
     */
    private int imageViewHeight = 0, imageViewWidth = 0;
    /**
     * Set by initFunction just before drawMode(0, 1), so that first call takes the reset branch
     * and clears the flag.
     */
    private boolean isFirstTimeLaunch = false;
    /**
     * Stroke width actually used while drawing. It is 30 until the seek bar moves, then brushwidth
     * + progress.
     */
    private int brushSize = 30;

    private KProgressHUD progressHUD;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        skinColorView = inflater.inflate(LAYOUT_ID, container, false);
        initViews();
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // srcPath picks the decode route below Android Q, while Q and later read through srcUri
        // with the content resolver.
        srcPath = getArguments().getString("srcPath");
        Uri resourceUri = Uri.parse(getArguments().getString("srcUri"));
        if (srcPath == null) {
            removeFragment();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(resourceUri, "r");
                    srcBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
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
        if (srcBitmap != null) {
            // A mutable ARGB_8888 copy, so the source stays untouched for the compare view.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            skinColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);


            // The working bitmaps in initFunction are sized from these, so they must be set before
            // it runs.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            skinColorImgFront.setOnTouchListener(this);
            skinColorImgCompare.setVisibility(View.INVISIBLE);
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));


            // The first swatch's color is computed before initFunction, because drawMode(0, 1)
            // puts Colorized in the back view.
            Colorized = toColor(topImage, skinColor[0]);
            initFunction();
            setSkinColor();
            setOnclickOfSkinColor();
        } else {
            removeFragment();
        }
        // Clearing both highlights and then marking draw leaves draw selected even on the removal
        // path.
        deSelectAll();
        activeDraw();
        return skinColorView;
    }

    private void initViews() {
        skinColorImgBack = skinColorView.findViewById(R.id.skincolor_imageview_background);
        skinColorImgFront = skinColorView.findViewById(R.id.skincolor_imageview_foreground);
        skincolor_draw = skinColorView.findViewById(R.id.text_skin_color_draw);
        skincolor_erase = skinColorView.findViewById(R.id.text_skin_color_erase);
        skincolor_cancel = skinColorView.findViewById(R.id.img_skincolor_clear);
        skincolor_done = skinColorView.findViewById(R.id.img_skincolor_done);
        skinColorScrollParent = skinColorView.findViewById(R.id.skin_color_scroll_parent);
        skinColorGallery = skinColorView.findViewById(R.id.skin_color_gallery);
        mBrushSizeSeekBar = skinColorView.findViewById(R.id.skincolor_brushsize_seekbar);
        skinColorImgCompare = skinColorView.findViewById(R.id.skincolor_imageview_compare);
        skinColorScrollParent = skinColorView.findViewById(R.id.skin_color_scroll_parent);
        imgeColorPick = skinColorView.findViewById(R.id.img_color_pick);
        imgeColorPick.setOnClickListener(this);
        View compare_view = skinColorView.findViewById(R.id.comapre_skin_color);
        // While the compare area is held down, the untouched source covers the editor, and it is
        // hidden again on release.
        compare_view.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    skinColorImgCompare.setVisibility(View.VISIBLE);
                    skinColorImgCompare.setImageBitmap(srcBitmap);
                    break;

                case MotionEvent.ACTION_UP:
                    skinColorImgCompare.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        });
        fingerPaint = skinColorView.findViewById(R.id.skincolor_fingerpoint);
        skincolor_draw.setOnClickListener(this);
        skincolor_erase.setOnClickListener(this);
        skincolor_cancel.setOnClickListener(this);
        skincolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Returns a width x width transparent bitmap with a white circle used as the on-screen brush
     * cursor.
     */
    private Bitmap createbrush(int width, int radious, Paint.Style style) {
        Bitmap mBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap tempBitmap = mBitmap.copy(mBitmap.getConfig(), true);
        Canvas mCanvas = new Canvas(tempBitmap);

        // Paint
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // Color
        mPaint.setColor(Color.WHITE);

        // Circle
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(2);
        // The radius is reduced by the 2 px stroke so the ring stays inside the bitmap. For
        // example, a width of 30 and a radius of 15 give a circle centred at (15,15) with radius
        // 13.
        mCanvas.drawCircle(width / 2, width / 2, radious - 2, mPaint);
        return tempBitmap;


    }

    /**
     * Bitmaps are recycled before the listener is told of the cancel and the fragment is removed.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null)
            listner.onEffectCancel();
        try {
            // commit throws IllegalStateException once the activity has saved its state, and the
            // fallback commitAllowingStateLoss removes the fragment anyway.
            getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Colorized and colorBitmap are not in this list.
     */
    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(drawModeBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    @Override
    public void onResume() {
        super.onResume();

        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // The view takes focus in touch mode so it receives key events. Back on release
            // cancels and removes the fragment, and returning true consumes it. Unlike
            // removeFragment, this path does not recycle bitmaps.
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null)
                        listner.onEffectCancel();
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commitAllowingStateLoss();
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
            case R.id.text_skin_color_draw:
                activeDraw();
                // Rebuilding bitmap from topImage XOR the mask shows every area painted so far as
                // holes over Colorized. With a null xfermode on dummyLayerPaint, new strokes add
                // to the mask.
                settingsForDrawMode();
                if (Colorized != null && !Colorized.isRecycled()) {
                    skinColorImgBack.setImageBitmap(Colorized);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(this);
                dummyLayerPaint.setXfermode(null);
                break;

            case R.id.text_skin_color_erase:
                activeErase();
                // In erase mode the front looks like the current result over topImage. Strokes cut
                // holes that show the original, and the CLEAR xfermode removes the same area from
                // the mask.
                settingsForEraseMode();
                if (topImage != null && !topImage.isRecycled()) {
                    skinColorImgBack.setImageBitmap(topImage);

                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(this);
                dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                break;

            case R.id.img_skincolor_clear:
                removeFragment();
                break;

            case R.id.img_skincolor_done:
                // The button stays disabled until SaveTask's onPostExecute, so repeated taps
                // cannot start more than one save.
                skincolor_done.setEnabled(false);
                setResult();
                break;

            case R.id.img_color_pick:
                colorPicker();
                break;
        }
    }

    private void colorPicker() {

        // The dialog opens at green. On OK it runs the same steps as a swatch tap, except that no
        // tick mark is shown.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog1, int color) {
                disableOtherImageView();
                Colorized = toColor(topImage, color);
                if (Colorized != null && !Colorized.isRecycled()) {

                    skinColorImgBack.setImageBitmap(Colorized);
                }
                settingsForDrawMode();
                dummyLayerPaint.setXfermode(null);
                if (bitmap != null && bitmap.isRecycled() == false) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(SkinColorFragment.this);

                if (Colorized != null && !Colorized.isRecycled()) {

                    skinColorImgBack.setImageBitmapReset(Colorized, true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {

                    skinColorImgFront.setImageBitmapReset(bitmap, true);
                }
                System.gc();
                activeDraw();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }

    private void activeDraw() {
        setCompoundDrawableColor(skincolor_draw, activeColor, activeColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeErase() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, activeColor, activeColor);
    }

    private void deSelectAll() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void setCompoundDrawableColor(TextView textView, int textColor, int compoundColor) {
        textView.setTextColor(textColor);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_IN keeps each drawable's alpha shape and fills it with compoundColor,
                // tinting the icon.
                drawable.setColorFilter(new PorterDuffColorFilter(compoundColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void setResult() {
        try {
            Bitmap resultBitmap = createFinalBmp();
            // Flattening happens on the UI thread from the current view bitmaps, and only the file
            // write moves to the background.
            new SkinColorFragment.SaveTask(resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker. A
     * null return means the save failed, and the fragment is then removed instead of reporting a
     * result.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        private Bitmap resultBitmap;
        private String imagePath;

        public SaveTask(Bitmap bitmap) {
            resultBitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (resultBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the image goes through MediaStore, and the content Uri
                        // string becomes the result path. The Uri is also recorded in
                        // AppUtils.allTempPaths.
                        Uri uri = saveImagetoGallery(getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.SKINCOLOR);
                        if (uri != null) {
                            AppUtils.allTempPaths.add(uri);
                            imagePath = uri.toString();
                        }

                    } else {
                        imagePath = saveImageToSdcard(getActivity(), AppUtils.SKINCOLOR, 100, resultBitmap);
                    }
                    return imagePath;
                }
                return imagePath;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resultImgPath) {
            super.onPostExecute(resultImgPath);
            hideLoading();
            // The layers are recycled only after the save has finished with resultBitmap.
            clearBitmaps();
            skincolor_done.setEnabled(true);
            if (resultImgPath != null) {
                setResult(resultImgPath);
            } else {
                removeFragment();
            }
        }
    }

    /**
     * Draws back then front at 0,0, so transparent holes in the front show the back. Both views
     * must hold BitmapDrawables; they keep their bitmaps until the fragment is gone.
     */
    private Bitmap createFinalBmp() {
        Bitmap downBmp = (((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap());
        Bitmap topBmp = (((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap());
        // The result takes the photo's size, and both layers are drawn unscaled from the top-left
        // corner.
        Bitmap resultBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(resultBmp);
        canvas.drawBitmap(downBmp, 0f, 0f, null);
        canvas.drawBitmap(topBmp, 0f, 0f, null);
        Bitmap finalBmp = resultBmp.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(resultBmp);
        return finalBmp;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, a progress of 20 gives a brush size of 50, a 50x50 cursor, and a ring of
        // radius 23.
        brushSize = brushwidth + progress;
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
     * Only does work on Android Q and later. It returns null on older versions and on any
     * exception, including a failed insert, where requireNonNull throws, or a failed write.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String displayName) {
        Uri imageURI = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The file is named displayName plus .jpg and is placed under Pictures/FolderName
                // in shared storage. The JPEG is written at quality 100.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");

                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                imageURI = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try (FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageURI))) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("Cannot write " + imageURI);
                    }
                    Objects.requireNonNull(fos);
                }


            }


        } catch (Exception e) {
            imageURI = null;
        }
        return imageURI;
    }


    private void setSkinColor() {
        // Each swatch is a tenth of width square. Its tick view is 10 px larger so it can frame
        // the swatch.
        int size = width / 10;
        for (int i = 0; i < skinColor.length; i++) {
            skinColorGalView = getLayoutInflater().inflate(R.layout.skincolor_gal_lay, null);
            skinColorGalImg = skinColorGalView.findViewById(R.id.skincolor_img);
            skinColorSelected = skinColorGalView.findViewById(R.id.skincolor_tick);
            // Ids 0 to 14 for swatches and 100 to 114 for ticks do not overlap, and both
            // setOnclickOfSkinColor and disableOtherImageView look views up by these ids.
            skinColorGalImg.setId(i);
            skinColorSelected.setId(i + 100);
            skinColorGalImg.setImageBitmap(createColorBtimap(skinColor[i]));
            skinColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            skinColorGalImg.setBorderWidth(3);
            skinColorSelected.setLayoutParams(new FrameLayout.LayoutParams(size + 10, size + 10));
            skinColorGallery.addView(skinColorGalView);
        }
        imgeColorPick.setLayoutParams(new LinearLayout.LayoutParams(size, size));

    }

    private Bitmap createColorBtimap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }


    private void disableOtherImageView() {
        ImageView img;
        for (int i = 0; i < skinColor.length; i++) {
            // This hides every tick, so at most one is visible after a swatch tap shows its own.
            img = skinColorView.findViewById(i + 100);
            img.setVisibility(View.INVISIBLE);
        }
    }

    private void setOnclickOfSkinColor() {
        for (int ii = 0; ii < skinColor.length; ii++) {
            ImageView img = skinColorView.findViewById(ii);
            img.setOnClickListener(new View.OnClickListener() {
                // Captures this swatch's id at creation, which equals ii, for use when the
                // listener runs later.
                int k = img.getId();

                @Override
                public void onClick(View v) {
                    disableOtherImageView();
                    // The mask is kept, so after settingsForDrawMode every area painted earlier
                    // shows the new color, not only later strokes.
                    Colorized = toColor(topImage, skinColor[k]);
                    if (Colorized != null && !Colorized.isRecycled()) {

                        skinColorImgBack.setImageBitmap(Colorized);
                    }
                    settingsForDrawMode();
                    dummyLayerPaint.setXfermode(null);
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        skinColorImgFront.setImageBitmap(bitmap);
                    }
                    skinColorImgFront.setOnTouchListener(SkinColorFragment.this);

                    if (Colorized != null && !Colorized.isRecycled()) {

                        skinColorImgBack.setImageBitmapReset(Colorized, true);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {

                        skinColorImgFront.setImageBitmapReset(bitmap, true);
                    }
                    skinColorView.findViewById(k + 100).setVisibility(View.VISIBLE);
                    System.gc();
                    activeDraw();
                }
            });
        }
    }

    public Bitmap toColor(Bitmap bmpOriginal, int color) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        try {
            // The chosen color goes only into the static colorBitmap, and the filter call receives
            // no color argument. Any exception or OutOfMemoryError makes the method return null.
            colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(color);
            GPUImage gpuImage;
            GPUImageFilterTools gpuImageFilterTools = new GPUImageFilterTools();
            gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(gpuImageFilterTools.ApplySkinColorBlending(getActivity()));
            gpuImage.setImage(bmpOriginal);
            return gpuImage.getBitmapWithFilterApplied(bmpOriginal);
        } catch (Exception | OutOfMemoryError e) {

            return null;
        }
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading() {
        // The loader cannot be dismissed while a save is running.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void setResult(String resultImgPath) {
        if (listner != null) {
            listner.onEffectApplied(resultImgPath);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(SkinColorFragment.this).commitAllowingStateLoss();
        }
    }

    public void setOnEfectClickListner(EffectsClickListner stListner) {
        listner = stListner;
    }

    public interface EffectsClickListner {
        void onEffectApplied(String imgPath);

        void onEffectCancel();
    }

    public void initFunction() {
        // Mask brush: opaque red, blurred by 15 px so the recolor edges blend softly.
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        mPaint.setAlpha(0);
        // With DST_IN, the destination keeps only the source's alpha. A source alpha of 0 clears
        // the pixels under the stroke, and the blur leaves partial alpha at the edges.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();


        // The mask starts fully transparent, so nothing is recolored until a stroke is made.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        // The front starts as a full copy of the photo, which hides Colorized completely.
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        // drawMode resets both views with Colorized behind and bitmap in front.
        drawMode(0, 1);

    }

    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        // Any drawing uses brushSize, because touch_move sets the width again before each segment.
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);

    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Draws a quadratic curve from the previous midpoint through the last point to the new
            // midpoint. For example, with a last point of (10,10) and a move to (20,14), the
            // control point is (10,10) and the end is (15,12).
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);

            // draw to full layer bitmap on full layer canvas
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Only the newest segment is drawn each time. The path restarts at that midpoint, so
            // the next curve joins it smoothly.
            tmpPath.reset();
            tmpPath.moveTo((mX + x) / 2, (mY + y) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Returns the nine entries in the order Matrix.getValues uses, so they can be read through
     * indices such as MTRANS_X.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] vectors = new float[9];
        matrix.getValues(vectors);
        return vectors;
    }


    // Modes: 0 = original, 1 = draw, 2 = erase
    public void drawMode(int oldMode, int newMode) {
        // The first call only resets the views and skips the flattening in the else branch.
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (newMode) {
                case 1:
                    if ((Colorized != null) && (Colorized.isRecycled() == false)) {
                        skinColorImgBack.setImageBitmapReset(Colorized, true, null);
                    }
                    if ((bitmap != null) && (bitmap.isRecycled() == false))
                        skinColorImgFront.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    if (topImage != null && (topImage.isRecycled() == false)) {
                        skinColorImgBack.setImageBitmapReset(topImage, true, null);
                    }
                    if ((bitmap != null) && (bitmap.isRecycled() == false))
                        skinColorImgFront.setImageBitmapReset(bitmap, true, null);
                    break;

                default:
                    break;
            }
        } else {
            // When leaving a non-zero mode, the current back and front are flattened into bitmap
            // through combinedTopImage before the new mode's bitmaps are set.
            if (oldMode != 0) {
                Bitmap downBmp = (((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap());
                Bitmap topBmp = (((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap());
                combinedTopImage(downBmp, topBmp);
            }
            switch (newMode) {
                case 1:
                    if (Colorized != null && (Colorized.isRecycled() == false)) {

                        skinColorImgBack.setImageBitmap(Colorized);
                    }
                    if (bitmap != null && (bitmap.isRecycled() == false)) {
                        skinColorImgFront.setImageBitmap(bitmap);
                    }
                    skinColorImgFront.setOnTouchListener(this);
                    break;
                case 2:
                    if (topImage != null && (topImage.isRecycled() == false)) {
                        skinColorImgBack.setImageBitmap(topImage);
                    }
                    if (bitmap != null && (bitmap.isRecycled() == false)) {
                        skinColorImgFront.setImageBitmap(bitmap);
                    }
                    skinColorImgFront.setOnTouchListener(this);
                    break;
            }
        }
    }

    /**
     * Merges back over front at full size into myCombinedBitmap, then gives pcanvas a fresh bitmap
     * holding that merge.
     */
    protected void combinedTopImage(Bitmap downBmp, Bitmap topBmp) {

        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(downBmp, 0, 0, null);
        myCombineCanvas.drawBitmap(topBmp, 0, 0, null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }


        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // When zoom is on, both views pan and zoom with the gesture and nothing is painted.
        if (isZoomRequired) {
            try {
                ((ImageViewTouchAndDraw) skinColorImgBack)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                ((ImageViewTouchAndDraw) skinColorImgFront)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                skinColorImgBack.onTouchEvent(event);
                return view.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else {
            // Map touch coordinates from view space back into bitmap space
            Matrix unproject = new Matrix();
            Matrix uncheckedUnproject = new Matrix(view.getImageMatrix());
            unproject.reset();
            float[] matrixValues = getMatrixValues(uncheckedUnproject);
            uncheckedUnproject.invert(uncheckedUnproject);
            float[] inverseValues = getMatrixValues(uncheckedUnproject);
            // Undoes the view's translation and then its scale, ignoring rotation and skew. For
            // example, with a scale of 2 and a translation of (100,50), a touch at (300,250)
            // becomes (200,200), then (100,100) in bitmap pixels.
            unproject.postTranslate(-matrixValues[Matrix.MTRANS_X],
                    -matrixValues[Matrix.MTRANS_Y]);
            unproject.postScale(inverseValues[Matrix.MSCALE_X], inverseValues[Matrix.MSCALE_Y]);

            // The matrix is set on each event, because mode switches and palette picks replace
            // pcanvas with a canvas that has no matrix. Paths can therefore stay in view
            // coordinates.
            pcanvas.setMatrix(unproject);
            dummyLayerCanvas.setMatrix(unproject);

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    touch_start(startX, startY);
                    // The cursor is centred on the finger in view coordinates. For example, a
                    // touch at (200,300) with a brush size of 30 gives margins of (185,285).
                    layoutParams.leftMargin = (int) (startX
                            - brushSize / 2);
                    layoutParams.topMargin = (int) (startY
                            - brushSize / 2);
                    fingerPaint.setLayoutParams(layoutParams);
                    // The palette is hidden while a stroke is in progress and shown again on
                    // ACTION_UP.
                    skinColorScrollParent.setVisibility(View.INVISIBLE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    startX = event.getX();
                    startY = event.getY();
                    touch_move(startX, startY);
                    layoutParams.leftMargin = (int) (startX
                            - brushSize / 2);
                    layoutParams.topMargin = (int) (startY
                            - brushSize / 2);
                    fingerPaint.setLayoutParams(layoutParams);
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up();
                    skinColorScrollParent.setVisibility(View.VISIBLE);
                    break;

            }

            // Setting bitmap again after each event shows the freshly painted holes.
            view.setImageBitmap(bitmap);
            return true;
        }
    }

    protected void settingsForDrawMode() {
        // Recreate the working bitmap: top image with the painted layer XOR-ed over it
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
        // XOR makes a pixel transparent where both layers are opaque. Mask alpha 1 over an opaque
        // photo pixel gives alpha 0, and mask alpha 0 leaves the photo as it is.
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, xorPaint);
    }

    /**
     * First rebuilds the draw-mode view into drawModeBitmap: topImage XOR the mask. It then lays
     * that over Colorized, so the front looks like the current result while the back shows
     * topImage. Erase strokes cut holes that reveal the original. Colorized is null when toColor
     * failed; the painted areas then show the original too.
     */
    protected void settingsForEraseMode() {
        if (drawModeBitmap != null) {
            drawModeBitmap.recycle();
            drawModeBitmap = null;
        }
        Paint xorPaint = new Paint();
        xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myDrawModeCanavs = new Canvas();
        myDrawModeCanavs.setBitmap(drawModeBitmap);
        myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
        myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, xorPaint);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        if (Colorized != null && !Colorized.isRecycled()) {
            pcanvas.drawBitmap(Colorized, 0, 0, null);
        }
        // drawModeBitmap's transparent holes reveal Colorized beneath them.
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);


    }
}
