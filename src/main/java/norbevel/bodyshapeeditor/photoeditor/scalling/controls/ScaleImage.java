/*
 * Fits a bitmap into the view by one uniform scale and centres it. shown computes that rectangle,
 * and measuring, child layout, drawing and touch handling all use it. Touches are converted to
 * bitmap pixels with the same scale, then move one edge or the whole of the region a tool passed
 * in, changing that RectF in place and running its callback on each move. Children are sized and
 * placed to cover exactly the shown image, so an overlay's coordinates line up with the picture.
 */
package norbevel.bodyshapeeditor.photoeditor.scalling.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the image being reshaped, fitted and centred. A body tool may set a region (in bitmap
 * pixels) that is drawn as a frame with handles and that the user drags: near its top or bottom
 * edge moves that edge, elsewhere moves the whole region. Child views (a tool's own overlay) are
 * laid out exactly over the shown image.
 */
public class ScaleImage extends ViewGroup {

    private Bitmap bitmap;
    private RectF region;
    private Runnable onRegionChange;
    /**
     * Which part the current press holds: 1 the region's top edge, 2 its bottom edge, 3 the whole
     * region; set on ACTION_DOWN and read on each ACTION_MOVE.
     */
    private int grab;
    private float lastX, lastY;
    private final float density;
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the image and frame would not be
        // drawn.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.parseColor("#00E5FF"));
        handlePaint.setColor(Color.parseColor("#FFEB3B"));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap can have another aspect ratio, which changes the measured size and where
        // children go, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Shows and lets the user drag region (mutated in place, then onChange runs); null hides it. */
    public void setRegion(RectF region, Runnable onChange) {
        this.region = region;
        onRegionChange = onChange;
        invalidate();
    }

    /** Where the image is shown inside a view of w x h. */
    private RectF shown(int w, int h) {
        if (bitmap == null)
            return new RectF(0, 0, w, h);
        // The smaller ratio wins so the whole bitmap fits; e.g. a 2000x1000 bitmap in a 1080x1200
        // view gives k = 0.54, a 1080x540 picture running from y 330 to 870.
        float k = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float sw = bitmap.getWidth() * k, sh = bitmap.getHeight() * k;
        return new RectF((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        if (bitmap != null) {
            // Not fixed by the parent: take the image's shape within the room given.
            float k = Math.min(room(widthSpec, bitmap.getWidth()), room(heightSpec, bitmap.getHeight()));
            if (k == Float.MAX_VALUE)
                k = 1;
            if (MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY)
                w = Math.round(bitmap.getWidth() * k);
            if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY)
                h = Math.round(bitmap.getHeight() * k);
        }
        setMeasuredDimension(w, h);
        RectF r = shown(w, h);
        // Children get exactly the shown image's size, so an overlay covers the picture and not
        // the empty bands beside it.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.round(r.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(r.height()), MeasureSpec.EXACTLY));
    }

    private static float room(int spec, int size) {
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE
                : (float) MeasureSpec.getSize(spec) / size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF s = shown(r - l, b - t);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = Math.round(s.left), top = Math.round(s.top);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        RectF s = shown(getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, s, imagePaint);
        if (region != null) {
            float k = s.width() / bitmap.getWidth();
            RectF f = new RectF(s.left + region.left * k, s.top + region.top * k,
                    s.left + region.right * k, s.top + region.bottom * k);
            canvas.drawRect(f, framePaint);
            canvas.drawCircle(f.centerX(), f.top, 8 * density, handlePaint);
            canvas.drawCircle(f.centerX(), f.bottom, 8 * density, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (region == null || bitmap == null)
            return false;
        RectF s = shown(getWidth(), getHeight());
        float k = s.width() / bitmap.getWidth();
        float x = (event.getX() - s.left) / k, y = (event.getY() - s.top) / k;
        // 24 dp of touch tolerance, converted to bitmap pixels so the grab zone looks the same at
        // any scale.
        float slop = 24 * density / k, w = bitmap.getWidth(), h = bitmap.getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The top edge is tested first, so on a region thinner than the tolerance a press near
            // both edges grabs the top.
            grab = Math.abs(y - region.top) < slop ? 1 : Math.abs(y - region.bottom) < slop ? 2 : 3;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY, min = h / 20;
            // Each branch clamps to the bitmap. Edges stay within 0..h and at least a twentieth of
            // h apart, and a whole-region move is cut so no side leaves the image; e.g. a dx of
            // -50 with region.left at 20 moves only 20.
            if (grab == 1)
                region.top = Math.max(0, Math.min(region.bottom - min, region.top + dy));
            else if (grab == 2)
                region.bottom = Math.min(h, Math.max(region.top + min, region.bottom + dy));
            else
                region.offset(Math.max(-region.left, Math.min(w - region.right, dx)),
                        Math.max(-region.top, Math.min(h - region.bottom, dy)));
            if (onRegionChange != null)
                onRegionChange.run();
            invalidate();
        }
        // Stored on every event, including ACTION_DOWN, so the first move's delta is measured from
        // the press point.
        lastX = x;
        lastY = y;
        return true;
    }
}
