/*
 * Shows the source image in a GPUImageView with a bulge-distortion filter, then saves the rendered
 * result. onCreateView decodes the source only to learn its aspect ratio and hands the URI to the
 * view. The seek bar sets the filter strength through a FilterAdjuster, and touches move the bulge
 * centre through applyBulge. Both done buttons start a SaveTask. The shared isPreview flag decides
 * whether the fragment stays open or reports the saved path and removes itself. Cancelling, the
 * back key and failed loads or saves call onEffectCancel when a listener is set, and remove the
 * fragment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import norbevel.bodyshapeeditor.photoeditor.util.GPUImageFilterTools;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MuscleFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    public static final int LAYOUT_ID = R.layout.fragment_muscle;

    @BindView(R.id.muscle_seekbar)
    AppCompatSeekBar muscleSeekBar;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_muscle_done)
    ImageView imgmuscleDone;
    @BindView(R.id.img_muscle_clear)
    ImageView imgmuscleClear;
    @BindView(R.id.muscleLayout)
    RelativeLayout muscleLayout;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    private KProgressHUD progressHUD;

    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Scale of the seek bar; the filter is set up at the full value and then brought back to half
     * of it (50) in onCreateView.
     */
    private int maxProgress = 100;
    /**
     * Set through setOnEfectClickListner and may stay null, so every callback site checks it
     * first.
     */
    private EffectsClickListner listner;

    private String srcPath;
    private String resultPath;
    private Bitmap srcBitmap;
    private Uri srcUri;

    /**
     * Shared with SaveTask: true for img_done, where onPostExecute only refreshes the view and
     * keeps the fragment open; false for img_muscle_done, which ends the fragment.
     */
    private boolean isPreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, v);

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // The arguments bundle must carry both "srcPath" and "srcUri"; the path is read only below
        // Android Q and the URI on all versions.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));

        try {
            // From Android Q the image is read through the content resolver with the URI; older
            // versions decode straight from the file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    ParcelFileDescriptor parcelFileDescriptor =
                            getActivity().getContentResolver().openFileDescriptor(srcUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    srcBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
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

        // A failed decode leaves srcBitmap null, so the fragment removes itself and the listener
        // gets onEffectCancel.
        if (srcUri == null || srcBitmap == null) {
            removeFragment();
        } else {
            // setup ratio
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);

            mGPUImageView.setRatio(ratio);
            mGPUImageView.setImage(srcUri);
            mGPUImageView.setOnTouchListener(this);
        }

        // Setup filter to default
        switchTofilter(GPUImageFilterTools.createFilterForType(getActivity(), GPUImageFilterTools.FilterType.BULGE_DISTORTION), maxProgress);

        // Need set up seek bar progress to default before setting on change listener
        muscleSeekBar.setProgress(maxProgress / 2);
        // switchTofilter adjusted the new filter to 100; this brings the filter back to 50 so it
        // matches the seek bar, since onProgressChanged is not yet attached to do it.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(maxProgress / 2);
        }
        mGPUImageView.requestRender();

        muscleSeekBar.setOnSeekBarChangeListener(this);

        imgDone.setColorFilter(new PorterDuffColorFilter(
                textDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);

        imgmuscleClear.setOnClickListener(this);
        imgmuscleDone.setOnClickListener(this);

        return v;

    }

    /**
     * Notifies the listener before removal; commit throws once the activity state is saved, so the
     * catch retries with commitAllowingStateLoss.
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

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            // The root view must hold focus to receive key events, which lets the back key be
            // handled here.
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener((v1, keyCode, event) -> {
                // Only the key release is consumed; the back key press returns false and falls
                // through to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    try {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(MuscleFragment.this)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .remove(MuscleFragment.this)
                                .commitAllowingStateLoss();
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
            case R.id.img_done:
                // Preview save: the file is still written, but the fragment stays open afterwards.
                isPreview = true;
                new SaveTask(this).execute();
                break;
            case R.id.img_muscle_clear:
                removeFragment();
                break;
            case R.id.img_muscle_done:
                // Final save: on success the path goes to onEffectApplied and the fragment is
                // removed.
                isPreview = false;
                new SaveTask(this).execute();
                break;
            default:
                break;
        }
    }

    /**
     * Writes a JPEG at quality 100 into Pictures/FolderName through MediaStore and records the URI
     * in AppUtils.allTempPaths. Only Android Q and later write anything; below Q this returns
     * null. Exceptions are swallowed, and an image that could not be written returns null.
     */
    public static Uri saveImagetoGallery(Context mContext,String FolderName, Bitmap bitmap, String filename) {

        Uri imageUri = null;
        FileOutputStream fos;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FolderName);

                // A failed insert leaves imageUri null; requireNonNull then throws, and the catch
                // below turns that into a null return.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("Cannot write " + imageUri);
                    }
                    Objects.requireNonNull(fos);
                } finally {
                    fos.close();
                }
                // Reached only after a successful compress and close, so only written images are
                // added.
                AppUtils.allTempPaths.add(imageUri);
            }
        } catch (Exception e) {
            imageUri = null;
        }
        return imageUri;
    }

    /**
     * Hands the saved URI string to the listener, then removes the fragment with the same commit
     * fallback as removeFragment.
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
     * Create Saver to save filtered image async
     */
    private static class SaveTask extends AsyncTask<Void, Void, Uri> {
        String imagePath;
        private Bitmap resultBitmap;

        /**
         * Held weakly so a running save does not keep a closed fragment alive; each step rechecks
         * get() and skips its work when it is null.
         */
        private WeakReference<MuscleFragment> reference;

        public SaveTask(MuscleFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                reference.get().showLoading();
            }
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            if (reference.get() != null) {
                try {
                    // Renders the current filter, strength and bulge centre into a new bitmap on
                    // the background thread; a failure leaves resultBitmap null and the task
                    // returns null.
                    resultBitmap = reference.get().mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (resultBitmap != null) {

                        // Android Q and later save through MediaStore under AppUtils.APP_NAME;
                        // older versions use saveImageToSdcard at quality 100 and parse its
                        // returned path into a Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            return saveImagetoGallery(reference.get().getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.MUSCLE);
                        } else {
                            return Uri.parse(reference.get().saveImageToSdcard(reference.get().getActivity(), AppUtils.MUSCLE, 100, resultBitmap));
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Uri filePath) {
            super.onPostExecute(filePath);
            if (reference.get() != null) {
                try {
                    // Stored on the fragment as the URI's string form, or null when nothing was
                    // saved.
                    reference.get().resultPath = filePath != null ? String.valueOf(filePath) : null;
                    reference.get().hideLoading();

                    // Replace background image to update new filter

                    reference.get().mGPUImageView.setImage(reference.get().srcUri);
                    // A preview stops here; a final save reports the path on success and otherwise
                    // cancels through removeFragment.
                    if (!reference.get().isPreview) {
                        if (reference.get().resultPath != null) {
                            reference.get().recycleBitmap(reference.get().srcBitmap);
                            reference.get().setResult(reference.get().resultPath);
                        } else {
                            reference.get().removeFragment();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Any failure while applying the result cancels and removes the fragment.
                    reference.get().removeFragment();
                }

            }
        }
    }


    /**
     * A new filter replaces the current one only when none is set or its class differs; passing
     * the same filter type keeps the existing instance and adjuster, while the seek bar progress
     * is still updated.
     */
    private void switchTofilter(GPUImageFilter filter, int progress) {
        muscleLayout.setVisibility(View.VISIBLE);
        muscleSeekBar.setProgress(progress);
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();
    }

    void applyBulge(PointF pf) {
        // Does nothing for other filter types; pf is expected in 0–1 view coordinates, as produced
        // by onTouch.
        if (mFilter instanceof GPUImageBulgeDistortionFilter) {

            ((GPUImageBulgeDistortionFilter) mFilter).setCenter(pf);
            mGPUImageView.requestRender();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The adjuster maps 0–100 progress to the filter's own parameter range; it is null until
        // switchTofilter sets a filter.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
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

    private void showLoading() {
        // Not cancellable, so the user cannot dismiss it while SaveTask is still running.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Normalises the touch to 0–1 of the view size: a touch at (300, 200) on a 600x800 view
        // gives (0.5, 0.25). Every down, move and up event moves the centre, and returning true
        // keeps the move events coming.
        final float x = me.getX() / v.getWidth();
        final float y = me.getY() / v.getHeight();
        applyBulge(new PointF(x, y));
        return true;
    }

    /**
     * onEffectApplied receives the saved image URI as a string; onEffectCancel fires on cancel,
     * back key, failed load and failed final save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    public void setOnEfectClickListner(EffectsClickListner stListner) {
        listner = stListner;
    }

}
