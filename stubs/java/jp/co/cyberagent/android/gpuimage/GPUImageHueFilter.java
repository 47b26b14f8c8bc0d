// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    /** The hue rotation in degrees. */
    private float hue = 90.0f;

    public void setHue(float hue) {
        this.hue = hue;
    }
}
