package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * Puts a layer into the blur layout that draws the blurred image exactly over the photo (the
 * ImageView beside the blur layout in its parent), except a sharp focus region: a circle (type 2)
 * or a horizontal band (type 1) with soft edges, which the user drags with one finger and resizes
 * by pinching. Type 0 draws no blur.
 */
public class BlurUtil {

    private static final float MIN_FOCUS = 10f;
    private final RelativeLayout blurLayout;
    private final BlurView blurView;
    private Bitmap circleBlur;
    private Bitmap linearBlur;
    private boolean keepFocus;
    private int blurType;
    /** Centre of the focus region in layer coordinates; focusSize is the circle's radius or the band's half height (0 = not placed yet). */
    private float focusX, focusY, focusSize;
    private float lastX, lastY, lastSpan;

    public BlurUtil(Fragment fragment, RelativeLayout blurLayout) {
        this.blurLayout = blurLayout;
        blurView = new BlurView(fragment.requireContext());
    }

    /** Moves (one finger) or resizes (two fingers) the focus region; false while there is no blur to edit. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (blurType == 0 || focusSize <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        focusSize = Math.max(MIN_FOCUS, focusSize * span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    focusX += event.getX() - lastX;
                    focusY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                blurView.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public void setBlurType(int type) {
        blurType = type;
        blurView.invalidate();
    }

    /**
     * Hands over the blurred images for the circle and the band. keepFocus true (the intensity
     * was changed) keeps the focus region where the user put it at the next initBlurUtil.
     */
    public void setBitmaps(boolean keepFocus, Bitmap circleBlur, Bitmap linearBlur) {
        this.keepFocus = keepFocus;
        this.circleBlur = circleBlur;
        this.linearBlur = linearBlur;
    }

    /** Adds the blur layer to the blur layout once, and places the focus region anew unless it is kept. */
    public void initBlurUtil() {
        if (blurView.getParent() == null) {
            blurLayout.addView(blurView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!keepFocus) {
            focusSize = 0;
        }
        blurView.invalidate();
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private ImageView findPhoto() {
        ViewGroup parent = (ViewGroup) blurLayout.getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ImageView) {
                return (ImageView) parent.getChildAt(i);
            }
        }
        return null;
    }

    private class BlurView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint();

        BlurView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap blurred = blurType == 1 ? linearBlur : circleBlur;
            ImageView photo = findPhoto();
            if (blurType == 0 || blurred == null || blurred.isRecycled() || photo == null || photo.getDrawable() == null) {
                return;
            }
            // Draw the blurred image the way the photo draws its own image: same place, bounds and matrix.
            int[] photoAt = new int[2];
            int[] layerAt = new int[2];
            photo.getLocationInWindow(photoAt);
            getLocationInWindow(layerAt);
            RectF image = new RectF(photo.getDrawable().getBounds());
            photo.getImageMatrix().mapRect(image);
            image.offset(photoAt[0] - layerAt[0] + photo.getPaddingLeft(), photoAt[1] - layerAt[1] + photo.getPaddingTop());
            if (focusSize <= 0) {
                focusX = image.centerX();
                focusY = image.centerY();
                focusSize = Math.max(MIN_FOCUS, Math.min(image.width(), image.height()) / 4f);
            }
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawBitmap(blurred, null, image, bitmapPaint);
            // Cut the blur away inside the focus region: sharp within focusSize, fading out to 1.5x.
            if (blurType == 1) {
                maskPaint.setShader(new LinearGradient(0, focusY - 1.5f * focusSize, 0, focusY + 1.5f * focusSize,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                        new float[]{0f, 1f / 6f, 5f / 6f, 1f}, Shader.TileMode.CLAMP));
            } else {
                maskPaint.setShader(new RadialGradient(focusX, focusY, 1.5f * focusSize,
                        new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                        new float[]{0f, 2f / 3f, 1f}, Shader.TileMode.CLAMP));
            }
            canvas.drawPaint(maskPaint);
            canvas.restoreToCount(layer);
        }
    }
}
