// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage): there is no GL here, so a filter only
// holds the values it is given and the renderer hands back the unfiltered image.
package jp.co.cyberagent.android.gpuimage;

/**
 * Takes hue and saturation from the second image and lightness from the first.
 */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
