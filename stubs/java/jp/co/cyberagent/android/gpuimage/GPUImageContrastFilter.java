// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    /** 0..4, 1 leaves the image as it is. */
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
