/*
 * Keeps an ordered list of stickers, draws them over the layout's children, and turns touch events
 * into changes to one selected sticker's matrix. addSticker places a sticker through Gravity at
 * half the scale that fits the view. dispatchDraw paints every sticker in list order, then the
 * selected one's border and icons from its corners. onTouchEvent routes each gesture through
 * onDown, onMove and onUp, which share the mode, the matrix saved at the start (downMatrix), the
 * pivot, and the starting distance and angle. Each move rebuilds the matrix from downMatrix
 * instead of adding to it, and listener calls report adds, deletes, flips, taps and the end of
 * drags and zooms.
 */
package norbevel.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws stickers over its children. One finger drags the touched sticker, two fingers scale and
 * rotate the current one, a tap selects it. The current sticker gets a border and three corner
 * icons drawn as plain shapes: delete (left top, red), flip (right top, blue) and scale/rotate
 * (right bottom, green, drag it).
 */
public class StickerView extends FrameLayout {

    /**
     * Gesture modes. DRAG moves the sticker with one finger, ZOOM follows two fingers about their
     * starting midpoint, and ICON_ZOOM follows one finger on the scale icon about the sticker's
     * centre.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON_ZOOM = 3;
    /**
     * Each corner number is the index of that corner's x,y pair in corners(): 0 picks c[0],c[1]
     * (left top), 1 picks c[2],c[3] (right top) and 3 picks c[6],c[7] (right bottom). Index 2, the
     * left bottom corner, has no icon.
     */
    private static final int DELETE_CORNER = 0, FLIP_CORNER = 1, ZOOM_CORNER = 3;

    /**
     * Holds the stickers in draw order, so the last one is drawn on top and is the first one
     * hit-tested in onDown.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each icon is drawn at this radius, 12 dp in pixels, and a touch up to 1.5 times this radius
     * from its centre counts as a hit.
     */
    private final float iconRadius;
    /**
     * A press counts as a tap until the finger has moved farther than this many pixels from where
     * it went down.
     */
    private final int touchSlop;

    /**
     * The selected sticker, or null when none is selected. It gets the controls, and two-finger
     * gestures act on it wherever the fingers land.
     */
    private Sticker current;
    /**
     * controlsEnabled starts true but showBorder and showIcons start false, so no border or icons
     * appear until controlBorders turns them on.
     */
    private boolean locked, constrained, showBorder, showIcons, controlsEnabled = true;
    private OnStickerOperationListener listener;

    private int mode = NONE;
    /**
     * Copy of the sticker's matrix when a gesture starts. Every move rebuilds the matrix from this
     * copy, so rounding errors don't build up over many events.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF pivot = new PointF();
    /**
     * Start values of the gesture: the first finger's position for a drag, and for a zoom the
     * distance and the angle in degrees between its two points.
     */
    private float downX, downY, oldDistance, oldRotation;
    private boolean moved;
    /**
     * The last sticker that was tapped and the event time of that tap, used to detect a double
     * tap.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        glyphPaint.setStyle(Paint.Style.STROKE);
        glyphPaint.setStrokeWidth(2 * density);
        glyphPaint.setColor(Color.WHITE);
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    /** Keeps each sticker's centre inside the view while it is moved or scaled. */
    public StickerView setConstrained(boolean constrained) {
        // Applied only in onMove after each drag or zoom step. Adding or replacing a sticker does
        // not apply it.
        this.constrained = constrained;
        return this;
    }

    /** Which controls the current sticker gets: its border and its corner icons. */
    public void controlBorders(boolean showBorder, boolean showIcons) {
        this.showBorder = showBorder;
        this.showIcons = showIcons;
        invalidate();
    }

    /** Shows (true) or hides (false) the border and icons, e.g. hidden before a capture. */
    public void enableAll(boolean enabled) {
        // The same flag also gates iconAt, so hidden icons can't be tapped either.
        controlsEnabled = enabled;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** Adds the sticker at its gravity, at half the size that fits the view; it becomes current. */
    public StickerView addSticker(final Sticker sticker) {
        // The view's size is zero before its first layout, so the add is posted to run after it.
        // addNow needs the size for both the scale and the gravity.
        if (getWidth() > 0 && getHeight() > 0) {
            addNow(sticker);
        } else {
            post(() -> addNow(sticker));
        }
        return this;
    }

    private void addNow(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        // Half the scale at which the whole sticker fits. A 200x100 sticker in a 1080x1920 view
        // gets min(5.4, 19.2) / 2 = 2.7.
        float scale = Math.min(getWidth() / w, getHeight() / h) / 2f;
        // A view still sized zero after the post gives 0. Scale 1 keeps the matrix invertible, so
        // contains can still hit-test the sticker.
        if (scale <= 0) {
            scale = 1;
        }
        Rect box = new Rect();
        // Gravity.apply places the scaled box inside the view's rect. With CENTER, a 540x270 box
        // in a 1080x1920 view lands at left 270, top 825.
        Gravity.apply(sticker.gravity, Math.round(w * scale), Math.round(h * scale),
                new Rect(0, 0, getWidth(), getHeight()), box);
        // Scale is applied first and the translate after it, in view pixels, so the scaled
        // picture's top left lands on the box's corner.
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(box.left, box.top);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in the current one's place, keeping the current one's matrix. */
    public boolean replace(Sticker sticker) {
        if (current == null || sticker == null) {
            return false;
        }
        if (sticker != current) {
            // The new sticker takes the current one's matrix, fitted and centred into its
            // on-screen box. A different aspect ratio therefore keeps the position, rotation and
            // flip.
            sticker.takePlace(current.matrix, current.getWidth(), current.getHeight());
            // Using the same list index keeps the new sticker at the old one's place in the draw
            // order.
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        // Replacing the current sticker with itself still redraws and returns true.
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        // If the sticker is not in the list, this returns false and sends no callback.
        if (!stickers.remove(sticker)) {
            return false;
        }
        if (current == sticker) {
            current = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        // Unlike remove, this sends no onStickerDeleted for the cleared stickers.
        stickers.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the stickers are painted over them, in list order.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null || !controlsEnabled) {
            return;
        }
        // corners() returns the on-screen left-top, right-top, left-bottom and right-bottom pairs.
        // The border therefore joins pairs 0-1 to 2-3, 2-3 to 6-7, 6-7 to 4-5, and 4-5 back to
        // 0-1.
        float[] c = current.corners();
        if (showBorder) {
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        }
        if (showIcons) {
            drawIcon(canvas, c[0], c[1], 0xFFD32F2F, DELETE_CORNER);
            drawIcon(canvas, c[2], c[3], 0xFF1976D2, FLIP_CORNER);
            drawIcon(canvas, c[6], c[7], 0xFF388E3C, ZOOM_CORNER);
        }
    }

    /**
     * Draws a filled circle in the corner's colour, then a white glyph of half-size g: an X for
     * delete, a horizontal bar with end ticks for flip, and a diagonal with an arrowhead at the
     * lower right for scale.
     */
    private void drawIcon(Canvas canvas, float x, float y, int color, int corner) {
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        float g = iconRadius / 2;
        if (corner == DELETE_CORNER) {
            canvas.drawLines(new float[]{x - g, y - g, x + g, y + g, x - g, y + g, x + g, y - g}, glyphPaint);
        } else if (corner == FLIP_CORNER) {
            canvas.drawLines(new float[]{x - g, y, x + g, y, x - g, y - g / 2, x - g, y + g / 2,
                    x + g, y - g / 2, x + g, y + g / 2}, glyphPaint);
        } else {
            canvas.drawLines(new float[]{x - g, y - g, x + g, y + g, x + g, y, x + g, y + g,
                    x, y + g, x + g, y + g}, glyphPaint);
        }
    }

    /** The corner icon of the current sticker under (x, y), or -1. */
    private int iconAt(float x, float y) {
        if (current == null || !controlsEnabled || !showIcons) {
            return -1;
        }
        float[] c = current.corners();
        // Corners are checked in delete, flip, scale order, so when icons overlap on a small
        // sticker the earlier one wins.
        for (int corner : new int[]{DELETE_CORNER, FLIP_CORNER, ZOOM_CORNER}) {
            if (Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= iconRadius * 1.5f) {
                return corner;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, events go to FrameLayout's own handling and no sticker can be touched.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onDown returns false when nothing was hit, so the view receives no further
                // events of that gesture.
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts ZOOM, and not during an icon drag; a third finger
                // is ignored. The pivot is the midpoint at this moment and stays fixed while the
                // fingers move.
                if (current != null && mode != ICON_ZOOM && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    downMatrix.set(current.matrix);
                    pivot.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom. The remaining finger then does nothing
                // until a new down, because onMove ignores mode NONE.
                if (mode == ZOOM) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(current);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                onUp(event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the mode without any listener call.
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean onDown(float x, float y) {
        downX = x;
        downY = y;
        moved = false;
        mode = NONE;
        // Icons are checked before stickers, so an icon that lies over another sticker wins.
        int icon = iconAt(x, y);
        if (icon == DELETE_CORNER) {
            // Delete ends the gesture here. The mode stays NONE and current becomes null, so the
            // following moves and up do nothing.
            remove(current);
            return true;
        }
        if (icon == FLIP_CORNER) {
            // preScale mirrors the picture about its own centre in its own coordinates. It flips
            // along the sticker's own axis even when rotated, and the sticker stays in place;
            // corners() swaps the sides back so the icons stay at their on-screen corners.
            current.matrix.preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
            if (listener != null) {
                listener.onStickerFlipped(current);
            }
            invalidate();
            return true;
        }
        if (icon == ZOOM_CORNER) {
            // One-finger zoom measures from the sticker's centre to the finger. Moving twice as
            // far from the centre doubles the size, and circling around it rotates the sticker by
            // the same angle.
            mode = ICON_ZOOM;
            downMatrix.set(current.matrix);
            pivot.set(current.center());
            oldDistance = distance(pivot.x, pivot.y, x, y);
            oldRotation = angle(pivot.x, pivot.y, x, y);
            return true;
        }
        // The list is searched from the end so the topmost hit wins. A tap on empty space clears
        // the selection.
        current = null;
        for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
            if (stickers.get(i).contains(x, y)) {
                current = stickers.get(i);
            }
        }
        invalidate();
        if (current == null) {
            return false;
        }
        mode = DRAG;
        downMatrix.set(current.matrix);
        return true;
    }

    private void onMove(MotionEvent event) {
        if (current == null) {
            return;
        }
        float x = event.getX(), y = event.getY();
        // Once the finger passes the touch slop, the press stays a move even if the finger returns
        // to its start.
        if (Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
        }
        if (mode == DRAG) {
            // The matrix is rebuilt from downMatrix with the total offset from the down point. A
            // down at (100, 100) with the finger now at (130, 90) moves the sticker by (30, -10).
            current.matrix.set(downMatrix);
            current.matrix.postTranslate(x - downX, y - downY);
        } else if ((mode == ZOOM && event.getPointerCount() >= 2) || mode == ICON_ZOOM) {
            // For ZOOM the two points are the fingers at index 0 and 1. For ICON_ZOOM they are the
            // fixed centre and the finger.
            float x0 = mode == ZOOM ? event.getX(0) : pivot.x, y0 = mode == ZOOM ? event.getY(0) : pivot.y;
            float x1 = mode == ZOOM ? event.getX(1) : x, y1 = mode == ZOOM ? event.getY(1) : y;
            // A start distance under one pixel would make the ratio huge or infinite, so the move
            // is skipped.
            if (oldDistance < 1) {
                return;
            }
            // Fingers 100 px apart at the start and 150 px apart now give scale 1.5. If their line
            // has turned from 0 to 30 degrees, 30 degrees of rotation is added, both about the
            // pivot.
            float scale = distance(x0, y0, x1, y1) / oldDistance;
            current.matrix.set(downMatrix);
            current.matrix.postScale(scale, scale, pivot.x, pivot.y);
            current.matrix.postRotate(angle(x0, y0, x1, y1) - oldRotation, pivot.x, pivot.y);
        } else {
            return;
        }
        if (constrained) {
            PointF c = current.center();
            // Only the overshoot is moved back: a centre at x = -20 is pushed 20 px right. The
            // sticker itself can still hang over the edges.
            float dx = c.x < 0 ? -c.x : c.x > getWidth() ? getWidth() - c.x : 0;
            float dy = c.y < 0 ? -c.y : c.y > getHeight() ? getHeight() - c.y : 0;
            current.matrix.postTranslate(dx, dy);
        }
        invalidate();
    }

    private void onUp(long time) {
        // Without a listener only the mode is reset.
        if (current != null && listener != null) {
            if (mode == DRAG && !moved) {
                // A second tap without movement on the same sticker within the system double-tap
                // timeout is a double tap. lastClicked is cleared so that a third tap counts as a
                // single click again.
                if (current == lastClicked && time - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastClicked = null;
                    listener.onStickerDoubleTapped(current);
                } else {
                    lastClicked = current;
                    lastClickTime = time;
                    listener.onStickerClicked(current);
                }
            } else if (mode == DRAG) {
                listener.onStickerDragFinished(current);
            } else if (mode == ICON_ZOOM) {
                listener.onStickerZoomFinished(current);
            }
        }
        mode = NONE;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * Returns the angle in degrees of the line from point 0 to point 1. Because screen y grows
     * downward, a growing angle turns clockwise on screen.
     */
    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /**
     * Each callback runs after the view's state has changed. For example, onStickerDeleted comes
     * after the sticker has left the list, and onStickerAdded after it has become current.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
