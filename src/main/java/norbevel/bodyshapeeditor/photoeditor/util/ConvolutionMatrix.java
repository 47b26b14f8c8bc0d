package norbevel.bodyshapeeditor.photoeditor.util;

import android.graphics.Bitmap;

/**
 * A square convolution kernel with a divisor (Factor) and a bias (Offset).
 */
public class ConvolutionMatrix {

    private final double[][] matrix;
    public double Factor = 1;
    public double Offset = 0;

    public ConvolutionMatrix(int size) {
        matrix = new double[size][size];
    }

    /** Copies the kernel values, row by row. */
    public void applyConfig(double[][] config) {
        for (int y = 0; y < matrix.length; y++) {
            System.arraycopy(config[y], 0, matrix[y], 0, matrix.length);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap where each colour channel is sum(k * p) / Factor + Offset over
     * the 3x3 neighbourhood, clamped to 0..255; edge pixels repeat the border. Alpha is kept.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int ky = 0; ky < 3; ky++) {
                    int row = Math.min(height - 1, Math.max(0, y + ky - 1)) * width;
                    for (int kx = 0; kx < 3; kx++) {
                        int p = in[row + Math.min(width - 1, Math.max(0, x + kx - 1))];
                        double k = matrix.matrix[ky][kx];
                        r += k * ((p >> 16) & 0xff);
                        g += k * ((p >> 8) & 0xff);
                        b += k * (p & 0xff);
                    }
                }
                out[y * width + x] = (in[y * width + x] & 0xff000000)
                        | (channel(r, matrix) << 16) | (channel(g, matrix) << 8) | channel(b, matrix);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(double sum, ConvolutionMatrix matrix) {
        return (int) Math.max(0, Math.min(255, sum / matrix.Factor + matrix.Offset));
    }
}
