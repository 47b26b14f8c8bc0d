package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws its children only where its mask is opaque. The mask is stretched over the
 * whole frame; without one, nothing is hidden.
 */
public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;
    private Bitmap maskBitmap;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        maskBitmap = null;
        invalidate();
    }

    /**
     * The mask as drawn over this frame: one pixel for each of the frame's pixels.
     */
    public Bitmap getMaskBitmap() {
        int width = Math.max(getWidth(), 1), height = Math.max(getHeight(), 1);
        if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (mask == null) {
                maskBitmap.eraseColor(Color.BLACK);
            } else {
                mask.setBounds(0, 0, width, height);
                mask.draw(new Canvas(maskBitmap));
            }
        }
        return maskBitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(getMaskBitmap(), 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
