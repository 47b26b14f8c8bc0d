package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.isseiaoki.simplecropview.CropImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.OutputStream;

/**
 * Shows the photo with a crop frame the user moves and resizes. Each ratio label fixes the frame's
 * aspect and is shown in activeColor while chosen. Done saves the cropped part and reports it
 * through EffectsClickListner; cancel and back report a cancel. Either way the fragment removes
 * itself.
 */
public class CropFragment extends FileFragment implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.fragment_crop;
    /**
     * File name of the cropped result.
     */
    private static final String CROP = "crop";
    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.text_crop_original)
    TextView txtCropOriginal;
    @BindView(R.id.text_crop_1_1)
    TextView txtCrop1_1;
    @BindView(R.id.text_crop_2_1)
    TextView txtCrop2_1;
    @BindView(R.id.text_crop_2_3)
    TextView txtCrop2_3;
    @BindView(R.id.text_crop_4_3)
    TextView txtCrop4_3;
    @BindView(R.id.text_crop_4_5)
    TextView txtCrop4_5;
    @BindView(R.id.text_crop_16_9)
    TextView txtCrop16_9;
    @BindView(R.id.text_crop_9_16)
    TextView txtCrop9_16;
    @BindView(R.id.text_crop_3_4)
    TextView txtCrop3_4;
    @BindView(R.id.img_crop_done)
    ImageView saveCrop;
    @BindView(R.id.img_crop_clear)
    ImageView cancelCrop;

    private EffectsClickListner listner;
    private KProgressHUD progressHUD;
    private Bitmap srcBitmap;

    /**
     * Reads "srcUri" on API 29 and up and "srcPath" below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri srcUri = Uri.parse(getArguments().getString("srcUri"));
                ParcelFileDescriptor pfd = getActivity().getContentResolver().openFileDescriptor(srcUri, "r");
                srcBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, new BitmapFactory.Options());
                pfd.close();
            } else {
                srcBitmap = BitmapFactory.decodeFile(getArguments().getString("srcPath"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcBitmap == null) {
            removeFragment();
            return view;
        }
        mCropView.setImageBitmap(srcBitmap);
        // No label is chosen yet and the frame is free.
        activeRatio(null);

        for (View v : new View[]{txtCropOriginal, txtCrop1_1, txtCrop2_1, txtCrop2_3, txtCrop4_3, txtCrop4_5,
                txtCrop16_9, txtCrop9_16, txtCrop3_4, saveCrop, cancelCrop}) {
            v.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_crop_original:
                setRatio(txtCropOriginal, srcBitmap.getWidth(), srcBitmap.getHeight());
                break;
            case R.id.text_crop_1_1:
                setRatio(txtCrop1_1, 1, 1);
                break;
            case R.id.text_crop_2_1:
                setRatio(txtCrop2_1, 2, 1);
                break;
            case R.id.text_crop_2_3:
                setRatio(txtCrop2_3, 2, 3);
                break;
            case R.id.text_crop_4_3:
                setRatio(txtCrop4_3, 4, 3);
                break;
            case R.id.text_crop_4_5:
                setRatio(txtCrop4_5, 4, 5);
                break;
            case R.id.text_crop_16_9:
                setRatio(txtCrop16_9, 16, 9);
                break;
            case R.id.text_crop_9_16:
                setRatio(txtCrop9_16, 9, 16);
                break;
            case R.id.text_crop_3_4:
                setRatio(txtCrop3_4, 3, 4);
                break;
            case R.id.img_crop_done:
                // Stays disabled until the save ends, so taps cannot start overlapping saves.
                saveCrop.setEnabled(false);
                new SaveTask().execute();
                break;
            case R.id.img_crop_clear:
                removeFragment();
                break;
        }
    }

    private void setRatio(TextView label, int w, int h) {
        mCropView.setCustomRatio(w, h);
        activeRatio(label);
    }

    /**
     * Paints the chosen label in activeColor and all others in textDeactiveColor; null chooses none.
     */
    private void activeRatio(TextView chosen) {
        for (TextView t : new TextView[]{txtCropOriginal, txtCrop1_1, txtCrop2_1, txtCrop2_3, txtCrop4_3,
                txtCrop4_5, txtCrop16_9, txtCrop9_16, txtCrop3_4}) {
            t.setTextColor(t == chosen ? activeColor : textDeactiveColor);
        }
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must hold focus in touch mode to get the back key; only its ACTION_UP
            // is handled, as cancel.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    removeFragment();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * The source is released only here, once the crop view no longer draws it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmap(srcBitmap);
    }

    /**
     * Writes a JPEG named imageName under Pictures/folderName through MediaStore (API 29 and up)
     * and returns its Uri, or null if it could not be written.
     */
    private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String imageName) {
        ContentResolver resolver = getActivity().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) return null;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? uri : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The frame's part is cut on the UI thread; only the write runs in the background. The result
     * is a content Uri string on API 29 and up and a file path below, or null on failure.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            resultBitmap = mCropView.getCroppedBitmap();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String resultPath = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = saveImagetoGallery(AppUtils.APP_NAME, resultBitmap, CROP);
                    if (uri != null) {
                        AppUtils.allTempPaths.add(uri);
                        resultPath = uri.toString();
                    }
                } else {
                    resultPath = saveImageToSdcard(getActivity(), CROP, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A crop of the whole bitmap may be the source itself, which is still shown.
            if (resultBitmap != srcBitmap) recycleBitmap(resultBitmap);
            return resultPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressHUD.dismiss();
            saveCrop.setEnabled(true);
            if (result != null) setResult(result);
            else removeFragment();
        }
    }

    private void setResult(String path) {
        if (listner != null) listner.onEffectApplied(path);
        remove();
    }

    private void removeFragment() {
        if (listner != null) listner.onEffectCancel();
        remove();
    }

    /**
     * commit throws once the activity state is saved; the removal is then committed allowing
     * state loss.
     */
    private void remove() {
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied receives a content Uri string on API 29 and up and a file path below.
     */
    public interface EffectsClickListner {

        void onEffectApplied(String path);

        void onEffectCancel();
    }
}
