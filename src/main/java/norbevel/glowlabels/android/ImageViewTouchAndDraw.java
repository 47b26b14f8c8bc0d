package norbevel.glowlabels.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ImageViewTouch whose zoom and pan work only in IMAGE mode. In DRAW mode (the default) the view
 * leaves its matrix alone; the owner paints into the bitmap from its touch listener.
 */
public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum TouchMode {
        IMAGE, DRAW
    }

    private TouchMode touchMode = TouchMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(TouchMode mode) {
        touchMode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchMode == TouchMode.IMAGE && super.onTouchEvent(event);
    }
}
