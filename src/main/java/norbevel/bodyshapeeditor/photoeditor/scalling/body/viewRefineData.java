package norbevel.bodyshapeeditor.photoeditor.scalling.body;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;
import norbevel.bodyshapeeditor.photoeditor.wrap.WarpView;

/**
 * Refine: a WarpView over the shown image pushes and pulls the photo under the finger. The seek
 * bar (0..3) picks WarpView's mode: 0 pull in, 1 push out, 2 drag (the start), 3 restore.
 */
public class viewRefineData extends BodyTool {

    private final WarpView warp;

    public viewRefineData(Bitmap src, EditorActivity activity, ScaleImage image, ArcSeekBar seekBar) {
        super(src, activity, image, seekBar, 3, 2);
        warp = new WarpView(activity);
        warp.setWarpBitmap(src);
        image.addView(warp);
    }

    @Override
    void onProgress(int progress) {
        warp.setMode(progress);
    }

    /** The warped mesh drawn at the source's size. */
    @Override
    Bitmap result() {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (warp.getWidth() > 0 && warp.getHeight() > 0) {
            canvas.scale((float) src.getWidth() / warp.getWidth(), (float) src.getHeight() / warp.getHeight());
            warp.draw(canvas);
        } else {
            canvas.drawBitmap(src, 0, 0, null);
        }
        return out;
    }
}
