package norbevel.bodyshapeeditor.photoeditor.scalling.body;

import android.graphics.Bitmap;
import android.graphics.RectF;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;
import norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar.ArcSeekBar;
import norbevel.bodyshapeeditor.photoeditor.scalling.controls.ScaleImage;

/**
 * Hips: the user places a band over the hips; the seek bar starts in the middle (no change),
 * toward its end widens the band, toward its start narrows it.
 */
public class viewhipsData extends BodyTool {

    private final RectF region;

    public viewhipsData(Bitmap src, EditorActivity activity, ScaleImage image, ArcSeekBar seekBar) {
        super(src, activity, image, seekBar, 100, 50);
        region = new RectF(src.getWidth() * 0.15f, src.getHeight() * 0.5f,
                src.getWidth() * 0.85f, src.getHeight() * 0.68f);
        image.setRegion(region, () -> onProgress(seekBar.getProgress()));
    }

    @Override
    Bitmap result() {
        float half = seekBar.getMaxProgress() / 2f;
        return squeeze(src, region, 0.45f * (half - seekBar.getProgress()) / half);
    }
}
