package norbevel.bodyshapeeditor.photoeditor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens the rotate screen (URotateActivity) for a result: it shows the image at the source Uri,
 * turns it in quarter steps, crops it and writes it to the destination Uri. The result comes back
 * with request code REQUEST_CROP, as RESULT_OK with getOutput or as RESULT_ERROR with getError.
 */
public class URotate {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "URotate.InputUri";
    static final String EXTRA_OUTPUT_URI = "URotate.OutputUri";
    static final String EXTRA_ERROR = "URotate.Error";
    static final String EXTRA_ASPECT_X = "URotate.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "URotate.AspectRatioY";
    static final String EXTRA_FORMAT = "URotate.CompressionFormat";
    static final String EXTRA_QUALITY = "URotate.CompressionQuality";
    static final String EXTRA_HIDE_BOTTOM_CONTROLS = "URotate.HideBottomControls";
    static final String EXTRA_FREE_STYLE_CROP = "URotate.FreeStyleCrop";

    private final Intent intent = new Intent();

    private URotate(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static URotate of(@NonNull Uri source, @NonNull Uri destination) {
        return new URotate(source, destination);
    }

    /**
     * The crop frame starts at this width to height ratio.
     */
    public URotate withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public URotate withOptions(@NonNull Options options) {
        intent.putExtras(options.extras);
        return this;
    }

    public void start(@NonNull Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, URotateActivity.class), REQUEST_CROP);
    }

    @Nullable
    public static Uri getOutput(@NonNull Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    @Nullable
    public static Throwable getError(@NonNull Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Output format and quality (JPEG at 90 when unset), whether the rotate buttons show, and
     * whether the crop frame may leave its start ratio.
     */
    public static class Options {
        private final Bundle extras = new Bundle();

        public void setCompressionFormat(@NonNull Bitmap.CompressFormat format) {
            extras.putString(EXTRA_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt(EXTRA_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            extras.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            extras.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        }
    }
}
