/*
 * Gives fragments a common base: when attached, it reads three colours from the app's resources
 * and the screen width into fields. It also offers two helpers: one frees a bitmap's pixels, the
 * other passes saving straight to FileHandlerActivity and returns its result. The colour and width
 * fields hold zero until onAttach runs, so subclasses should read them only after attachment.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.FileHandlerActivity;

/**
 * Base of the editor's tools: the tab colours, the screen width, and the file helpers.
 */
public class FileFragment extends Fragment {
    protected int activeColor;
    protected int textDeactiveColor;
    protected int drawableDeactiveColor;
    /**
     * Screen width in pixels, set when the tool is attached.
     */
    public int width;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activeColor = ContextCompat.getColor(context, R.color.activeColor);
        textDeactiveColor = ContextCompat.getColor(context, R.color.deactive_text);
        drawableDeactiveColor = ContextCompat.getColor(context, R.color.deactive_drawable);
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void recycleBitmap(Bitmap bitmap) {
        // Skipping null and already recycled bitmaps lets the same bitmap be passed again without
        // recycling it twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public String saveImageToSdcard(Context context, String name, int quality, Bitmap bitmap) {
        return FileHandlerActivity.saveImageToSdcard(context, name, quality, bitmap);
    }
}
