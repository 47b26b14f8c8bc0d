/*
 * Lets the user preview one GPU filter on a source image, apply it, and receive the saved result
 * through an EffectsClickListner. onCreateView decodes the image only to learn its aspect ratio,
 * then loads the Uri into the GPUImageView after a one-second loading delay. Tapping a thumbnail
 * turns its position into a filter through GPUImageFilterTools and renders it. The done button
 * runs SaveTask, which renders the filtered bitmap off the UI thread, saves it and reports the
 * path. Cancel, the back key, or a failed decode or save calls onEffectCancel and removes the
 * fragment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.adapters.FiltersAdapter;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.util.GPUImageFilterTools;
import norbevel.bodyshapeeditor.photoeditor.util.RecyclerItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LiveFiltersFragment extends FileFragment implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.fragment_livefilters;

    @BindView(R.id.gpu_livefilter)
    GPUImageView mGPUImageView;

    @BindView(R.id.img_livefilters_clear)
    ImageView filterCancelBtn;

    @BindView(R.id.img_livefilters_done)
    ImageView filterDoneBtn;

    @BindView(R.id.live_filters_gallery)
    RecyclerView filtersList;

    /**
     * Decoded only to read the aspect ratio of the source image.
     */
    private Bitmap srcBitmap;
    private String srcPath;
    private Uri srcUri;
    private KProgressHUD progressHUD;
    /**
     * Optional receiver of results. When it is null, the fragment still removes itself but reports
     * nothing.
     */
    private EffectsClickListner listner;

    /**
     * Sixteen thumbnails for the filter strip. The position of a tapped thumbnail is passed
     * unchanged to GPUImageFilterTools.Applyeffects, where it selects the filter.
     */
    private int image_effects[] = {
            R.drawable.old,
            R.drawable.amaro,
            R.drawable.brannan,
            R.drawable.earlybird,
            R.drawable.hefe,
            R.drawable.hudson,
            R.drawable.inkwell,
            R.drawable.lomo,
            R.drawable.lord_kelvin,
            R.drawable.nashville,
            R.drawable.rise,
            R.drawable.sierra,
            R.drawable.sutro,
            R.drawable.toaster,
            R.drawable.valencial,
            R.drawable.xproll
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        initViews();
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Both arguments are read. srcUri is decoded on Android Q and later and is always what the
        // preview displays, while srcPath is decoded only below Q.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));

        //check if the source bitmap can be decoded, to get its aspect ratio
        try {
            // On Q and later the image is opened through the ContentResolver as a file descriptor.
            // A FileNotFoundException is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(srcUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    srcBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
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
        if (srcUri != null && srcBitmap != null) {
            // Width over height: for example, 4000 by 3000 gives about 1.333, and that ratio sizes
            // the preview view.
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setRatio(ratio);
        } else {
            // An unreadable source cancels the effect and removes the fragment, but the rest of
            // the method still runs and returns the view.
            removeFragment();
        }
        showLoading();
        // The image itself is set later by runnable, while the loading HUD is shown.
        handler.postDelayed(runnable, 1000);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    GPUImageFilter mFilter;


    private Handler handler = new Handler();
    /**
     * Remaining one-second ticks before the image is loaded. Starting at 1, the first run, about
     * one second after the view is created, brings it to 0 and loads the image. Larger values
     * would repost once per second.
     */
    private int DELAY_TIME = 1;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();
                mGPUImageView.setImage(srcUri);
                // Removes any pending posts of this runnable so the image is loaded only once.
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };


    private void initViews() {
        filterCancelBtn.setOnClickListener(this);
        filterDoneBtn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filtersList.setLayoutManager(layoutManager);
        filtersList.setAdapter(new FiltersAdapter(getActivity(),image_effects));
        // A thumbnail tap passes its adapter position to Image_effect.
        filtersList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> Image_effect(position)));
    }

    /**
     * Cancel path: the listener receives onEffectCancel before the fragment is removed. commit
     * throws once the state is saved, so the fallback commitAllowingStateLoss still removes the
     * fragment.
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
        View view = getView();
        if (view != null) {
            // Focus is taken in touch mode so that this view receives the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((view1, keyCode, event) -> {
                // Only the release of the back key is handled, so one press cancels once. The
                // handler repeats removeFragment's steps and returns true to consume the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(LiveFiltersFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(LiveFiltersFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * Returns a copy with corners rounded at 12 pixels. An opaque grey rounded rectangle is drawn
     * first, then SRC_IN keeps the source pixels only inside that shape, leaving the corners
     * transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_livefilters_done:
                // Stays disabled until SaveTask's onPostExecute runs, so a second tap cannot start
                // a second save.
                filterDoneBtn.setEnabled(false);
                new SaveTask().execute();
                break;
            case R.id.img_livefilters_clear:
                removeFragment();
                break;

        }
    }

    /**
     * Success path: hands the saved path to the listener, then removes the fragment with the same
     * commit fallback as removeFragment.
     */
    private void setResult(String imagePath) {
        if (listner != null) {
            listner.onEffectApplied(imagePath);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    protected void Image_effect(final int position) {
        GPUImageFilterTools gft = new GPUImageFilterTools();
        // Applyeffects delivers the chosen filter through the callback, which switches to it and
        // asks the view to render again.
        gft.Applyeffects(position, getActivity().getApplicationContext(), gPUImageFilter -> {
            switchFilterTo(gPUImageFilter);
            mGPUImageView.requestRender();
        });

    }

    private void switchFilterTo(final GPUImageFilter filter) {
        try {
            // Sets the filter when none is active yet, or when the new one is of a different
            // class. A filter of the same class as the current one leaves the view unchanged, and
            // once a filter is set a null filter is ignored.
            if (mFilter == null
                    || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                mFilter = filter;
                mGPUImageView.setFilter(mFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a JPEG into Pictures under rootFolderName through MediaStore, from Android Q only.
     * Below Q it writes nothing and returns null. Exceptions are swallowed, and an image that
     * could not be written returns null.
     */
    public Uri saveImagetoGallery(Context context, String rootFolderName, Bitmap bitmap, String fileName) {
        Uri resultUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                // The image is stored as Pictures/<rootFolderName>/<fileName>.jpg. If insert
                // returns null, requireNonNull throws and the method returns null.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + rootFolderName);
                resultUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try (FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(resultUri))) {
                    // Quality 100 is the highest JPEG quality.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        throw new IOException("Cannot write " + resultUri);
                    }
                    Objects.requireNonNull(fos);
                }
            }
        } catch (Exception e) {
            resultUri = null;
        }
        return resultUri;
    }


    /**
     * Runs the filtered render and the save off the UI thread. onPreExecute and onPostExecute run
     * on the UI thread and show and hide the HUD around that work.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<Void, Void, String> {

        private Bitmap resultBitmap;
        private String imagePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Renders the current image with the current filter into a new bitmap. A failure
                // leaves resultBitmap null, and the task then returns null.
                resultBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (resultBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the path is the text of the content Uri, and that Uri is
                        // also added to AppUtils.allTempPaths. Below Q the path is the value
                        // returned by saveImageToSdcard.
                        imagePath = Objects.toString(saveImagetoGallery(getActivity(), AppUtils.APP_NAME, resultBitmap, AppUtils.FILTERS), null);
                        AppUtils.allTempPaths.add(Uri.parse(imagePath));
                    } else {
                        imagePath = saveImageToSdcard(getActivity(), AppUtils.FILTERS, 100, resultBitmap);
                    }
                    return imagePath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            super.onPostExecute(imagePath);
            hideLoading();
            try {
                recycleBitmap(srcBitmap);
                recycleBitmap(resultBitmap);
                filterDoneBtn.setEnabled(true);
                // A non-null path reports success through setResult. A null path, from a failed
                // render or save, takes the cancel path.
                if (imagePath != null) {
                    setResult(imagePath);
                } else {
                    removeFragment();
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading() {
        // Made non-cancellable so the user cannot dismiss it while the image loads or saves.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Must be set before the user finishes or cancels; otherwise the outcome is not reported.
     */
    public void setOnEfectClickListner(EffectsClickListner stListner) {
        listner = stListner;
    }

    /**
     * Receives the outcome when the fragment closes: onEffectApplied with the saved path, or
     * onEffectCancel.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String imagePath);

        void onEffectCancel();
    }
}
