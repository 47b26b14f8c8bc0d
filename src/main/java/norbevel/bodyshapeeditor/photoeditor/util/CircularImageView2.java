/*
 * Clips the image to the view's inscribed circle and always draws a ring in the activeColor
 * resource over the image's outer edge.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import norbevel.bodyshapeeditor.photoeditor.R;

/** The selection mark around a swatch: a ring in the active colour, its image clipped round. */
public class CircularImageView2 extends ImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircularImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converts 3dp to pixels by screen density, so density 3 gives a 9px stroke.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.activeColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        // The clip is removed before the ring is drawn, so the clip circle does not cut the ring's
        // stroke.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // Unlike CircularImageView1, this ring overlaps the image. With radius 50 and a 9px
        // stroke, it is centred at 45.5 and covers 41..50.
        canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2, ringPaint);
    }
}
