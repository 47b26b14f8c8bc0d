/*
 * Draws a seek bar as an upward-bulging arc. onSizeChanged computes the centre, radius, start and
 * sweep angles, and onDraw and onTouchEvent share them. A touch turns the finger's angle around
 * that centre into a progress value, which setProgress clamps, reports to the listener and
 * redraws. The geometry fields stay zero until the view has a size, so drawing and touches depend
 * on onSizeChanged having run first.
 */
package norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as an arc bulging upward across the view, with a round thumb. Touching or
 * dragging along the arc moves the progress from 0 (left end) to maxProgress (right end).
 */
public class ArcSeekBar extends View {

    private int progress;
    private int maxProgress = 100;
    private ProgressListener onProgressChanged;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float thumbRadius;
    private float centerX, centerY, radius, startAngle, sweepAngle;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(4 * density);
        backPaint.setColor(Color.parseColor("#9E9E9E"));
        progressPaint.set(backPaint);
        progressPaint.setColor(Color.parseColor("#00BCD4"));
        thumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    /** Clamps to 0..maxProgress, redraws and reports the value to the progress listener. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        if (onProgressChanged != null)
            onProgressChanged.invoke(this.progress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // A maximum of at least 1 keeps the divisions in onDraw and onTouchEvent away from zero;
        // progress is lowered to fit without calling the listener.
        this.maxProgress = Math.max(1, maxProgress);
        progress = Math.min(progress, this.maxProgress);
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        onProgressChanged = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle runs through both lower corners and the top middle (inset by the thumb),
        // bulging at most to a half circle.
        float pad = thumbRadius + backPaint.getStrokeWidth();
        float chord = Math.max(1, w - 2 * pad);
        float sag = Math.max(1, Math.min(h - 2 * pad, chord / 2));
        // Radius from the chord c and sag s of a circular segment, r = (c*c/4 + s*s) / 2s; e.g. a
        // 300x100 view at density 1 gives pad 14, chord 272, sag 72, radius about 164.4 and centre
        // y about 178.4.
        radius = (chord * chord / 4 + sag * sag) / (2 * sag);
        centerX = w / 2f;
        centerY = pad + radius;
        float half = (float) Math.toDegrees(Math.atan2(chord / 2, radius - sag));
        // Android measures arc angles clockwise from the positive x axis with y pointing down, so
        // 270 is straight up; the example's half angle of about 55.8 gives start 214.2 and sweep
        // 111.6.
        startAngle = 270 - half;
        sweepAngle = 2 * half;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = sweepAngle * progress / maxProgress;
        canvas.drawArc(oval, startAngle, sweepAngle, false, backPaint);
        canvas.drawArc(oval, startAngle, sweep, false, progressPaint);
        double a = Math.toRadians(startAngle + sweep);
        float x = centerX + radius * (float) Math.cos(a), y = centerY + radius * (float) Math.sin(a);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        // The thumb is drawn twice, a white fill and then a ring in the progress colour, because
        // progressPaint strokes.
        canvas.drawCircle(x, y, thumbRadius, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
            return true;
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        float a = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        // Turns the finger's angle into degrees clockwise from the arc's start, kept in 0..360
        // even when the remainder is negative.
        a = ((a - startAngle) % 360 + 360) % 360;
        // Outside the arc: snap to the nearer end.
        if (a > sweepAngle)
            a = a > sweepAngle + (360 - sweepAngle) / 2 ? 0 : sweepAngle;
        // With sweep 111.6 the gap's midpoint is 235.8, so an angle of 300 snaps to 0 and 200 to
        // the full sweep; the fraction of the sweep then scales to 0..maxProgress.
        int p = Math.round(a / sweepAngle * maxProgress);
        if (p != progress)
            setProgress(p);
        return true;
    }
}
