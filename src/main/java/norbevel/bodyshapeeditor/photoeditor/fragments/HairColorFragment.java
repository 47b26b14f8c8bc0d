/*
 * Lets the user tint hair in a photo by painting: a GPUImage filter tints the whole photo, and
 * brush strokes reveal that tint only where they are painted. onCreateView decodes the source
 * image from the arguments, builds the tinted copy and the paint layers, and shows two stacked
 * zoomable views: the back holds the tinted image (or the plain photo while erasing), and the
 * front holds a working bitmap that strokes cut holes into. Every stroke is also recorded in an
 * off-screen mask, dummyLayerBmp, and the front is rebuilt from that mask on each draw, erase or
 * color change. Done flattens both views and saves the result on a background task, then reports a
 * file path or uri string to the listener; cancel, back and failures remove the fragment.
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
import java.io.OutputStream;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as its own click, touch and seek bar listener. onTouch is attached to the front view and
 * casts it to ImageViewTouchAndDraw, so both image views in the layout must be of that type.
 */
public class HairColorFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_haircolor;
    /**
     * Refilled with a solid copy of the chosen color, at the photo's size, on every toColor call;
     * toColor passes colorID to nothing else, so the filter is not handed the color directly.
     */
    public static Bitmap colorBitmap;
    ImageViewTouch hairColorImgBack, hairColorImgFront;
    /**
     * Ring-shaped cursor moved under the finger on each touch; its bitmap is redrawn whenever the
     * brush size changes.
     */
    ImageView fingerPaint;
    AppCompatSeekBar mBrushSizeSeekBar;
    private TextView haircolor_draw, haircolor_erase;
    private ImageViewTouch hairColorImgCompare;
    private ImageView haircolor_cancel, haircolor_done, imgeColorPick;
    private View hairColorView, hairColorGalView;
    private RelativeLayout hairColorScrollParent;
    private LinearLayout hairColorGallery;
    private CircularImageView1 hairColorGalImg;
    private CircularImageView2 hairColorSelected;
    /**
     * bitmap is the front layer that strokes cut into, dummyLayerBmp is the stroke mask, topImage
     * is a mutable copy of the photo and Colorized is the fully tinted photo; myCombinedBitmap and
     * drawModeBitmap are scratch results of rebuilds.
     */
    private Bitmap bitmap, dummyLayerBmp, topImage, myCombinedBitmap, drawModeBitmap, Colorized;
    /**
     * pcanvas always draws into the current bitmap and is replaced each time bitmap is recreated,
     * because a Canvas stays bound to the bitmap it was given.
     */
    private Canvas pcanvas, dummyLayerCanvas, myCombineCanvas = null, myDrawModeCanavs;
    /**
     * dummyLayerPaint draws into the mask and mPaint cuts the front layer; both get the same
     * stroke width on every move so mask and front stay in step.
     */
    private Paint dummyLayerPaint, mPaint;
    private Path tmpPath;
    /**
     * Last touch point in view coordinates; touch_move uses it to build each curve segment.
     */
    private float mX, mY;
    /**
     * Moves shorter than 1 pixel on both axes are ignored by touch_move.
     */
    private final float TOUCH_TOLERANCE = 1;

    /**
     * Fixed starting width used by initFunction and touch_start; the width that strokes actually
     * use is brushSize.
     */
    private int brushwidth = 30;
    /**
     * When true, onTouch forwards events to the views for panning and zooming instead of painting.
     */
    private boolean isZoomRequired;
    private float startX;
    private float startY;
    /**
     * Palette of swatches; each color's index also becomes the view id of its swatch, and entry 0
     * is the tint applied on first load.
     */
    private String[] hairColor = {
            "#4254b9", "#3b91c3", "#0180ba", "#018ece", "#019db1", "#23818e", "#014448",
            "#9c507c", "#d25967", "#870116", "#7c1711", "#b34a20", "#c14016", "#854158",
            "#4b4aa4", "#751b82", "#8e3089", "#4c2f73", "#87638d",
            "#015d62", "#077c11", "#01984e", "#59a970", "#457d10", "#85bb00",
            "#7b7b2c", "#887711", "#c8961f", "#cd8d14", "#ca8630", "#6e6773", "#648290", "#3b5562", "#597281",
            "#50614f", "#606556", "#352a2a"};

    private KProgressHUD progressHUD;
    private String srcPath;
    /**
     * Despite the names, these hold the source bitmap's size, set once in onCreateView; every
     * layer is created at this size so all of them line up when drawn at (0, 0).
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * The decoded original, which the compare view shows while its button is held.
     */
    private Bitmap srcBitmap;
    /**
     * Set by initFunction so the first drawMode call takes its reset branch, then cleared there.
     */
    private boolean isFirstTimeLaunch = false;

    public HairColorFragment() {
        // Required empty public constructor
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        hairColorView = inflater.inflate(LAYOUT_ID, container, false);
        initViews();
        // Created once and shown only while SaveTask runs.
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);

        // A missing path requests removal, but the method keeps running; from API 29 the image is
        // read through srcUri instead, so srcPath only feeds the decode below that level.
        srcPath = getArguments().getString("srcPath");
        Uri srcUri = Uri.parse(getArguments().getString("srcUri"));
        if (srcPath == null) {
            removeFragment();
        }
        try {
            // From API 29 the bitmap is decoded from a read-only file descriptor for the uri;
            // earlier levels decode straight from the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(srcUri, "r");
                    // A FileNotFoundException is caught here and leaves srcBitmap null, which
                    // leads to the removal below.
                    this.srcBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, new BitmapFactory.Options());
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            } else {
                srcBitmap = BitmapFactory.decodeFile(srcPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap != null) {
            // topImage is kept separate from srcBitmap; the layers are built from topImage while
            // srcBitmap stays for the compare view.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            hairColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            hairColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            hairColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();

            hairColorImgFront.setOnTouchListener(this);
            hairColorImgCompare.setVisibility(View.INVISIBLE);
            // Initial cursor at brushSize 30: a 30-pixel bitmap with a ring of radius 13.
            fingerPaint.setImageBitmap(createbrush(brushSize, (brushSize / 2), Paint.Style.STROKE));
            // The first palette color becomes the initial tint; toColor returns null if the filter
            // fails, and later code checks for that.
            Colorized = toColor(topImage, Color.parseColor(hairColor[0]));
            // Must come after topImage, the size fields and Colorized are set, because
            // initFunction builds layers at that size and shows Colorized behind the front.
            initFunction();

            // Swatches are created before their click handlers, since setOnclickOfHairColor finds
            // each swatch by its id.
            setHairColor();
            setOnclickOfHairColor();

        } else {
            removeFragment();
        }

        // Clearing both labels and then highlighting Draw leaves the screen in draw mode, matching
        // initFunction's drawMode(0, DRAW).
        deSelectAll();
        activeDraw();

        return hairColorView;
    }


    private void initViews() {
        // Back and front views are stacked; createFinalBmp draws their bitmaps in this order.
        hairColorImgBack = hairColorView.findViewById(R.id.haircolor_imageview_background);
        hairColorImgFront = hairColorView.findViewById(R.id.haircolor_imageview_foreground);


        haircolor_draw = hairColorView.findViewById(R.id.text_hair_draw);
        haircolor_erase = hairColorView.findViewById(R.id.text_hair_erase);

        haircolor_cancel = hairColorView.findViewById(R.id.img_haircolor_clear);
        haircolor_done = hairColorView.findViewById(R.id.img_haircolor_done);
        hairColorScrollParent = hairColorView.findViewById(R.id.hair_color_scroll_parent);
        hairColorGallery = hairColorView.findViewById(R.id.hair_color_gallery);
        mBrushSizeSeekBar = hairColorView.findViewById(R.id.haircolor_brushsize_seekbar);
        fingerPaint = hairColorView.findViewById(R.id.haircolor_fingerpoint);

        hairColorImgCompare = hairColorView.findViewById(R.id.haircolor_imageview_compare);
        hairColorScrollParent = hairColorView.findViewById(R.id.hair_color_scroll_parent);

        imgeColorPick = hairColorView.findViewById(R.id.img_color_pick);
        imgeColorPick.setOnClickListener(this);

        // Show the original image while the compare button is held down
        hairColorView.findViewById(R.id.comapre_hair_color).setOnTouchListener((v, event) -> {
            // True is returned for every action, so both the press and the release reach this
            // listener; only DOWN and UP change anything.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hairColorImgCompare.setVisibility(View.VISIBLE);
                    hairColorImgCompare.setImageBitmap(srcBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    hairColorImgCompare.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        });


        haircolor_draw.setOnClickListener(this);
        haircolor_erase.setOnClickListener(this);


        haircolor_cancel.setOnClickListener(this);
        haircolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * Draws a white ring, 2 pixels wide, of radius minus 2 centred in a size-by-size transparent
     * bitmap, so the stroke stays inside the bitmap's edge; with size 30 and radius 15 the ring
     * has radius 13 centred at (15, 15).
     */
    private Bitmap createbrush(int size, int radius, Paint.Style style) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Bitmap brush = bmp.copy(bmp.getConfig(), true);

        Canvas canvas = new Canvas(brush);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        canvas.drawCircle(size / 2, size / 2, radius - 2, paint);
        return brush;
    }


    /**
     * Recycles the working bitmaps, tells the listener the effect was cancelled, then removes the
     * fragment. commit throws IllegalStateException once the activity state has been saved, so the
     * fallback removes it with commitAllowingStateLoss.
     */
    private void removeFragment() {

        clearBitmaps();
        if (listner != null)
            listner.onEffectCancel();
        try {

            getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commit();

        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Both callers remove the fragment afterwards, since no layer can be drawn once these are
     * recycled.
     */
    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(Colorized);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(drawModeBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    /**
     * The root view must be focusable and focused to receive key events. A back release cancels
     * and removes the fragment like removeFragment does, but without recycling the bitmaps.
     */
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (listner != null)
                        listner.onEffectCancel();
                    try {

                        getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }
    }


    @Override
    public void onClick(View v) {

        // Views are told apart by id; swatches have their own listeners and never reach this
        // method.
        switch (v.getId()) {
            case R.id.img_haircolor_clear:
                removeFragment();
                break;
            case R.id.img_haircolor_done:
                // Stays disabled until SaveTask finishes, so a second tap cannot start another
                // save; onPostExecute enables it again.
                haircolor_done.setEnabled(false);
                setResult();
                break;

            case R.id.text_hair_draw:
                // The front is rebuilt from the mask before it is shown, so earlier strokes remain
                // as holes that reveal the current Colorized.
                settingsForDrawMode();
                activeDraw();
                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmap(Colorized);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);
                }
                hairColorImgFront.setOnTouchListener(this);

                // With no transfer mode the mask paint adds each new stroke to the mask.
                dummyLayerPaint.setXfermode(null);
                break;

            case R.id.text_hair_erase:
                activeErase();
                // Builds the current result into the front and puts the plain photo behind it, so
                // later strokes uncover original pixels.
                settingsForEraseMode();
                if (topImage != null && !topImage.isRecycled()) {
                    hairColorImgBack.setImageBitmap(topImage);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);

                }
                hairColorImgFront.setOnTouchListener(this);
                // CLEAR makes erase strokes remove painted area from the mask, so a later rebuild
                // in draw mode no longer shows color there.
                dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            case R.id.img_color_pick:
                colorPicker();
                break;
        }

    }

    /**
     * The dialog opens at green. Cancel changes nothing; OK runs the same steps as a swatch click,
     * except that every tick is hidden and none is shown again.
     */
    private void colorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                disableOtherImageView();
                // The new tint is made from the photo, and the front is then rebuilt from the
                // mask, so every painted area shows the new color at once.
                Colorized = toColor(topImage, color);
                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmap(Colorized);
                }
                settingsForDrawMode();
                dummyLayerPaint.setXfermode(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);
                }
                hairColorImgFront.setOnTouchListener(HairColorFragment.this);
                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmapReset(Colorized, true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmapReset(bitmap, true);
                }
                activeDraw();
                System.gc();
            }
        });
        dialog.show();
    }

    private void activeDraw() {
        setCompoundDrawableColor(haircolor_draw, activeColor, activeColor);
        setCompoundDrawableColor(haircolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeErase() {
        setCompoundDrawableColor(haircolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(haircolor_erase, activeColor, activeColor);

    }

    private void deSelectAll() {
        setCompoundDrawableColor(haircolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(haircolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * SRC_IN keeps each compound drawable's alpha shape but replaces its colors with
     * drawableColor; the text gets texColor separately.
     */
    private void setCompoundDrawableColor(TextView textView, int texColor, int drawableColor) {
        textView.setTextColor(texColor);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Any exception while flattening or starting the task removes the fragment without a result.
     */
    private void setResult() {
        try {
            Bitmap bitmap = createFinalBmp();
            new SaveTask(bitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Both views must hold BitmapDrawables at the source size, since both are drawn at (0, 0). The
     * views keep their bitmaps until the fragment is gone.
     */
    private Bitmap createFinalBmp() {
        Bitmap back = ((BitmapDrawable) hairColorImgBack.getDrawable()).getBitmap();
        Bitmap front = ((BitmapDrawable) hairColorImgFront.getDrawable()).getBitmap();
        // The back is drawn first and the front over it: in draw mode this is the photo with holes
        // over the tint, in erase mode the composite over the plain photo, and either way it gives
        // the current result.
        Bitmap combined = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(combined);
        canvas.drawBitmap(back, 0, 0, null);
        canvas.drawBitmap(front, 0, 0, null);

        Bitmap result = combined.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(combined);
        return result;
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The width is 30 plus the progress, so progress 20 gives 50 and a 50-pixel cursor with a
        // ring of radius 23. These are view pixels; onTouch's inverse matrix scales them into
        // bitmap pixels.
        brushSize = 30 + progress;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, (brushSize / 2), Paint.Style.STROKE));
    }

    /**
     * Writes a JPEG at quality 100 into Pictures/FolderName through MediaStore. Returns null below
     * API 29 or when the image could not be inserted or written; exceptions are swallowed.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String filename) {
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The display name gets a .jpg suffix, and the file goes under the public Pictures
                // directory in a folder named FolderName.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // A failed insert returns null; requireNonNull turns that into an exception, which
                // the catch below maps to a null return.
                Objects.requireNonNull(uri);
                try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                    // The cast needs the resolver's stream to be a FileOutputStream; a
                    // ClassCastException, like a false return from compress, ends in a null uri.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, (FileOutputStream) outputStream)) {
                        throw new IOException("Cannot write " + uri);
                    }
                    Objects.requireNonNull(outputStream);
                }
            }
        } catch (Exception ignored) {
            uri = null;
        }
        return uri;
    }

    /**
     * Saves the flattened bitmap off the main thread. resultBitmap is a separate copy from
     * createFinalBmp and is not among the bitmaps clearBitmaps recycles.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        public SaveTask(Bitmap bitmap) {
            resultBitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute hides it.
            showLoading();
        }

        /**
         * Below API 29 this returns the file path from saveImageToSdcard. From API 29 it returns
         * the MediaStore uri as a string, which is also recorded in AppUtils.allTempPaths. A null
         * result, also when the save fails, makes onPostExecute remove the fragment instead of
         * reporting a result.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String path = null;

            try {
                if (resultBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = saveImagetoGallery(getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.HAIRCOLOR);
                        if (uri != null) {
                            AppUtils.allTempPaths.add(uri);
                            path = uri.toString();
                        }
                    } else {

                        // saveImageToSdcard is inherited; its return value becomes the reported
                        // path.
                        path = saveImageToSdcard(getActivity(), AppUtils.HAIRCOLOR, 100, resultBitmap);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // The layers are recycled whether or not the save worked, because both branches below
            // remove the fragment.
            clearBitmaps();
            haircolor_done.setEnabled(true);
            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
        }
    }

    /**
     * One inflated item per palette color. The swatch is a square a tenth of the inherited width,
     * and its tick is 10 pixels larger; with a width of 1080 that is 108 and 118. The picker
     * button gets the swatch size.
     */
    private void setHairColor() {
        int width_gall = width / 10;
        for (int v = 0; v < hairColor.length; v++) {
            hairColorGalView = getLayoutInflater().inflate(R.layout.haircolor_gal_lay, null);
            hairColorGalImg = hairColorGalView.findViewById(R.id.haircolor_img);
            hairColorSelected = hairColorGalView.findViewById(R.id.haircolor_tick);
            // Swatch ids are the color index; tick ids are offset by 100
            hairColorGalImg.setId(v);
            hairColorSelected.setId(v + 100);
            hairColorGalImg.setImageBitmap(createColorBtimap(Color.parseColor(hairColor[v])));
            hairColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(width_gall, width_gall));
            hairColorGalImg.setBorderWidth(3);
            hairColorSelected.setLayoutParams(new FrameLayout.LayoutParams(width_gall + 10, width_gall + 10));
            hairColorGallery.addView(hairColorGalView);
        }
        imgeColorPick.setLayoutParams(new LinearLayout.LayoutParams(width_gall, width_gall));
    }

    /**
     * An 80-by-80 bitmap filled with one solid color, used as the swatch image.
     */
    private Bitmap createColorBtimap(int color) {
        Bitmap getBtimap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        getBtimap.eraseColor(color);
        return getBtimap;
    }

    /**
     * Tick ids are palette index plus 100, so this only works after setHairColor has created them.
     */
    private void disableOtherImageView() {
        for (int k = 0; k < hairColor.length; k++) {
            CircularImageView2 tempImg = hairColorView.findViewById(k + 100);
            tempImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The instance initializer copies the swatch's id into k, which equals the palette index
     * because setHairColor set each id to its index; onClick then uses k to pick the color and its
     * tick.
     */
    private void setOnclickOfHairColor() {
        for (int x = 0; x < hairColor.length; x++) {
            final ImageView imageView = hairColorView.findViewById(x);
            imageView.setOnClickListener(new View.OnClickListener() {
                int k;

                {
                    k = imageView.getId();
                }

                @Override
                public void onClick(View v) {
                    disableOtherImageView();
                    // A new tint is made from the photo, then the front is rebuilt from the mask
                    // so existing strokes show the new color.
                    Colorized = toColor(topImage, Color.parseColor(hairColor[k]));
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmap(Colorized);
                    }
                    settingsForDrawMode();
                    dummyLayerPaint.setXfermode(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }
                    hairColorImgFront.setOnTouchListener(HairColorFragment.this);
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(Colorized, true);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true);
                    }

                    // Only the clicked swatch's tick is shown, after disableOtherImageView hid all
                    // of them.
                    final CircularImageView2 temp = hairColorView.findViewById(k + 100);
                    temp.setVisibility(View.VISIBLE);
                    activeDraw();
                    System.gc();
                }
            });
        }

    }

    /**
     * Returns null when any Exception or OutOfMemoryError occurs, and callers check for that. The
     * photo is run through the filter from GPUImageFilterTools; colorID only reaches the static
     * colorBitmap.
     */
    public Bitmap toColor(Bitmap bmpOriginal, int colorID) {
        final int height = bmpOriginal.getHeight();
        final int width = bmpOriginal.getWidth();
        Bitmap bmpColored = null;
        try {
            colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(colorID);
            GPUImageFilterTools gpuImageFilterTools = new GPUImageFilterTools();
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(gpuImageFilterTools.ApplyHairColorBlending(getActivity()));
            gpuImage.setImage(bmpOriginal);
            bmpColored = gpuImage.getBitmapWithFilterApplied(bmpOriginal);
        } catch (Exception | OutOfMemoryError e) {

        }
        return bmpColored;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * The listener receives either a file path or a MediaStore uri string, then the fragment is
     * removed with the same commit fallback as removeFragment.
     */
    private void setResult(String path) {
        if (listner != null)
            listner.onEffectApplied(path);
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commit();

        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(HairColorFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * May stay null; every use checks it first.
     */
    private EffectsClickListner listner;

    public void setOnEfectClickListner(EffectsClickListner stListner) {
        this.listner = stListner;
    }

    /**
     * onEffectApplied is called only after a successful save; onEffectCancel is called by
     * removeFragment and the back key.
     */
    public interface EffectsClickListner {
        public void onEffectApplied(String path);

        public void onEffectCancel();
    }

    /**
     * Modes for drawMode; an oldMode of 0 means there is no previous mode to flatten.
     */
    private static final int DRAW = 1, ERASE = 2;
    /**
     * Current stroke width in view pixels: 30 plus the seek bar progress.
     */
    private int brushSize = 30;

    /**
     * Builds the paints, the empty mask and the front layer. topImage, the size fields and
     * Colorized must already be set.
     */
    public void initFunction() {
        dummyLayerPaint = new Paint();
        // Only the mask's alpha matters: XORing it over opaque photo pixels gives alpha 1 minus
        // the mask alpha and drops the mask color, so the red never shows there.
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // A blur radius of 15 softens stroke edges, so the tint fades into the untouched hair
        // instead of ending at a hard line.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        // With alpha 0, DST_IN multiplies the covered front pixels by zero alpha, so strokes punch
        // transparent holes in the front and the back view shows through, fading out at the
        // blurred edges.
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

        // The mask starts fully transparent, meaning nothing is painted yet.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);

        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        // The front starts as a full copy of the photo, so it hides the tint completely until the
        // first stroke.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);

        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, DRAW);
    }

    /**
     * Starts a new path at the touch point. Nothing is drawn here, and touch_move resets the width
     * to brushSize before drawing.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    /**
     * Each accepted move draws only its newest segment: a quadratic curve from the previous
     * midpoint to the new midpoint, with the previous point as control. From (10, 10) to (20, 14)
     * the curve ends at (15, 12), where the next segment starts. The segment goes into both the
     * front and the mask.
     */
    private void touch_move(float x, float y) {

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mPaint.setStrokeWidth(brushSize);
            dummyLayerPaint.setStrokeWidth(brushSize);
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);

            tmpPath.reset();
            tmpPath.moveTo((mX + x) / 2, (mY + y) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * The path is only cleared; each segment has already been drawn by touch_move.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * The first call, from initFunction, clears the flag and sets both views through
     * setImageBitmapReset. Later calls first flatten the shown bitmaps when oldMode is not 0, then
     * put the tint or the photo behind the front for the chosen mode.
     */
    public void drawMode(int oldMode, int mode) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (mode) {
                case DRAW:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(Colorized, true, null);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true, null);
                    }
                    break;

                case ERASE:
                    if (topImage != null && !topImage.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(topImage, true, null);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true, null);
                    }
                    break;

            }
        } else {
            if (oldMode != 0) {
                // Both views must hold BitmapDrawables here, or the cast throws.
                Bitmap b1 = ((BitmapDrawable) hairColorImgBack.getDrawable()).getBitmap();
                Bitmap b2 = ((BitmapDrawable) hairColorImgFront.getDrawable()).getBitmap();
                combinedTopImage(b1, b2);
            }
            switch (mode) {
                case DRAW:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmap(Colorized);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }
                    hairColorImgFront.setOnTouchListener(this);
                    break;
                case ERASE:

                    if ((topImage != null) && (!topImage.isRecycled())) {
                        hairColorImgBack.setImageBitmap(topImage);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }
                    hairColorImgFront.setOnTouchListener(this);
                    break;
            }
        }
    }

    /**
     * Flattens image1 under image2 into a new myCombinedBitmap, recycling the old one, then
     * replaces the front bitmap with a fresh copy of that result and rebinds pcanvas to it, so
     * later strokes cut through the flattened image.
     */
    protected void combinedTopImage(Bitmap image1, Bitmap image2) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(image1, 0, 0, null);
        myCombineCanvas.drawBitmap(image2, 0, 0, null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

    }

    /**
     * Returns the matrix's 9 values in the order indexed by the Matrix.M* constants.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * While painting, touches are mapped into bitmap space, drawn into the front and the mask, and
     * the cursor follows the finger. Otherwise both views get the event in IMAGE mode so they pan
     * and zoom together.
     */
    public boolean onTouch(View v, MotionEvent event) {
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (!isZoomRequired) {
            // Map view touch coordinates back into bitmap coordinates
            Matrix invertedMatrix = new Matrix();
            Matrix matrix = new Matrix(view.getImageMatrix());
            invertedMatrix.reset();
            float[] matrixValues = getMatrixValues(matrix);
            matrix.invert(matrix);
            float[] invertedValues = getMatrixValues(matrix);
            // The mapping subtracts the image translation, then applies the inverse scale. With
            // scale 0.5 and translation (100, 40), a touch at (150, 90) becomes (50, 50) and then
            // (100, 100) in the bitmap, and a 30-pixel stroke becomes 60. Only translation and
            // scale are used, so this holds while the image matrix has no rotation or skew.
            invertedMatrix.postTranslate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
            invertedMatrix.postScale(invertedValues[Matrix.MSCALE_X], invertedValues[Matrix.MSCALE_Y]);
            // Both canvases get the same matrix, so the mask stays aligned with the holes in the
            // front.
            pcanvas.setMatrix(invertedMatrix);
            dummyLayerCanvas.setMatrix(invertedMatrix);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    touch_start(startX, startY);
                    // Margins of the touch point minus half the brush centre the cursor ring on
                    // the finger.
                    layoutParams.leftMargin = (int) (startX - (brushSize / 2));
                    layoutParams.topMargin = (int) (startY - (brushSize / 2));
                    fingerPaint.setLayoutParams(layoutParams);
                    // The palette is hidden for the length of a stroke and shown again on release.
                    hairColorScrollParent.setVisibility(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    startX = event.getX();
                    startY = event.getY();
                    touch_move(startX, startY);
                    layoutParams.leftMargin = (int) (startX - (brushSize / 2));
                    layoutParams.topMargin = (int) (startY - (brushSize / 2));
                    fingerPaint.setLayoutParams(layoutParams);
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up();
                    hairColorScrollParent.setVisibility(View.VISIBLE);
                    break;

            }
            // The front is given its bitmap again after each event so the changed pixels are
            // displayed.
            view.setImageBitmap(bitmap);

            return true;
        }
        try {
            ((ImageViewTouchAndDraw) hairColorImgBack).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
            ((ImageViewTouchAndDraw) hairColorImgFront).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
            hairColorImgBack.onTouchEvent(event);
            return view.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Rebuilds the front as the photo XOR the mask, which is the photo with the painted areas cut
     * out, so Colorized in the back shows there. A fully painted pixel becomes transparent; a
     * blurred edge with mask alpha 0.4 keeps front alpha 0.6.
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

    /**
     * Rebuilds for erasing. drawModeBitmap is the photo with the painted areas cut out, using the
     * same XOR as draw mode. The front becomes Colorized under drawModeBitmap, which is the
     * current result. The back then shows the plain photo, so clearing the front with mPaint
     * restores the original pixels. With no Colorized (toColor failed) the painted areas show the
     * photo.
     */
    protected void settingsForEraseMode() {
        // The previous rebuild result is recycled before a new one is made at the current source
        // size.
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
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);
    }

}
