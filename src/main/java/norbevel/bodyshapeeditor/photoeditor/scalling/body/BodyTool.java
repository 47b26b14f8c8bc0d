package norbevel.bodyshapeeditor.photoeditor.scalling.body;

import android.graphics.Bitmap;
import android.graphics.RectF;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.fragment.BodyEditFragment;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;

/**
 * What the four body tools share: shows src on the ScaleImage, previews result() whenever the seek
 * bar moves, and on onBackPressed(true) records result() as the editor's new undo step. Leaving
 * (onBackPressed(false), also called back by EditorActivity.addMainState) drops the tool's handles
 * and shows the editor's current image, so a kept result stays and a dropped one disappears.
 */
abstract class BodyTool implements BodyEditFragment.BackPressed {

    final Bitmap src;
    final EditorActivity activity;
    final ScaleImage image;
    final ArcSeekBar seekBar;
    private boolean left;

    BodyTool(Bitmap src, EditorActivity activity, ScaleImage image, ArcSeekBar seekBar, int max, int progress) {
        this.src = src;
        this.activity = activity;
        this.image = image;
        this.seekBar = seekBar;
        // Handles or overlays of a tool that was replaced without being left go first.
        image.setRegion(null, null);
        image.removeAllViews();
        image.setImage(src);
        seekBar.setMaxProgress(max);
        seekBar.setProgress(progress);
        seekBar.setOnProgressChangedListener(p -> onProgress(p));
    }

    /** The reshaped image for the current seek bar value and region. */
    abstract Bitmap result();

    void onProgress(int progress) {
        image.setImage(result());
    }

    @Override
    public void onBackPressed(boolean keep) {
        if (left)
            return;
        if (keep) {
            Bitmap out = result();
            if (out.getWidth() == src.getWidth() && out.getHeight() == src.getHeight()) {
                activity.saveEffect(out);
            } else {
                activity.mCurrentBitmap = out;
                activity.addMainState();
            }
        }
        // saveEffect and addMainState call onBackPressed(false) back, which has already left.
        if (left)
            return;
        left = true;
        seekBar.setOnProgressChangedListener(null);
        image.setRegion(null, null);
        image.removeAllViews();
        image.setImage(activity.mCurrentBitmap);
    }

    /**
     * Moves pixels in region horizontally toward its centre line (strength &gt; 0) or away from it
     * (&lt; 0, at least -1), most in the middle row and not at all on the region's border.
     */
    static Bitmap squeeze(Bitmap src, RectF region, float strength) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int l = Math.max(0, (int) region.left), t = Math.max(0, (int) region.top);
        int w = Math.min(src.getWidth(), (int) region.right) - l;
        int h = Math.min(src.getHeight(), (int) region.bottom) - t;
        if (w < 3 || h < 1 || strength == 0)
            return out;
        int[] in = new int[w], row = new int[w];
        float half = (w - 1) / 2f;
        for (int y = 0; y < h; y++) {
            float s = strength * (float) Math.sin(Math.PI * (y + 0.5) / h);
            src.getPixels(in, 0, w, l, t + y, w, 1);
            for (int x = 0; x < w; x++) {
                // u' = u (1 + s (1 - u^2)) keeps both ends and stays monotonic for -1 < s <= 0.5.
                float u = (x - half) / half;
                float sx = half + u * (1 + s * (1 - u * u)) * half;
                int i = Math.max(0, Math.min(w - 2, (int) sx));
                row[x] = mix(in[i], in[i + 1], Math.max(0, Math.min(1, sx - i)));
            }
            out.setPixels(row, 0, w, l, t + y, w, 1);
        }
        return out;
    }

    private static int mix(int a, int b, float f) {
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            c |= Math.round(ca + (cb - ca) * f) << shift;
        }
        return c;
    }
}
