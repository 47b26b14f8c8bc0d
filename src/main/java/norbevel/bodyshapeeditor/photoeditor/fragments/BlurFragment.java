/*
 * Loads a source image from the fragment arguments, shows it, and lets the user blur it with a
 * circular or linear shape at a chosen intensity. Each BlurTask copies the source and blurs the
 * copy off the main thread, then hands the result to BlurUtil, which draws into blurLayout and
 * follows touches on the photo. The fields isCircularBlur, isLinearBlur and isBlurNone decide
 * which type code BlurUtil gets after every blur run. Done snapshots squareLayout in SaveTask,
 * stores it, and reports the location through EffectsClickListner. Close, Back, a failed load and
 * a failed save all report a cancel instead, and every exit removes the fragment itself.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.BlurUtil;
import norbevel.bodyshapeeditor.photoeditor.util.GaussianBlur;
import norbevel.bodyshapeeditor.photoeditor.view.SquareImageView;
import norbevel.bodyshapeeditor.photoeditor.view.SquareRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class BlurFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_blur;
    private BlurUtil blurUtil;
    private KProgressHUD progressHUD;
    private EffectsClickListner listner;
    @BindView(R.id.blur_photo)
    SquareImageView photo;
    @BindView(R.id.blur_layout_photo)
    SquareRelativeLayout squareLayout;
    @BindView(R.id.blur_intensity_seekbar)
    AppCompatSeekBar blurIntensitySeekBar;
    @BindView(R.id.text_blur_round)
    TextView circularBlur;
    @BindView(R.id.text_blur_linear)
    TextView linearBlur;
    @BindView(R.id.layout_blur)
    RelativeLayout blurLayout;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.img_blur_clear)
    ImageView closeBlur;
    @BindView(R.id.img_blur_done)
    ImageView saveBlur;

    private Bitmap srcBitmap;
    private Bitmap tempBitmap;
    private Bitmap finalBitmap;
    /**
     * Starts at 30 to match the seek bar's initial progress, and stays within 0..70 because of
     * setMax(70).
     */
    private int blurIntensity = 30;
    /**
     * Exactly one of these flags is meant to be true; onPostExecute maps isBlurNone to type 0,
     * isCircularBlur to 2 and isLinearBlur to 1, in that order of priority.
     */
    private boolean isCircularBlur = true;
    private boolean isLinearBlur;
    private boolean isBlurNone;
    /**
     * Becomes true on the first intensity change and is never reset, so every later setBitmaps
     * call receives true.
     */
    private boolean isProgressChanged;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The arguments must carry "srcUri"; "srcPath" is read only below Android Q.
        Uri bitmapUri = Uri.parse(getArguments().getString("srcUri"));
        try {
            // From Q on, the image is read through the ContentResolver as a file descriptor; older
            // versions decode the file path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getActivity().getContentResolver().openFileDescriptor(bitmapUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    srcBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                srcBitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // A failed decode leaves srcBitmap null, and the fragment then reports a cancel and
        // removes itself.
        if (srcBitmap != null) {
            photo.setImageBitmap(srcBitmap);
        } else {
            removeFragment();
        }

        blurUtil = new BlurUtil(this, blurLayout);
        // BlurUtil consumes the touch events on the photo to move or resize the blur region drawn
        // in blurLayout.
        photo.setOnTouchListener((v, event) -> blurUtil.handleTouchEvent(event));

        // Circular is the default, matching isCircularBlur = true, so the first BlurTask renders a
        // circular blur at intensity 30.
        activeCircular();
        new BlurTask().execute();

        closeBlur.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        circularBlur.setOnClickListener(this);
        linearBlur.setOnClickListener(this);

        // The listener is attached last, so these initial calls neither set isProgressChanged nor
        // start an extra BlurTask.
        blurIntensitySeekBar.setProgress(30);
        blurIntensitySeekBar.setMax(70);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    /**
     * Runs after a save, once the result has been captured from the drawing cache, so the working
     * bitmaps are no longer needed.
     */
    private void clearBitmaps() {
        recycleBitmap(tempBitmap);
        recycleBitmap(finalBitmap);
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

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_blur_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_blur_done:
                deactiveAll();
                // Blocks a second tap from starting another SaveTask; SaveTask.onPostExecute
                // enables the button again.
                saveBlur.setEnabled(false);
                setResult();
                break;
            case R.id.text_blur_linear:
                activeLinear();

                isBlurNone = false;
                isCircularBlur = false;
                isLinearBlur = true;
                adjustLayout.setVisibility(View.VISIBLE);
                // With no child in blurLayout, no blur has been drawn yet, so a full BlurTask
                // runs; otherwise only the type of the existing blur changes.
                if (blurLayout.getChildCount() <= 0) {
                    new BlurTask().execute();
                } else {
                    // 1 = linear blur
                    blurUtil.setBlurType(1);
                }
                break;
            case R.id.text_blur_round:
                activeCircular();
                isBlurNone = false;
                isCircularBlur = true;
                isLinearBlur = false;
                adjustLayout.setVisibility(View.VISIBLE);
                if (blurLayout.getChildCount() <= 0) {
                    new BlurTask().execute();
                } else {
                    // 2 = circular blur
                    blurUtil.setBlurType(2);
                }
                break;
            default:
                break;
        }
    }

    private void deactiveAll() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeCircular() {
        setCompoundDrawableColor(circularBlur, activeColor, activeColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeLinear() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, activeColor, activeColor);
    }

    /**
     * SRC_IN keeps each icon's shape but fills it with imageColor; null slots (sides with no
     * drawable) are skipped.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int imageColor) {
        textView.setTextColor(textColor);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void setResult() {
        try {
            // The layout is passed in so SaveTask can snapshot it on the main thread before
            // saving.
            new SaveTask(squareLayout).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Only Q and above writes anything: a JPEG at quality 100 under Pictures/FolderName via
     * MediaStore. Below Q it returns null. Any exception is swallowed and gives null, so callers
     * must accept null.
     */
    public Uri saveImagetoGallery(Context context, String FolderName, Bitmap bitmap, String imageName) {
        Uri mImageUri = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);

                // insert can return null; requireNonNull then throws, the outer catch turns that
                // into a null result, and nothing is written.
                mImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(mImageUri));
                try {
                    // A false return from compress becomes an exception so it ends in the same
                    // null result; the finally block closes the stream either way.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("Cannot write " + mImageUri);
                    }

                    Objects.requireNonNull(fos);
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            mImageUri = null;
        }

        return mImageUri;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only records the value; no blur runs until the thumb is released, so dragging from 30 to
        // 50 produces a single blur at 50.
        blurIntensity = progress;
        isProgressChanged = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One BlurTask per release, blurring at the latest recorded intensity.
        new BlurTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive key events, including Back.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back acts on key release only, so a single press never triggers the cancel
                    // twice; returning true consumes it.
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (listner != null) {
                            listner.onEffectCancel();
                        }
                        try {
                            // commit throws once the activity has saved its state, so the fallback
                            // still removes the fragment without keeping that state.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(BlurFragment.this).commitAllowingStateLoss();
                        }
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Each run copies the source and blurs the copy with the current blurIntensity; the blur on
     * screen stays until the new one replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Bitmap[] doInBackground(Void... args) {
            try {
                // Blurring a mutable copy leaves srcBitmap untouched, so the next run at another
                // intensity starts from the original image.
                tempBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

                finalBitmap = GaussianBlur.fastblur(tempBitmap, blurIntensity);
                recycleBitmap(tempBitmap);
                // The same blurred bitmap fills both slots BlurUtil expects.
                return new Bitmap[]{finalBitmap, finalBitmap};
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null result makes onPostExecute skip BlurUtil, so the previous blur stays on
            // screen.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] resultBitmaps) {
            super.onPostExecute(resultBitmaps);
            hideLoading();
            if (resultBitmaps != null) {
                // setBitmaps must come before initBlurUtil, and the blur type is set only after
                // both.
                blurUtil.setBitmaps(isProgressChanged, resultBitmaps[0], resultBitmaps[1]);
                blurUtil.initBlurUtil();
                // blur types: 0 = none, 1 = linear, 2 = circular
                if (isBlurNone) {
                    blurUtil.setBlurType(0);
                } else {
                    if (isCircularBlur) {
                        blurUtil.setBlurType(2);
                    } else if (isLinearBlur) {
                        blurUtil.setBlurType(1);
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private SquareRelativeLayout layout;
        private Bitmap resultBitmap;
        /**
         * The layout is held weakly so the task does not keep the view alive; a cleared reference
         * simply leaves nothing to save.
         */
        private final WeakReference<SquareRelativeLayout> reference;

        public SaveTask(SquareRelativeLayout layout) {
            reference = new WeakReference<>(layout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            layout = reference.get();
            if (layout != null) {
                // The snapshot is taken in onPreExecute, on the main thread, and holds
                // squareLayout exactly as it is rendered, blur overlay included.
                layout.setDrawingCacheEnabled(true);
                resultBitmap = layout.getDrawingCache();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String resultPath = null;
            try {
                if (resultBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Q on, the image goes to the MediaStore and its URI is added to
                        // AppUtils.allTempPaths; the result is the URI as a string.
                        Uri mImageUri = saveImagetoGallery(getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.BLUR);
                        if (mImageUri != null) {
                            AppUtils.allTempPaths.add(mImageUri);
                            resultPath = String.valueOf(mImageUri);
                        }
                    } else {
                        // Below Q, the path returned by saveImageToSdcard becomes the result.
                        resultPath = saveImageToSdcard(getActivity(), AppUtils.BLUR, 100, resultBitmap);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // Recycles the blur bitmaps and frees the drawing cache whether or not the save
            // worked; a null result is reported as a cancel.
            clearBitmaps();
            saveBlur.setEnabled(true);
            if (layout != null) {
                layout.destroyDrawingCache();
            }
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
        }
    }

    /**
     * Reports the saved location before removing the fragment, so the listener gets it even if the
     * commit has to fall back to commitAllowingStateLoss.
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

    /**
     * Reports the cancel and then removes the fragment, with the same commit fallback as
     * setResult(String).
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Optional: every call on the listener is null-checked, so with none set the fragment still
     * removes itself.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied receives a content URI string on Q and later or a file path below Q;
     * onEffectCancel covers close, Back, a failed load and a failed save.
     */
    public interface EffectsClickListner {

        void onEffectApplied(String path);

        void onEffectCancel();
    }
}
