// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    /** -1..1, 0 leaves the image as it is. */
    private float brightness = 0.0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
