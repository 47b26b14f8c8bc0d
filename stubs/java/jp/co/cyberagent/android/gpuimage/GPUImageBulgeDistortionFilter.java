// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Pushes out (scale > 0) or pinches in (scale < 0) a circle of radius 0.25 around a centre given in
 * coordinates normalised to the image (0..1).
 */
public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private PointF center = new PointF(0.5f, 0.5f);
    /** -1..1. */
    private float scale = 0.5f;

    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
