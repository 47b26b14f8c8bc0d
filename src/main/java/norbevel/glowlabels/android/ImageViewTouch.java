package norbevel.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image matrix is the real display matrix: a base matrix that fits the bitmap
 * into the view (centred), followed by the user's pinch zoom (1x..4x) and pan. Bitmaps are shown
 * as BitmapDrawables whose intrinsic size is the bitmap's pixel size, so the matrix maps bitmap
 * pixels to view coordinates. Two views of the same size given same-size bitmaps get identical
 * matrices.
 */
public class ImageViewTouch extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                suppMatrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** Shows the bitmap keeping the current zoom and pan. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmapReset(bitmap, false, null);
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setImageBitmapReset(bitmap, reset, null);
    }

    /**
     * Shows the bitmap fitted to the view. reset clears the zoom and pan, or replaces them with
     * the given matrix when it is not null; otherwise they are kept.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setTargetDensity(bitmap.getDensity());
        }
        super.setImageDrawable(drawable);
        if (reset) {
            suppMatrix.reset();
            if (matrix != null) {
                suppMatrix.set(matrix);
            }
        }
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** Pinch zooms, one finger pans. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private float getZoom() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Recomputes the fit, keeps the image over the view (centred where it is smaller) and shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        baseMatrix.reset();
        if (drawable == null || vw <= 0 || vh <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(baseMatrix);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(vw / dw, vh / dh);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);

        Matrix display = new Matrix(baseMatrix);
        display.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, dw, dh);
        display.mapRect(rect);
        float dx = rect.width() <= vw ? (vw - rect.width()) / 2f - rect.left
                : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
        float dy = rect.height() <= vh ? (vh - rect.height()) / 2f - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
        display.postTranslate(dx, dy);
        setImageMatrix(display);
    }
}
