package norbevel.bodyshapeeditor.photoeditor.scalling.body;

import android.graphics.Bitmap;
import android.graphics.RectF;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;

/**
 * Slim: the user places a band over the waist; the seek bar (0..100) narrows it horizontally
 * toward the band's centre line.
 */
public class viewWaistData extends BodyTool {

    private final RectF region;

    public viewWaistData(Bitmap src, EditorActivity activity, ScaleImage image, ArcSeekBar seekBar) {
        super(src, activity, image, seekBar, 100, 0);
        region = new RectF(src.getWidth() * 0.2f, src.getHeight() * 0.38f,
                src.getWidth() * 0.8f, src.getHeight() * 0.55f);
        image.setRegion(region, () -> onProgress(seekBar.getProgress()));
    }

    @Override
    Bitmap result() {
        return squeeze(src, region, 0.45f * seekBar.getProgress() / seekBar.getMaxProgress());
    }
}
