// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    /** 0..1: 0 leaves the shadows as they are, 1 lightens them most. */
    private float shadows = 0.0f;
    /** 0..1: 1 leaves the highlights as they are, 0 darkens them most. */
    private float highlights = 1.0f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }
}
