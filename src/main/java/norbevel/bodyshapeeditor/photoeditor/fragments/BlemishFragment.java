/*
 * Lets the user remove blemishes from a photo by tapping it, then saves the edited image and
 * reports where it went. onCreateView decodes the source image and shows it in blemishClearView.
 * Each tap cuts a small round patch from the source near the tapped point and records it in four
 * parallel lists, which are handed whole to the view. Undo drops the newest entry. Done captures
 * the rendered photo, saves it in a background task and reports the saved location; close, back,
 * or a failed load or save reports a cancel, and both outcomes remove the fragment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.view.ImageViewSpotSingleTap;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The fragment itself handles the clicks, the compare button's touches, the brush seekbar and taps
 * on the image; a listener set through setOnEfectClickListner receives the outcome.
 */
public class BlemishFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ImageViewSpotSingleTap.OnTapListener {

    public static final int LAYOUT_ID = R.layout.fragment_blemish;

    @BindView(R.id.img_blemish_clear)
    ImageView closeblemish;
    @BindView(R.id.img_blemish_done)
    ImageView saveblemish;

    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;

    @BindView(R.id.compare_blemish)
    ImageView compareblemish;
    @BindView(R.id.undo_blemish)
    ImageView undoBlemish;
    @BindView(R.id.blemish_intensity_seekbar)
    AppCompatSeekBar brushSizeSeekbar;
    @BindView(R.id.blemish_container)
    RelativeLayout blemishContainer;
    @BindView(R.id.blemish_removal_view)
    ImageViewSpotSingleTap blemishClearView;

    /**
     * Parsed from the srcUri argument; on Android 10 and later the image is decoded through it.
     */
    private Uri srcUri;
    /**
     * Unedited source image; every patch is cut from it, so a spot never copies an earlier edit.
     */
    private Bitmap srcBitmap;
    private Bitmap scaledBitmap = null;
    Bitmap bitmap = null;

    private Path path;
    private Point point;

    /**
     * The four lists are parallel: index i in each describes the same spot, and every add and undo
     * touches all four so their sizes stay equal.
     */
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Point> coPoints = new ArrayList<>();
    private ArrayList<Bitmap> blemishSpots = new ArrayList<>();
    private ArrayList<Integer> brushSizes = new ArrayList<>();

    /**
     * Set by getResultBitmap before the final redraw, and passed to that and every later
     * removeBlemish call.
     */
    private boolean IsDone = false;
    private KProgressHUD progressHUD;
    /**
     * Side in pixels of the square cut per tap; it starts at 10 and then follows the seekbar as
     * progress + 10.
     */
    private int brushSize = 10;
    private EffectsClickListner listner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Both the srcPath and srcUri arguments are read whatever the API level, though only one
        // is used for decoding.
        final String srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));
        try {
            // From Android 10 the image is decoded from a file descriptor opened read-only on
            // srcUri; below that the file path is decoded directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(srcUri, "r");
                    srcBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(),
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

        // A decode that failed or threw leaves srcBitmap null and the fragment removes itself at
        // once; the listener setup below still runs on the bound views.
        if (srcBitmap != null) {
            initBlemishView();
        } else {
            removeFragment();
        }

        brushSizeSeekbar.setOnSeekBarChangeListener(this);
        closeblemish.setOnClickListener(this);
        saveblemish.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareblemish.setOnTouchListener(this);
        undoBlemish.setOnClickListener(this);

        return view;
    }

    private void initBlemishView() {
        blemishClearView.setBrushSize(brushSize);
        blemishClearView.setOnTapListener(this);
        // FIT_TO_SCREEN scales the whole photo into the view, so tap points must be mapped to
        // bitmap pixels before use.
        blemishClearView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        blemishClearView.setImageBitmap(srcBitmap);
    }

    private void removeFragment() {
        // The cancel callback is sent before removal; when reached from onCreateView the listener
        // may not be set yet, hence the null check.
        if (listner != null) {
            listner.onEffectCancel();
        }

        // commit throws IllegalStateException once the activity has saved its state; the fallback
        // commitAllowingStateLoss still removes the fragment, though that removal is not kept in
        // the saved state.
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = this.getView();
        if (view != null) {
            // The root view must be focusable in touch mode and hold focus, or its key listener
            // would not receive the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only the key release acts, so one back press cancels once; returning true
                // consumes it so the activity does not handle back as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(BlemishFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_blemish_clear: {
                removeFragment();
                break;
            }
            case R.id.img_blemish_done: {
                // The done button stays disabled until SaveTask finishes, so a second tap cannot
                // start a second save.
                saveblemish.setEnabled(false);
                setResult();
                break;
            }
            case R.id.undo_blemish: {
                undo();
                break;
            }
        }
    }

    private void setResult() {
        // A failure while building the result bitmap, before any task starts, cancels the fragment
        // instead.
        try {
            Bitmap resultBitmap = getResultBitmap();
            new SaveTask(resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    private Bitmap getResultBitmap() {
        // IsDone is set first so this final removeBlemish call, and any after it, receive true.
        IsDone = true;
        blemishClearView.removeBlemish(true, paths, coPoints, blemishSpots, brushSizes);
        blemishClearView.resetMatrix();
        // With the drawing cache enabled, getDrawingCache returns a bitmap of the container as
        // currently rendered, which the crop below reads from.
        blemishContainer.setDrawingCacheEnabled(true);
        // The result is the part of the container's drawing cache that the photo covers, captured
        // after the final render and the matrix reset.
        Rect photo = new Rect();
        blemishClearView.getBitmapRect().round(photo);
        return Bitmap.createBitmap(blemishContainer.getDrawingCache(), photo.left, photo.top, photo.width(), photo.height());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps to brush size with an offset of 10: progress 0 gives 10 px, 40 gives 50
        // px. Spots already placed keep the size stored for them in brushSizes.
        brushSize = progress + 10;
        blemishClearView.setBrushSize(brushSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Inserts a JPEG at quality 100 into MediaStore as filename.jpg under Pictures/FolderName and
     * returns its URI. Below Android 10 it returns null, and so it does on a failure.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String filename) {
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                // insert creates the MediaStore entry and openOutputStream writes the JPEG into
                // it; requireNonNull turns a failed insert into an exception, which the catch
                // below turns into a null return.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                FileOutputStream out = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                try {
                    // A false result from compress counts as failure: the IOException passes
                    // through finally, which closes the stream, and reaches the outer catch.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("Cannot write " + imageUri);
                    }
                    Objects.requireNonNull(out);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            imageUri = null;
        }
        return imageUri;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading() {
        // Not cancellable, so the user cannot dismiss the spinner while the save runs.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Success path: the saved location goes to onEffectApplied, then the fragment is removed with
     * the same commit fallback as removeFragment.
     */
    private void setResult(String resultPath) {
        if (listner != null) {
            listner.onEffectApplied(resultPath);
        }

        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Runs the save off the UI thread, with onPreExecute and onPostExecute on the UI thread around
     * it. Its result is the saved location as a string: a content URI on Android 10 and later,
     * otherwise what saveImageToSdcard returns; null means the save failed.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        private Bitmap resultBitmap;
        private String imagePath;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // A null result bitmap skips saving and leaves imagePath null, which onPostExecute
                // treats as failure.
                if (resultBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        Uri savedUri = saveImagetoGallery(getActivity(),
                                AppUtils.APP_NAME,
                                resultBitmap, AppUtils.ACNE);
                        // The saved URI is recorded in AppUtils.allTempPaths. A failed save
                        // leaves imagePath null.
                        if (savedUri != null) {
                            AppUtils.allTempPaths.add(savedUri);
                            imagePath = String.valueOf(savedUri);
                        }
                    } else {
                        imagePath = saveImageToSdcard(getActivity(), AppUtils.ACNE, 100, resultBitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return imagePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // srcBitmap is passed to recycleBitmap on both outcomes, since the fragment is removed
            // either way.
            recycleBitmap(srcBitmap);
            saveblemish.setEnabled(true);
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
        }
    }

    @Override
    public void onTap(float[] xy, float scaleX) {
        // scaleX is not used; xy goes to applyBlemish as a point in bitmap pixels. An exception
        // there, such as Bitmap.createBitmap rejecting a square that does not fit the source, is
        // printed and the tap ignored.
        try {
            applyBlemish(xy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the compare button keeps the before view on through down and move, and release
        // turns it off; returning true keeps the rest of the gesture coming to this listener.
        int touchAction = event.getAction();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN: {
                blemishClearView.isBeforeAndAfter(true, bitmap);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                blemishClearView.isBeforeAndAfter(true, bitmap);
                break;
            case MotionEvent.ACTION_UP: {
                blemishClearView.isBeforeAndAfter(false, bitmap);
                break;
            }
        }
        return true;
    }

    /**
     * Masks a square patch to a circle: a white anti-aliased disc goes on a transparent canvas,
     * then the patch is drawn with SRC_IN, keeping its pixels only inside the disc. For a 10 px
     * patch the integer halves give centre (5.7, 5.7) and radius 5.1.
     */
    private Bitmap getCroppedBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);

        canvas.drawCircle(0.7f + (bmp.getWidth() / 2), 0.7f + (bmp.getHeight() / 2), 0.1f + (bmp.getWidth() / 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bmp, rect, rect, paint);
        // Returns a mutable ARGB_8888 copy; the input patch and the intermediate output are both
        // passed to recycleBitmap, so the caller must keep only the returned bitmap.
        Bitmap bitmap = output.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bmp);
        recycleBitmap(output);
        return bitmap;
    }

    private void applyBlemish(float[] bitmapPoints) {
        // The cast truncates toward zero, so a touch at -0.6 becomes 0 and passes the bounds check
        // below.
        int touchX = (int) bitmapPoints[0];
        int touchY = (int) bitmapPoints[1];

        // The check is inclusive of width and height, so a tap on the far edge still places a
        // spot.
        if (touchX >= 0 && touchY >= 0 && touchX <= srcBitmap.getWidth() && touchY <= srcBitmap.getHeight()) {

            // The patch origin sits 4 px up and left of the touch, clamped at 0: a tap at (3, 20)
            // gives (0, 16).
            int x = touchX > 4 ? touchX - 4 : 0;
            int y = touchY > 4 ? touchY - 4 : 0;

            // The path holds only a moveTo at the origin; it and the point are stored for the
            // view, which receives them with the patch.
            path = new Path();
            path.reset();
            point = new Point();
            point.x = x;
            point.y = y;

            coPoints.add(point);
            path.moveTo(x, y);
            paths.add(path);

            // Copies a brushSize-by-brushSize square from the source, starting at that origin
            // (moved in where it would pass the right or bottom edge).
            scaledBitmap = Bitmap.createBitmap(srcBitmap, Math.min(x, srcBitmap.getWidth() - brushSize), Math.min(y, srcBitmap.getHeight() - brushSize), brushSize, brushSize);

            scaledBitmap = getCroppedBitmap(scaledBitmap);
            // brushSizes and blemishSpots are appended right after paths and coPoints, so one spot
            // has the same index in all four lists.
            brushSizes.add(brushSize);
            blemishSpots.add(scaledBitmap);

            // The complete lists are passed on every tap, not only the new spot.
            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    private void undo() {
        // Does nothing when no spot is recorded; otherwise it drops the newest entry from all four
        // lists and redraws with the rest.
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);

            coPoints.remove(coPoints.size() - 1);

            blemishSpots.remove(blemishSpots.size() - 1);

            brushSizes.remove(brushSizes.size() - 1);

            blemishClearView.removeBlemish(IsDone, paths, coPoints, blemishSpots, brushSizes);
        }
    }

    /**
     * Must be set for the outcome to be reported; without a listener, done and cancel only remove
     * the fragment.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        this.listner = stListner;
    }

    /**
     * onEffectApplied receives the saved location string from SaveTask; onEffectCancel is sent on
     * close, back, or a failed load or save.
     */
    public interface EffectsClickListner {

        void onEffectApplied(String path);

        void onEffectCancel();
    }
}
