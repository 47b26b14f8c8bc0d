/*
 * Holds its own copy of a bitmap, lays a square grid of vertices over it and draws the bitmap
 * stretched along that grid, fitted and centred in the view. Each touch is mapped from view pixels
 * to bitmap pixels using the scale and offsets from the last draw. Depending on the mode, it then
 * moves the interior vertices within a brush radius: pulling them toward the touch, pushing them
 * away, dragging them along the recent stroke, or easing them back toward the starting grid. After
 * buildMesh, verts and currentVerts are the same array, so edits made through currentVerts are
 * what onDraw renders, while originalVerts keeps the unwarped grid. Nothing is drawn and no vertex
 * moves until setWarpBitmap has run.
 */
package norbevel.bodyshapeeditor.photoeditor.wrap;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import norbevel.bodyshapeeditor.photoeditor.activities.EditorActivity;

import java.util.ArrayList;
import java.util.List;

public class WarpView extends AppCompatImageView {

    /**
     * Set true by the animator listeners while the radius animation runs, and cleared by its end,
     * cancel or repeat and by touches in modes 2 and 3.
     */
    public boolean animating;
    int circleRadius;
    float circleX;
    float circleY;
    /**
     * Null until buildMesh runs, and then the same array as verts; the touch loops skip all vertex
     * work while it is null.
     */
    private float[] currentVerts;
    private float lastDeltaX;
    private Paint linePaint;
    /**
     * Up to the last 10 touch points of the current stroke, in bitmap pixels; cleared on
     * ACTION_DOWN and read only in mode 2.
     */
    private List<PointF> listPoints;
    private int meshHeight;
    private int meshWidth;
    private Paint mPaint;
    /**
     * 0 pulls toward the touch, 1 pushes away and starts the radius animation, 2 drags along the
     * stroke (the value initMesh sets), 3 restores; any other value only updates circleX and
     * circleY and redraws.
     */
    private int mode;
    private Matrix matrix;
    private float[] originalVerts;
    private Paint circlePaint;
    private boolean isCompare;
    /**
     * Written by every onDraw; onTouchEvent divides by it, so touch mapping relies on at least one
     * draw having happened.
     */
    private float scale;
    private Bitmap srcBitmap;
    private float[] verts;
    public boolean warpDirty;
    RectF rect;
    private int rowStride;

    private float xOffSet;
    private float yOffSet;
    private int vertexCount;
    float cellCount;

    public WarpView(Context context) {
        super(context);
        cellCount = 0f;
        lastDeltaX = 0;
        animating = false;
        initMesh(EditorActivity.areaWidth / 6, EditorActivity.areaWidth / 6);

    }

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellCount = 0f;
        lastDeltaX = 0;
        animating = false;
        initMesh(EditorActivity.areaWidth / 6, EditorActivity.areaWidth / 6);
    }

    public WarpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellCount = 0f;
        lastDeltaX = 0;
        animating = false;
        initMesh(EditorActivity.areaWidth / 6, EditorActivity.areaWidth / 6);
    }


    /**
     * Both counts are the same value in every constructor, so the grid is square in cells. With
     * areaWidth 600 this gives 100 cells per side, 101 x 101 = 10201 vertices and 20402
     * floats per array. areaWidth below 6 gives a zero cell count.
     */
    private void initMesh(int columns, int rows) {

        cellCount = columns;
        verts = null;
        originalVerts = null;
        currentVerts = null;
        listPoints = null;
        matrix = null;
        rect = null;


        meshWidth = columns;
        meshHeight = rows;
        // Number of floats in one row of vertices, which equals 2 * (meshWidth + 1) only because
        // columns and rows are equal; with 100 cells it is 202.
        rowStride = meshWidth + 1 + (meshHeight + 1);
        vertexCount = (meshWidth + 1) * (meshHeight + 1);
        mode = 2;
        warpDirty = false;
        verts = new float[(vertexCount * 2)];
        originalVerts = new float[(vertexCount * 2)];
        matrix = new Matrix();
        xOffSet = 0;
        yOffSet = 0;
        rect = new RectF();
        listPoints = new ArrayList<>();


    }

    public void setWarpBitmap(Bitmap bitmap) {
        // Keeps a mutable ARGB_8888 copy so the view owns its pixels; a later call rebuilds the
        // grid through init, which discards any warp made so far.
        srcBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        init();



    }

    /**
     * The mesh is kept while comparing, so passing false again shows the same warp.
     */
    public void compareWarp(boolean compare) {
        isCompare = compare;
        invalidate();
    }


    /**
     * Needs srcBitmap set first, since buildMesh reads its size.
     */
    public final void init() {
        setFocusable(true);
        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
         circlePaint = new Paint();
         circlePaint.setStrokeWidth(2);
         circlePaint.setStyle(Paint.Style.STROKE);
         circlePaint.setColor(Color.parseColor("#424242"));
         circlePaint.setAntiAlias(true);
         buildMesh();
    }

    /**
     * Spaces vertices evenly over the bitmap in bitmap pixels; with a 1000 px wide bitmap and 100
     * cells, column 37 sits at x 370. Both arrays get the same coordinates, so restoring aims at
     * this grid.
     */
    private void buildMesh() {
        float width = srcBitmap.getWidth();
        float height = srcBitmap.getHeight();

        for (int row = 0; row <= meshWidth; row++) {
            float y = (row * height) / cellCount;
            for (int column = 0; column <= meshWidth; column++) {

                float x = (column * width) / cellCount;
                setVertex(verts, ((row * (meshWidth + 1)) + column), x, y);
                setVertex(originalVerts, ((row * (meshWidth + 1)) + column), x, y);

                currentVerts = verts;
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Vertex n occupies floats 2n and 2n + 1, so index 5 writes slots 10 and 11.
     */
    private static void setVertex(float[] array, int index, float x, float y) {
        int offset = index * 2;
        array[offset] = x;
        array[offset + 1] = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draws nothing until a bitmap is set, or after it has been recycled.
        if (srcBitmap == null || srcBitmap.isRecycled()) {

        } else {

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int bitmapWidth = srcBitmap.getWidth();
            int bitmapHeight = srcBitmap.getHeight();

            // Fits the bitmap into the view. For example, a 1080x1920 view and a 1000x2000 bitmap
            // give scale 0.96, xOffSet 60 and yOffSet 0.
            float max = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
            scale = max;




            xOffSet = (viewWidth - (bitmapWidth * max)) / 2.0f;
            yOffSet = (viewHeight - (bitmapHeight * max)) / 2.0f;
            Matrix drawMatrix = new Matrix();
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(xOffSet, yOffSet);

            // Mesh coordinates are in bitmap pixels, and this transform maps them into the view.
            canvas.concat(drawMatrix);


            if (!isCompare) {
                // meshWidth serves as both cell counts, matching the square grid; the verts array
                // holds exactly the (w + 1) * (h + 1) * 2 floats this call reads.
                canvas.drawBitmapMesh(srcBitmap, meshWidth, meshWidth, verts, 0, null, 0, null);

            } else {
                // Uses the same transform, so the plain bitmap lines up with the warped one.
                canvas.drawBitmap(srcBitmap, 0.0f, 0.0f, mPaint);
            }


        }


    }

    /** Brush radius in bitmap pixels: meshWidth / 2 view pixels at the scale of the last draw. */
    private float brush() {
        return meshWidth / 2f / scale;
    }

    // pulls mesh vertices near the touch point back toward their original positions
    private void restoreMesh(float px, float py) {
        // A vertex at the touch point is fully restored. At half the brush radius away it moves
        // halfway back, and at the radius or beyond it does not move.
        if (currentVerts != null) {
            // Starting at rowStride and stopping before rowStride * meshWidth skips the first and
            // last rows. The modulo test skips the first and last columns, so the border stays
            // pinned. Since i starts even and steps by 2, it always points at an x slot; with 100
            // cells, i runs from 202 to 20198 and skips offsets 0 and 200 within each row.
            for (int i = rowStride; i < rowStride * meshWidth; i += 2) {
                if (!(i % rowStride == 0 || i % rowStride == meshWidth + meshHeight)) {
                    float x = currentVerts[i];
                    float y = currentVerts[i + 1];
                    float dx = px - x;
                    float dy = py - y;
                    float backX = originalVerts[i] - x;
                    float backY = originalVerts[i + 1] - y;
                    float falloff = (float) (1.0 - (Math.sqrt((dx * dx) + (dy * dy)) / brush()));
                    float weight = falloff >= 0.0f ? falloff : 0.0f;
                    currentVerts[i] = x + (backX * weight);
                    currentVerts[i + 1] = y + (weight * backY);
                }
            }


        }
    }




    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A new press starts a new stroke, so drag mode does not average across separate gestures.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            listPoints.clear();
        }
        float[] touch = new float[2];
        // Undoes the fit from onDraw, computing (eventX - xOffSet) / scale; with scale 0.96 and
        // xOffSet 60, a touch at view x 540 maps to bitmap x 500.
        touch[0] = ((-xOffSet) / scale) + (motionEvent.getX() / scale);
        touch[1] = ((-yOffSet) / scale) + (motionEvent.getY() / scale);
        matrix.mapPoints(touch);
        int endRadius = (int) touch[1];
        circleX = touch[0];
        circleY = touch[1];
        // A new 500 ms animator starts on every event in this mode, including each move.
        if (mode == 1) {
            final ValueAnimator anim = ValueAnimator.ofInt(new int[]{0, endRadius});
            anim.setDuration(500);
            anim.addUpdateListener(new UpdateListener(this));

            anim.addListener(new WarpAnimation(this));
            anim.start();
            float x = touch[0];
            float y = touch[1];

            if(this.currentVerts != null){
                for (int i = this.rowStride; i < this.rowStride * this.meshWidth; i += 2){
                    if(i % this.rowStride !=0 && i % this.rowStride != this.meshWidth + this.meshHeight){
                        float vx = this.currentVerts[i];
                        float vy = this.currentVerts[i+1];
                        float dx = x - vx;
                        float dy = y - vy;
                        // Same falloff as restoreMesh: weight 1 at the touch point, 0 from
                        // the brush radius outward. Each event moves a vertex by at most 5% of its
                        // distance, so the effect builds up over a drag.
                        float falloff = (float) (1.0- (Math.sqrt((dx * dx) + (dy * dy)) / brush()));
                        float weight = falloff >=0.0f ? falloff : 0.0f;
                        float step = weight * 0.05f;
                        // Moves the vertex away from the touch. A vertex 10 px right of it with
                        // weight 0.5 gives dx -10 and step 0.025, so it moves 0.25 px further
                        // right.
                        float moveX = lastDeltaX = dx*step;
                        float newY = vy - (dy*step);
                        currentVerts[i] = vx - moveX;
                        currentVerts[i + 1] = newY;
                    }
                }
            }

        }
        // Same falloff and 5% step as mode 1 with the sign reversed, so vertices move toward the
        // touch: that vertex 10 px to the right moves 0.25 px left.
        if (mode == 0) {
            float x = touch[0];
            float y = touch[1];

            if(this.currentVerts != null){
                for (int i = this.rowStride; i < this.rowStride * this.meshWidth; i += 2){
                    if(i % this.rowStride !=0 && i % this.rowStride != this.meshWidth + this.meshHeight){
                        float vx = this.currentVerts[i];
                        float vy = this.currentVerts[i+1];
                        float dx = x - vx;
                        float dy = y - vy;

                        float falloff = (float) (1.0 - (Math.sqrt((dx*dx)+(dy*dy))/brush()));
                        float weight = falloff >= 0.0f ? falloff : 0.0f;
                        float step = weight * 0.05f;
                        lastDeltaX = dx*step;
                        this.currentVerts[i] = vx+(dx*step);
                        this.currentVerts[i + 1] = vy+(dy*step);

                    }
                }
            }
        }

        if (mode == 2) {
            float x = touch[0];
            float y = touch[1];
            if (currentVerts != null) {
                // Dropping the oldest point keeps a window of at most 10 points.
                listPoints.add(new PointF(x, y));
                if (listPoints.size() > 10) {
                    listPoints.remove(0);
                }
                if (listPoints.size() >= 2) {
                    float prevX = listPoints.get(0).x;
                    float prevY = listPoints.get(0).y;
                    float sumX = 0.0f;
                    float sumY = 0.0f;
                    for (int i = 1; i < listPoints.size(); i++) {
                        float pointX = listPoints.get(i).x;
                        float pointY = listPoints.get(i).y;
                        // The differences add up to the last point minus the first, but the total
                        // is divided by the point count. Points at x 0, 10 and 20 give sumX 20 and
                        // stepX about 6.67, so a vertex right at the touch moves about 3.33 px.
                        sumY += pointY - prevY;
                        sumX += pointX - prevX;
                        prevX = pointX;
                        prevY = pointY;
                    }
                    float stepX = sumX / listPoints.size();
                    float stepY = sumY / listPoints.size();
                    for (int i = rowStride; i < rowStride * meshWidth; i += 2) {
                        if (!(i % rowStride == 0 || i % rowStride == meshWidth + meshHeight)) {

                            float vx = currentVerts[i];
                            float vy = currentVerts[i + 1];
                            float dx = x - vx;
                            float dy = y - vy;
                            float falloff = (float) (1.0 - (Math.sqrt((dx * dx) + (dy * dy)) / brush()));
                            float weight = falloff >= 0.0f ? falloff : 0.0f;
                            // Vertices at the touch point move by half the averaged step, fading
                            // to none at the brush radius.
                            currentVerts[i] = vx + (stepX * (weight * 0.5f));
                            currentVerts[i + 1] = vy + ((weight * 0.5f) * stepY);
                        }
                    }
                }
            }
            animating = false;
        }
        if (mode == 3) {
            // Eases vertices near the touch back toward originalVerts; repeated events bring them
            // closer each time.
            restoreMesh(touch[0], touch[1]);
            animating = false;
        }
        invalidate();
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }


    // animates the circle radius set on touch
    static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
       final WarpView warpView;

        UpdateListener(WarpView warpView) {
            this.warpView = warpView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The value is an Integer because the animator was built with ofInt.
            warpView.circleRadius = (Integer) valueAnimator.getAnimatedValue();
            warpView.animating = true;
            warpView.invalidate();
        }
    }




    /**
     * Keeps animating true only from start until end, cancel or repeat, redrawing on each change.
     */
    static class WarpAnimation implements Animator.AnimatorListener {
       final WarpView warpView;

        WarpAnimation(WarpView warpView) {
            this.warpView = warpView;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            warpView.animating = true;
            warpView.invalidate();
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
            warpView.animating = false;
            warpView.invalidate();
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            warpView.animating = false;
            warpView.invalidate();
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            warpView.animating = false;
            warpView.invalidate();
        }
    }


}
