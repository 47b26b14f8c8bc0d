// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

/**
 * Darkens the edges towards black from the centre (0.5, 0.5); the darkening ends at 0.75.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    /** The distance from the centre at which the darkening starts. */
    private float vignetteStart = 0.3f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }
}
