package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.graphics.PointF;

import norbevel.bodyshapeeditor.photoeditor.fragments.HairColorFragment;
import norbevel.bodyshapeeditor.photoeditor.fragments.SkinColorFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filters of the editor's tools: one adjustable filter a type (Adjust, Muscle),
 * the colour blends of Hair colour and Skin colour, and the 16 presets of Live filters.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, HUE, SHARPEN, HIGHLIGHT_SHADOW, VIGNETTE, BULGE_DISTORTION
    }

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * A new filter of the type; FilterAdjuster then sets its value from the seek bar.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case HUE:
                return new GPUImageHueFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();
            default:
                throw new IllegalArgumentException("No filter of type " + type);
        }
    }

    /**
     * Hair colour: the image takes the hue and saturation of HairColorFragment.colorBitmap and keeps
     * its own lightness.
     */
    public GPUImageFilter ApplyHairColorBlending(Context context) {
        GPUImageColorBlendFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(HairColorFragment.colorBitmap);
        return filter;
    }

    /**
     * Skin colour: SkinColorFragment.colorBitmap soft-lit over the image, so a light tone lightens
     * the skin and a dark tone darkens it.
     */
    public GPUImageFilter ApplySkinColorBlending(Context context) {
        GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();
        filter.setBitmap(SkinColorFragment.colorBitmap);
        return filter;
    }

    /**
     * Hands the listener the preset of LiveFiltersFragment's thumbnail at index: 0 old, 1 amaro,
     * 2 brannan, 3 earlybird, 4 hefe, 5 hudson, 6 inkwell, 7 lomo, 8 lord kelvin, 9 nashville,
     * 10 rise, 11 sierra, 12 sutro, 13 toaster, 14 valencia, 15 xpro2. Another index gives the plain
     * filter.
     */
    public void Applyeffects(int index, Context context, OnGpuImageFilterChosenListener listener) {
        listener.onGpuImageFilterChosenListener(preset(index));
    }

    /**
     * Each preset is its own (anonymous) class, since LiveFiltersFragment replaces its filter only
     * when the class changes. Curves are red, green, blue as (x, y) pairs in 0..1.
     */
    private static GPUImageFilter preset(int index) {
        switch (index) {
            case 0: // old: brown sepia, dark edges
                return new GPUImageFilterGroup(look(0.0f, 1.1f, true,
                        c(0, .1f, .5f, .6f, 1, 1), c(0, .05f, .5f, .5f, 1, .95f),
                        c(0, 0, .5f, .35f, 1, .8f))) { };
            case 1: // amaro: bright, lifted blacks
                return new GPUImageFilterGroup(look(1.1f, 0.95f, false,
                        c(0, .1f, .5f, .58f, 1, 1), c(0, .1f, .5f, .55f, 1, 1),
                        c(0, .15f, .5f, .55f, 1, .95f))) { };
            case 2: // brannan: hard, warm, muted
                return new GPUImageFilterGroup(look(0.8f, 1.3f, false,
                        c(0, .15f, .5f, .55f, 1, .95f), c(0, .1f, .5f, .5f, 1, .9f),
                        c(0, .1f, .5f, .45f, 1, .85f))) { };
            case 3: // earlybird: faded warm, dark edges
                return new GPUImageFilterGroup(look(0.85f, 1.05f, true,
                        c(0, .1f, .5f, .6f, 1, .95f), c(0, .05f, .5f, .5f, 1, .9f),
                        c(0, .05f, .5f, .4f, 1, .75f))) { };
            case 4: // hefe: rich, warm, dark edges
                return new GPUImageFilterGroup(look(1.3f, 1.2f, true,
                        c(0, 0, .5f, .55f, 1, 1), c(0, 0, .5f, .5f, 1, .97f),
                        c(0, 0, .5f, .45f, 1, .9f))) { };
            case 5: // hudson: cool, dark edges
                return new GPUImageFilterGroup(look(0.9f, 1.1f, true,
                        c(0, 0, .5f, .45f, 1, .95f), c(0, 0, .5f, .5f, 1, 1),
                        c(0, .1f, .5f, .6f, 1, 1))) { };
            case 6: // inkwell: black and white
                return new GPUImageFilterGroup(look(0.0f, 1.2f, false,
                        c(0, 0, 1, 1), c(0, 0, 1, 1),
                        c(0, 0, 1, 1))) { };
            case 7: // lomo: saturated, S-curves, dark edges
                return new GPUImageFilterGroup(look(1.3f, 1.3f, true,
                        c(0, 0, .25f, .2f, .75f, .85f, 1, 1), c(0, 0, .25f, .2f, .75f, .85f, 1, 1),
                        c(0, .05f, .5f, .5f, 1, .95f))) { };
            case 8: // lord kelvin: orange glow
                return new GPUImageFilterGroup(look(1.2f, 1.1f, false,
                        c(0, .2f, .5f, .7f, 1, 1), c(0, .05f, .5f, .55f, 1, .9f),
                        c(0, .1f, .5f, .35f, 1, .6f))) { };
            case 9: // nashville: pink, faded, blue blacks
                return new GPUImageFilterGroup(look(1.0f, 0.9f, false,
                        c(0, .1f, .5f, .6f, 1, 1), c(0, .05f, .5f, .5f, 1, .95f),
                        c(0, .25f, .5f, .5f, 1, .85f))) { };
            case 10: // rise: soft warm light
                return new GPUImageFilterGroup(look(0.95f, 0.9f, false,
                        c(0, .1f, .5f, .6f, 1, 1), c(0, .07f, .5f, .55f, 1, 1),
                        c(0, .05f, .5f, .5f, 1, .9f))) { };
            case 11: // sierra: faded, soft, dark edges
                return new GPUImageFilterGroup(look(0.8f, 0.85f, true,
                        c(0, .12f, .5f, .55f, 1, .95f), c(0, .1f, .5f, .5f, 1, .92f),
                        c(0, .1f, .5f, .48f, 1, .88f))) { };
            case 12: // sutro: dark, muted purple, dark edges
                return new GPUImageFilterGroup(look(0.7f, 1.2f, true,
                        c(0, 0, .5f, .5f, 1, .9f), c(0, 0, .5f, .45f, 1, .85f),
                        c(0, 0, .5f, .5f, 1, .9f))) { };
            case 13: // toaster: burnt orange, dark edges
                return new GPUImageFilterGroup(look(1.1f, 1.3f, true,
                        c(0, .15f, .5f, .65f, 1, 1), c(0, .05f, .5f, .5f, 1, .85f),
                        c(0, 0, .5f, .4f, 1, .7f))) { };
            case 14: // valencia: faded warm
                return new GPUImageFilterGroup(look(1.05f, 1.05f, false,
                        c(0, .08f, .5f, .55f, 1, 1), c(0, .05f, .5f, .52f, 1, .97f),
                        c(0, .05f, .5f, .45f, 1, .9f))) { };
            case 15: // xpro2: cross-processed, strong, dark edges
                return new GPUImageFilterGroup(look(1.25f, 1.35f, true,
                        c(0, 0, .25f, .2f, .75f, .85f, 1, 1), c(0, 0, .25f, .22f, .75f, .8f, 1, 1),
                        c(0, .1f, .5f, .5f, 1, .85f))) { };
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Saturation, then contrast, then the tone curves, then a vignette if asked.
     */
    private static List<GPUImageFilter> look(float saturation, float contrast, boolean vignette,
                                             PointF[] red, PointF[] green, PointF[] blue) {
        GPUImageToneCurveFilter curves = new GPUImageToneCurveFilter();
        curves.setRedControlPoints(red);
        curves.setGreenControlPoints(green);
        curves.setBlueControlPoints(blue);
        List<GPUImageFilter> filters = new ArrayList<>(Arrays.asList(
                new GPUImageSaturationFilter(saturation), new GPUImageContrastFilter(contrast), curves));
        if (vignette) {
            filters.add(new GPUImageVignetteFilter());
        }
        return filters;
    }

    /**
     * Control points from (x, y) pairs.
     */
    private static PointF[] c(float... xy) {
        PointF[] points = new PointF[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
        }
        return points;
    }

    /**
     * Sets a filter from a seek bar position 0..100 over that filter's range. A filter it doesn't
     * know (such as the plain GPUImageFilter) is left as it is.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0.0f, 360.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                // One bar for both: from dark (shadows kept, highlights dimmed) to light.
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0.0f, 1.0f));
                ((GPUImageHighlightShadowFilter) filter).setHighlights(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                // The muscle strength: from no bulge to the strongest push out.
                ((GPUImageBulgeDistortionFilter) filter).setScale(range(percentage, 0.0f, 1.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return start + (end - start) * percentage / 100.0f;
        }
    }
}
