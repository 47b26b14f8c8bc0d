package norbevel.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A picture placed on a {@link StickerView}: its own size, an alpha, a gravity used when it is
 * added, and a matrix that maps it onto the view.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    int alpha = 255;
    int gravity = Gravity.CENTER;

    public abstract Sticker setDrawable(Drawable drawable);

    /** Opacity 0..255; values outside are clamped. */
    public Sticker setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    abstract int getWidth();

    abstract int getHeight();

    abstract void draw(Canvas canvas);

    /**
     * Takes the placement {@code from} had for a picture of oldWidth x oldHeight: this sticker is
     * fitted, centred, into that same on-screen box.
     */
    void takePlace(Matrix from, int oldWidth, int oldHeight) {
        matrix.set(from);
        int w = getWidth(), h = getHeight();
        if (w != oldWidth || h != oldHeight) {
            float s = Math.min((float) oldWidth / w, (float) oldHeight / h);
            matrix.preTranslate((oldWidth - w * s) / 2f, (oldHeight - h * s) / 2f);
            matrix.preScale(s, s);
        }
    }

    /**
     * Corners in view coordinates: left-top, right-top, left-bottom, right-bottom as x,y pairs, as
     * seen on screen (a flipped sticker's left and right sides are swapped back).
     */
    float[] corners() {
        float[] v = new float[9];
        matrix.getValues(v);
        int l = v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y] < 0 ? getWidth() : 0;
        float[] pts = {l, 0, getWidth() - l, 0, l, getHeight(), getWidth() - l, getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    PointF center() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }
}
