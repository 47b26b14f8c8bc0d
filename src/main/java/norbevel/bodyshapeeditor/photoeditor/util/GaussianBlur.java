package norbevel.bodyshapeeditor.photoeditor.util;

import android.graphics.Bitmap;

/**
 * Approximates a Gaussian blur with three box-blur passes in each direction.
 */
public class GaussianBlur {

    /**
     * Returns a new, blurred ARGB_8888 bitmap; the source is left unchanged. A radius below 1
     * returns an unblurred copy.
     */
    public static Bitmap fastblur(Bitmap src, int radius) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int box = (radius + 1) / 2;
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, temp, width, height, 1, width, box);
            boxBlur(temp, pixels, height, width, width, 1, box);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of `lines` lines of `length` pixels over +-radius along the line, the
     * edge pixels repeated. step is the index distance along a line, stride between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int stride, int radius) {
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min(length - 1, Math.max(0, i)) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[base + Math.min(length - 1, i + radius + 1) * step];
                int drop = in[base + Math.max(0, i - radius) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
