// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

/**
 * The plain filter: it leaves the image as it is. Every other filter extends it.
 */
public class GPUImageFilter {
}
