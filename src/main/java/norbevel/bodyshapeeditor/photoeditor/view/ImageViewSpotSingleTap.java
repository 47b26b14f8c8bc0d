package norbevel.bodyshapeeditor.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

/**
 * Zoomable photo for the blemish tool. A single tap is reported in bitmap pixels; the recorded
 * spots are healed on a copy of the photo, each filled from the skin on a ring just outside it.
 * While the finger is down a ring of the brush size shows where a tap heals.
 */
public class ImageViewSpotSingleTap extends ImageViewTouch {

    /**
     * BlemishFragment records each spot as (tap - 4, tap - 4) and its patch square from there, so
     * the tapped point is the recorded point plus this offset.
     */
    private static final int TAP_OFFSET = 4;

    private OnTapListener tapListener;
    private Bitmap original, healed, before;
    private boolean showOriginal, touching;
    private int brushSize;
    private float touchX, touchY;
    private final Paint copyPaint = new Paint();
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        cursorPaint.setColor(Color.WHITE);
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    /** Diameter in bitmap pixels of the spot a tap heals (shown as the touch ring). */
    public void setBrushSize(int size) {
        brushSize = size;
        invalidate();
    }

    /** Shows a healable copy of the bitmap; the bitmap itself stays the unhealed original. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        healed = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(healed);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (tapListener != null && healed != null) {
            Matrix matrix = getImageViewMatrix();
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] xy = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
            inverse.mapPoints(xy);
            tapListener.onTap(xy, getXScale(matrix));
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL;
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Redraws the photo with spot i (points[i], sizes[i], patches[i] as its round mask) healed, for
     * every i; undone spots are simply no longer in the lists. isDone makes the healed photo show
     * for the final capture even if compare is held.
     */
    public void removeBlemish(boolean isDone, ArrayList<Path> paths, ArrayList<Point> points,
                              ArrayList<Bitmap> patches, ArrayList<Integer> sizes) {
        if (healed == null || original == null || original.isRecycled()) {
            return;
        }
        new Canvas(healed).drawBitmap(original, 0, 0, copyPaint);
        int count = Math.min(Math.min(paths.size(), points.size()), Math.min(patches.size(), sizes.size()));
        for (int i = 0; i < count; i++) {
            heal(points.get(i), sizes.get(i), patches.get(i));
        }
        if (isDone) {
            showOriginal = false;
        }
        invalidate();
    }

    /** While showOriginal is true the photo is drawn without healing (before, if given). */
    public void isBeforeAndAfter(boolean showOriginal, Bitmap before) {
        this.showOriginal = showOriginal;
        this.before = before;
        invalidate();
    }

    /**
     * Fills a circle of the given diameter around the tapped point: each pixel blends the two ring
     * samples (3x3 averages just outside the circle) on the line through it and the centre,
     * weighted by closeness. The patch's alpha is the circle's soft edge.
     */
    private void heal(Point point, int size, Bitmap patch) {
        float r = size / 2f, ring = r + 2;
        float cx = point.x + TAP_OFFSET + 0.5f, cy = point.y + TAP_OFFSET + 0.5f;
        int ox = Math.round(cx - r), oy = Math.round(cy - r);
        int left = Math.max(0, (int) (cx - ring) - 2), top = Math.max(0, (int) (cy - ring) - 2);
        int right = Math.min(healed.getWidth(), (int) Math.ceil(cx + ring) + 2);
        int bottom = Math.min(healed.getHeight(), (int) Math.ceil(cy + ring) + 2);
        int w = right - left, h = bottom - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] src = new int[w * h];
        healed.getPixels(src, 0, w, left, top, w, h);
        int[] dst = src.clone();
        boolean masked = patch != null && !patch.isRecycled();
        for (int y = Math.max(top, oy); y < Math.min(bottom, oy + size); y++) {
            for (int x = Math.max(left, ox); x < Math.min(right, ox + size); x++) {
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy, d = (float) Math.hypot(dx, dy);
                int a = masked && x - ox < patch.getWidth() && y - oy < patch.getHeight()
                        ? Color.alpha(patch.getPixel(x - ox, y - oy)) : (d <= r ? 255 : 0);
                if (a == 0) {
                    continue;
                }
                float ux = d > 0.01f ? dx / d : 1, uy = d > 0.01f ? dy / d : 0;
                float nx = cx + ux * ring - left, ny = cy + uy * ring - top;
                float fx = cx - ux * ring - left, fy = cy - uy * ring - top;
                int near = sample(src, w, h, nx, ny), far = sample(src, w, h, fx, fy);
                // At the photo's edge a ring sample off the photo takes the opposite one.
                near = inside(nx, ny, w, h) ? near : far;
                far = inside(fx, fy, w, h) ? far : near;
                int fill = mix(far, near, (ring + d) / (2 * ring));
                int i = (y - top) * w + x - left;
                dst[i] = mix(src[i], fill, a / 255f);
            }
        }
        healed.setPixels(dst, 0, w, left, top, w, h);
    }

    private static boolean inside(float x, float y, int w, int h) {
        return x >= 0 && y >= 0 && x < w && y < h;
    }

    private static int sample(int[] px, int w, int h, float fx, float fy) {
        int x0 = (int) fx, y0 = (int) fy, n = 0, a = 0, r = 0, g = 0, b = 0;
        for (int y = Math.max(0, y0 - 1); y <= Math.min(h - 1, y0 + 1); y++) {
            for (int x = Math.max(0, x0 - 1); x <= Math.min(w - 1, x0 + 1); x++) {
                int c = px[y * w + x];
                a += Color.alpha(c);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        return n == 0 ? px[Math.min(h - 1, Math.max(0, y0)) * w + Math.min(w - 1, Math.max(0, x0))]
                : Color.argb(a / n, r / n, g / n, b / n);
    }

    private static int mix(int c0, int c1, float t) {
        return Color.argb(Math.round(Color.alpha(c0) + (Color.alpha(c1) - Color.alpha(c0)) * t),
                Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = before != null ? before : original;
        if (showOriginal && shown != null && !shown.isRecycled()) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageViewMatrix());
            canvas.drawBitmap(shown, 0, 0, null);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        if (touching && brushSize > 0) {
            canvas.drawCircle(touchX, touchY, brushSize / 2f * getXScale(getImageViewMatrix()), cursorPaint);
        }
    }

    public interface OnTapListener {
        void onTap(float[] xy, float scaleX);
    }
}
