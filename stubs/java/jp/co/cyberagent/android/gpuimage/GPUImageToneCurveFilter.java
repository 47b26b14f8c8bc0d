// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Maps each colour channel through a curve given by control points in 0..1 (input x, output y).
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] redControlPoints;
    private PointF[] greenControlPoints;
    private PointF[] blueControlPoints;

    public void setRedControlPoints(PointF[] points) {
        redControlPoints = points;
    }

    public void setGreenControlPoints(PointF[] points) {
        greenControlPoints = points;
    }

    public void setBlueControlPoints(PointF[] points) {
        blueControlPoints = points;
    }
}
