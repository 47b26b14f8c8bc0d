/*
 * Lets the user tune one image with one GPUImage filter at a time and then save the result.
 * onCreateView reads the source path and Uri from the arguments, sizes the GPUImageView to the
 * image's aspect ratio and starts on brightness. Label clicks swap the filter and its adjuster
 * through switchTofilter. Seek bar moves reach the adjuster through onProgressChanged. The done
 * buttons run SaveTask, which renders and stores the filtered bitmap off the main thread. It then
 * either keeps the fragment open as a preview or hands the saved path to the listener and removes
 * the fragment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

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
import android.provider.MediaStore;
import android.util.Log;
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
import norbevel.bodyshapeeditor.photoeditor.util.GPUImageFilterTools;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own click and seek bar listener, so onClick and onProgressChanged receive the events
 * from the labels, buttons and adjustSeekBar wired in onCreateView.
 */
public class AdjustFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Layout inflated in onCreateView; it must contain every id bound below, or binding fails.
     */
    public static final int LAYOUT_ID = R.layout.fragment_adjust;
    /**
     * switchTofilter resets its range for each filter, to 0..50, 0..75 or 0..100.
     */
    @BindView(R.id.adjust_seekbar)
    AppCompatSeekBar adjustSeekBar;
    @BindView(R.id.text_brightness)
    TextView txtBrightness;
    @BindView(R.id.text_contrast)
    TextView txtContrast;
    @BindView(R.id.text_saturation)
    TextView txtSaturation;
    @BindView(R.id.text_hue)
    TextView txtHue;
    @BindView(R.id.text_sharpen)
    TextView txtSharpen;
    @BindView(R.id.text_shadows)
    TextView txtShadows;
    @BindView(R.id.text_vignette)
    TextView txtVignette;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_adjust_done)
    ImageView imgAdjustDone;
    @BindView(R.id.img_adjust_clear)
    ImageView imgAdjustClear;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    /**
     * Receives either the saved path or a cancel. It may stay null, in which case the fragment
     * still removes itself without telling anyone.
     */
    private EffectsClickListner listner;
    /**
     * The filter currently set on mGPUImageView. switchTofilter compares its class with a new
     * filter's class to decide whether to replace it.
     */
    private GPUImageFilter mFilter;
    /**
     * Turns seek bar values into settings for mFilter. It is replaced together with mFilter, so
     * the two always refer to the same filter.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private Context mContext;
    /**
     * isBrightness and isContrast make onProgressChanged add 25 to the bar value, and onClick
     * clears both before handling each click. isPreview tells SaveTask.onPostExecute whether to
     * keep the fragment open (true) or finish it (false).
     */
    private boolean isBrightness, isContrast, isPreview;
    /**
     * Seek bar maximum of the selected filter: 50 for brightness and vignette, 75 for contrast,
     * and 100 otherwise. onPostExecute reuses it when it resets the view.
     */
    private int maxProgress = 100;
    private KProgressHUD progressHUD;
    /**
     * String form of the Uri returned by SaveTask, or null when nothing was saved.
     */
    private String resultPath;
    /**
     * Decoded only to read its width and height; the view loads the picture itself from srcUri.
     */
    private Bitmap srcBitmap;
    private Uri srcUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        // Built once here and reused by showLoading and hideLoading for every save.
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The arguments Bundle must carry both "srcPath" and "srcUri". Below API 29 the path is
        // used for decoding; on API 29 and up the Uri is used, and the Uri is also used for
        // display.
        String srcPath = getArguments().getString("srcPath");
        srcUri= Uri.parse(getArguments().getString("srcUri"));

        try {
            // On API 29 and up the bitmap is read through the content resolver from srcUri. A
            // missing file leaves srcBitmap null, and the outer catch sets it to null on any other
            // exception.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q))
                try {
                    srcBitmap = BitmapFactory.decodeFileDescriptor(getActivity().getContentResolver().openFileDescriptor(srcUri, "r").getFileDescriptor(), null, new BitmapFactory.Options());
                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
            else srcBitmap = BitmapFactory.decodeFile(srcPath);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // Without both a Uri and a decodable image, removeFragment runs; the listeners below are
        // still set on the bound views.
        if (srcUri != null && srcBitmap != null) {
            // Aspect ratio as width over height; for example, 1200 x 800 gives 1.5, which setRatio
            // uses to size the view.
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);

            mGPUImageView.setImage(srcUri);
            mGPUImageView.setRatio(ratio);
        } else removeFragment();

        txtBrightness.setOnClickListener(this);
        txtContrast.setOnClickListener(this);
        txtSaturation.setOnClickListener(this);
        txtHue.setOnClickListener(this);
        txtSharpen.setOnClickListener(this);
        txtShadows.setOnClickListener(this);
        txtVignette.setOnClickListener(this);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgAdjustClear.setOnClickListener(this);
        imgAdjustDone.setOnClickListener(this);
        // Starts with brightness selected, so a filter and an adjuster exist before the first
        // click.
        applyBrightness();
        return view;
    }

    /**
     * Same steps as the brightness branch of onClick, run once when the view is created.
     * isContrast is still false then, so only the brightness offset applies.
     */
    private void applyBrightness() {
        isBrightness = true;
        maxProgress = 50;
        activeBrightness();
        switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
    }

    /**
     * Reports a cancel, then removes this fragment. commit throws IllegalStateException once the
     * activity has saved its state, so the catch retries with commitAllowingStateLoss.
     */
    private void removeFragment() {
        if (listner != null)
            listner.onEffectCancel();
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is set again on each resume, replacing the previous one.
        View view = this.getView();
        if (view != null) {
            // The root view must be focusable and focused to receive key events such as Back.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Acting only on ACTION_UP handles each Back press once rather than on both down
                // and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Same cancel-and-remove steps as removeFragment; returning true marks the
                        // key as handled.
                        if (listner != null)
                            listner.onEffectCancel();
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
                        }
                        return true;
                    }
                }
                // Other keys and ACTION_DOWN events pass on unhandled.
                return false;
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Defaults are restored on every click, so each branch sets only what differs. Saturation,
        // hue, sharpen and shadows keep 0..100 with no offset.
        maxProgress = 100;
        isBrightness = false;
        isContrast = false;

        switch (v.getId()) {
            case R.id.text_brightness:
                isBrightness = true;
                maxProgress = 50;
                activeBrightness();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
                break;
            case R.id.text_contrast:
                isContrast = true;
                maxProgress = 75;
                activeContrast();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.CONTRAST), maxProgress);
                break;
            case R.id.text_saturation:
                activeSaturation();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SATURATION), maxProgress);
                break;
            case R.id.text_hue:
                activeHue();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HUE), maxProgress);
                break;
            case R.id.text_sharpen:
                activeSharpen();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SHARPEN), maxProgress);
                break;
            case R.id.text_shadows:
                activeShadows();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW), maxProgress);
                break;
            case R.id.text_vignette:
                maxProgress = 50;
                activeVignette();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.VIGNETTE), maxProgress);
                break;
            // Preview save: onPostExecute keeps the fragment open after storing the image.
            case R.id.img_done:
                isPreview = true;
                new SaveTask(AdjustFragment.this).execute();
                break;
            // Final save: the labels turn grey. Once the image is saved, its path goes to the
            // listener and the fragment closes; if saving fails, removeFragment runs instead.
            case R.id.img_adjust_done:
                isPreview = false;
                deactiveAll();
                new SaveTask(AdjustFragment.this).execute();
                break;
            // Discards the adjustment and closes with a cancel.
            case R.id.img_adjust_clear:
                deactiveAll();
                removeFragment();
                break;
        }
    }

    /**
     * Not cancellable, so the dialog stays up until hideLoading runs in onPostExecute.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();

    }

    /**
     * Passes the saved path to the listener, then removes the fragment with the same commit
     * fallback as removeFragment.
     */
    private void setResult(String file_path) {
        if (listner != null)
            listner.onEffectApplied(file_path);

        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Greys the text and icon of every label, leaving none highlighted.
     */
    private void deactiveAll() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Each active method greys six labels and paints the named one, text and icon, in activeColor,
     * so exactly one label is highlighted.
     */
    private void activeVignette() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, activeColor, activeColor);
    }

    private void activeShadows() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, activeColor, activeColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSharpen() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, activeColor, activeColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeHue() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, activeColor, activeColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSaturation() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, activeColor, activeColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeContrast() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, activeColor, activeColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeBrightness() {
        setCompoundDrawableColor(txtBrightness, activeColor, activeColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Sets the label's text color and tints each of its four compound drawables (left, top, right,
     * bottom). SRC_IN keeps the icon's shape from its alpha and replaces its colors with
     * drawableColor; empty slots are null and skipped.
     */
    private void setCompoundDrawableColor(TextView text, int textColor, int drawableColor) {
        text.setTextColor(textColor);
        Drawable[] drawables = text.getCompoundDrawables();

        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Resets the seek bar to the middle of 0..max; for example, 75 gives 37.
     */
    private void switchTofilter(GPUImageFilter filter, int max) {
        // Shows the seek bar panel.
        adjustLayout.setVisibility(View.VISIBLE);
        adjustSeekBar.setMax(max);
        adjustSeekBar.setProgress(max / 2);
        try {
            // The filter is replaced only when none is set yet or the new one has a different
            // class. Choosing the same kind again keeps the current filter and adjuster and only
            // re-renders, and a null filter never replaces an existing one.
            if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                mFilter = filter;
                mGPUImageView.setFilter(mFilter);
                // A new adjuster is bound to the newly set filter.
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                // The new filter takes the value the bar shows.
                onProgressChanged(adjustSeekBar, adjustSeekBar.getProgress(), false);
            }
            // Re-renders in both cases.
            mGPUImageView.requestRender();
        } catch (Exception e) {
            // Failures here are only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("progress value : ", progress + "");
        // Example: the brightness bar 0..50 reaches the adjuster as 25..75, so its midpoint 25
        // arrives as 50. Contrast 0..75 becomes 25..100, so its midpoint 37 arrives as 62. The
        // other filters pass the bar value unchanged.
        int value = progress;
        // brightness and contrast seek bars start at 25 on the adjuster scale
        if (isBrightness || isContrast)
            value += 25;
        // Null only before the first filter is set, when setProgress in switchTofilter can already
        // trigger this callback.
        if (mFilterAdjuster != null)
            mFilterAdjuster.adjust(value);
        // Redraws on every change, including programmatic ones where fromUser is false.
        mGPUImageView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void hideLoading() {
      progressHUD.dismiss();
    }


    /**
     * Must be set for applied or cancelled results to reach the caller; a later call replaces the
     * earlier listener.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        listner = stListner;
    }

    /**
     * onEffectApplied gets the saved image's Uri as a string. onEffectCancel follows Back, the
     * clear button, a failed load or a failed final save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String file_path);

        void onEffectCancel();
    }


    /**
     * Holds the fragment weakly so a pending save does not keep it alive, and each step checks the
     * reference before acting. onPreExecute and onPostExecute run on the main thread;
     * doInBackground runs on a worker thread.
     */
    private static class SaveTask extends AsyncTask<Void, Void, Uri> {
        /**
         * Stays null if rendering fails, which skips the save.
         */
        private Bitmap resultBitmap;
        private WeakReference<AdjustFragment> reference;

        public SaveTask(AdjustFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null)
                reference.get().showLoading();
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            if (reference.get() != null) {
                try {
                    // Renders the loaded image through the filter currently set on the view into a
                    // new bitmap.
                    resultBitmap = reference.get().mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultBitmap != null) {
                        // API 29 and up saves through MediaStore; older versions use the
                        // fragment's saveImageToSdcard at quality 100. That method's returned path
                        // is parsed as a Uri, whose string form is the same path. A null path
                        // makes Uri.parse throw NullPointerException, which the catch below turns
                        // into null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            return saveImagetoGallery(reference.get().getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.ADJUST);
                        }
                        else
                            return Uri.parse(reference.get().saveImageToSdcard(reference.get().getActivity(), AppUtils.ADJUST, 100, resultBitmap));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null means nothing was saved: the fragment was gone, rendering failed or storing
            // failed.
            return null;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (reference.get() != null)
                try {
                    // A saved result is registered in AppUtils.allTempPaths for both preview and
                    // final saves.
                    if (uri != null)
                        AppUtils.allTempPaths.add(uri);
                    // Objects.toString with a null default keeps a failed save as null rather than
                    // the text "null", and the check below relies on that.
                    reference.get().resultPath = Objects.toString(uri, null);
                    reference.get().hideLoading();

                    reference.get().adjustLayout.setVisibility(View.INVISIBLE);

                    // Reloads the unedited source, so the view shows the original image again.
                    reference.get().mGPUImageView.setImage(reference.get().srcUri);
                    // Unless the current filter is itself a plain GPUImageFilter, switchTofilter
                    // replaces it with this one and a new adjuster, and resets the bar to the
                    // midpoint of maxProgress.
                    reference.get().switchTofilter(new GPUImageFilter(), reference.get().maxProgress);

                    // Only a final save finishes here. A stored image recycles the source bitmap
                    // and goes to the listener; otherwise the fragment closes as cancelled.
                    if (!reference.get().isPreview) {
                        if (reference.get().resultPath != null) {
                            reference.get().recycleBitmap(reference.get().srcBitmap);
                            reference.get().setResult(reference.get().resultPath);
                        } else reference.get().removeFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error during this cleanup closes the fragment as cancelled.
                    reference.get().removeFragment();
                }
        }

        /**
         * Inserts a MediaStore image named filename + ".jpg" under Pictures/FolderName and writes
         * it as JPEG at quality 100. Below API 29 it writes nothing and returns null. Exceptions
         * are caught here and not passed on; an image that could not be written returns null.
         */
        public Uri saveImagetoGallery(Context mContext, String FolderName, Bitmap bitmap, String filename) {
            Uri imageUri = null;
            try {
                FileOutputStream fos;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = mContext.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);
                    // insert may return null; requireNonNull then throws and the catch returns
                    // null.
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                    try {
                        // A false result from compress becomes an IOException, so the caller gets
                        // null as it does for any other failure.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                            throw new IOException("Cannot write " + imageUri);
                        Objects.requireNonNull(fos);
                    } finally {
                        // The stream is closed whether compress succeeded or threw.
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // Drops any Uri already inserted, so a failed write is reported as null.
                imageUri = null;
            }
            return imageUri;
        }
    }

}
