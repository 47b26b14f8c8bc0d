// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

/**
 * Lightens the image where the second image is light and darkens it where that is dark.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}
