package norbevel.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it; once a ratio is set the frame keeps that aspect (unless free
 * style is on), before that it is free. The frame is kept in bitmap pixels, so the cropped bitmap
 * needs no mapping.
 */
public class CropImageView extends ImageView {

    private static final int HANDLE_DP = 24;
    private static final int MIN_FRAME_DP = 48;
    private static final int NONE = -1, INSIDE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final float density;
    private Bitmap bitmap;
    private int ratioW, ratioH;
    private boolean freeStyle;
    /**
     * What the current touch holds: NONE, a corner 0..3 (left-top, right-top, right-bottom,
     * left-bottom) or INSIDE.
     */
    private int touched = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the bitmap and sets the frame to the largest centred one of the current ratio.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        fitFrame();
    }

    /**
     * Fixes the frame's aspect to w:h and resets it to the largest centred frame of that aspect.
     */
    public void setCustomRatio(int w, int h) {
        ratioW = w;
        ratioH = h;
        fitFrame();
    }

    /**
     * With free style on, a corner drag resizes the frame freely; the ratio only sets its start.
     */
    public void setFreeStyle(boolean freeStyle) {
        this.freeStyle = freeStyle;
    }

    /**
     * The part of the bitmap inside the frame, in the bitmap's own pixels.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int x = Math.max(0, Math.round(frame.left)), y = Math.max(0, Math.round(frame.top));
        int w = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
        int h = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    private void fitFrame() {
        if (bitmap == null) return;
        float bw = bitmap.getWidth(), bh = bitmap.getHeight(), w = bw, h = bh;
        if (ratioW > 0 && ratioH > 0) {
            if (bw * ratioH > bh * ratioW) w = bh * ratioW / ratioH;
            else h = bw * ratioH / ratioW;
        }
        frame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    /**
     * Bitmap pixels to view pixels, as FIT_CENTER places the image: view = pixel * scale + offset.
     */
    private float scale() {
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight());
    }

    private RectF toView(RectF r) {
        float s = scale();
        float ox = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * s) / 2;
        float oy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * s) / 2;
        return new RectF(r.left * s + ox, r.top * s + oy, r.right * s + ox, r.bottom * s + oy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) return;
        RectF img = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        RectF f = toView(frame);
        // dims the image outside the frame
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(img.left, img.top, img.right, f.top, paint);
        canvas.drawRect(img.left, f.bottom, img.right, img.bottom, paint);
        canvas.drawRect(img.left, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, img.right, f.bottom, paint);
        paint.setColor(Color.WHITE);
        float r = 6 * density;
        canvas.drawCircle(f.left, f.top, r, paint);
        canvas.drawCircle(f.right, f.top, r, paint);
        canvas.drawCircle(f.right, f.bottom, r, paint);
        canvas.drawCircle(f.left, f.bottom, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = hit(toView(frame), x, y);
                if (touched == NONE) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == NONE) return false;
                float s = scale();
                if (touched == INSIDE) move((x - lastX) / s, (y - lastY) / s);
                else resize((x - lastX) / s, (y - lastY) / s, s);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private int hit(RectF f, float x, float y) {
        float r = HANDLE_DP * density;
        float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= r && Math.abs(y - corners[i][1]) <= r) return i;
        }
        return f.contains(x, y) ? INSIDE : NONE;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    /**
     * Moves the held corner by dx, dy (bitmap pixels) while the opposite corner stays; with a ratio
     * (and free style off) the frame shrinks to that aspect. A step that would leave the frame under
     * the minimum size is ignored.
     */
    private void resize(float dx, float dy, float s) {
        boolean left = touched == 0 || touched == 3, top = touched < 2;
        float ax = left ? frame.right : frame.left, ay = top ? frame.bottom : frame.top;
        float px = Math.max(0, Math.min((left ? frame.left : frame.right) + dx, bitmap.getWidth()));
        float py = Math.max(0, Math.min((top ? frame.top : frame.bottom) + dy, bitmap.getHeight()));
        float w = left ? ax - px : px - ax, h = top ? ay - py : py - ay;
        if (!freeStyle && ratioW > 0 && ratioH > 0) {
            if (w * ratioH > h * ratioW) w = h * ratioW / ratioH;
            else h = w * ratioH / ratioW;
        }
        float min = Math.min(MIN_FRAME_DP * density / s, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f);
        if (w < min || h < min) return;
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
