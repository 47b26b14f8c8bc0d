package norbevel.bodyshapeeditor.photoeditor.scalling.body;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;

/**
 * Height: the user places a full-width band (for example over the legs); the seek bar (0..100)
 * stretches it vertically up to 1.5 times, and the image grows taller by as much. The band on
 * screen is the stretched one; bandTop/bandHeight keep it in the source image.
 */
public class viewHeight extends BodyTool {

    private final RectF region;
    private float bandTop, bandHeight;

    public viewHeight(Bitmap src, EditorActivity activity, ScaleImage image, ArcSeekBar seekBar) {
        super(src, activity, image, seekBar, 100, 0);
        bandTop = src.getHeight() * 0.45f;
        bandHeight = src.getHeight() * 0.3f;
        region = new RectF(0, bandTop, src.getWidth(), bandTop + bandHeight);
        image.setRegion(region, () -> {
            bandTop = region.top;
            bandHeight = region.height() / stretch();
            image.setImage(result());
        });
    }

    private float stretch() {
        return 1 + 0.5f * seekBar.getProgress() / seekBar.getMaxProgress();
    }

    @Override
    void onProgress(int progress) {
        region.bottom = region.top + bandHeight * stretch();
        super.onProgress(progress);
    }

    @Override
    Bitmap result() {
        int w = src.getWidth(), h = src.getHeight();
        int top = Math.max(0, Math.min(h, Math.round(bandTop)));
        int bottom = Math.max(top, Math.min(h, Math.round(bandTop + bandHeight)));
        int extra = Math.round((bottom - top) * (stretch() - 1));
        Bitmap out = Bitmap.createBitmap(w, h + extra, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, w, top), new Rect(0, 0, w, top), paint);
        canvas.drawBitmap(src, new Rect(0, top, w, bottom), new Rect(0, top, w, bottom + extra), paint);
        canvas.drawBitmap(src, new Rect(0, bottom, w, h), new Rect(0, bottom + extra, w, h + extra), paint);
        return out;
    }
}
