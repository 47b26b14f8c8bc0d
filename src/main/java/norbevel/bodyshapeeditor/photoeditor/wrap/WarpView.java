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

    public boolean animating;
    int circleRadius;
    float circleX;
    float circleY;
    private float[] currentVerts;
    private float lastDeltaX;
    private Paint linePaint;
    private List<PointF> listPoints;
    private int meshHeight;
    private int meshWidth;
    private Paint mPaint;
    private int mode;
    private Matrix matrix;
    private float[] originalVerts;
    private Paint circlePaint;
    private boolean isCompare;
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
        initMesh(EditorActivity.w1 / 6, EditorActivity.w1 / 6);

    }

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellCount = 0f;
        lastDeltaX = 0;
        animating = false;
        initMesh(EditorActivity.w1 / 6, EditorActivity.w1 / 6);
    }

    public WarpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellCount = 0f;
        lastDeltaX = 0;
        animating = false;
        initMesh(EditorActivity.w1 / 6, EditorActivity.w1 / 6);
    }


    /**
     * Both counts are the same value in every constructor, so the grid is square in cells. With
     * w1 600 this gives 100 cells per side, 101 x 101 = 10201 vertices and 20402
     * floats per array. w1 below 6 gives a zero cell count.
     */
    private void initMesh(int i, int i2) {

        cellCount = i;
        verts = null;
        originalVerts = null;
        currentVerts = null;
        listPoints = null;
        matrix = null;
        rect = null;


        meshWidth = i;
        meshHeight = i2;
        // This is the float count of one vertex row, 2 * (meshWidth + 1), only because meshWidth
        // equals meshHeight. With 100 cells it is 202.
        rowStride = meshWidth + 1 + (meshHeight + 1);
        vertexCount = (meshWidth + 1) * (meshHeight + 1);
        mode = 2;
        warpDirty = false;
        int i3 = vertexCount;
        verts = new float[(i3 * 2)];
        originalVerts = new float[(i3 * 2)];
        matrix = new Matrix();
        xOffSet = 0;
        yOffSet = 0;
        rect = new RectF();
        listPoints = new ArrayList<>();


    }

    public void setWarpBitmap(Bitmap bitmap) {
        // The view keeps its own mutable ARGB_8888 copy and rebuilds the mesh, so a new bitmap
        // starts unwarped.
        srcBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        init();



    }

    public void compareWarp(boolean z) {
        isCompare = z;
        invalidate();
    }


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
     * Lays the grid over the whole bitmap in bitmap pixels, so the last vertex lands on the right
     * and bottom edges. originalVerts keeps this undistorted grid for restoreMesh. Calling this
     * again discards any warp.
     */
    private void buildMesh() {
        float width = srcBitmap.getWidth();
        float height = srcBitmap.getHeight();

        for (int i = 0; i <= meshWidth; i++) {
            float f = i;
            float f2 = (f * height) / cellCount;
            for (int i2 = 0; i2 <= meshWidth; i2++) {

                float f3 = i2;
                float f4 = (f3 * width) / cellCount;
                setVertex(verts, ((i * (meshWidth + 1)) + i2), f4, f2);
                setVertex(originalVerts, ((i * (meshWidth + 1)) + i2), f4, f2);

                // currentVerts is the same array as verts, so every edit made through currentVerts
                // is what onDraw draws.
                currentVerts = verts;
            }
        }
    }

    public void setMode(int i) {
        mode = i;
    }

    private static void setVertex(float[] fArr, int i, float f, float f2) {
        int i2 = i * 2;
        fArr[i2] = f;
        fArr[i2 + 1] = f2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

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




            xOffSet = ((float) viewWidth - (((float) bitmapWidth) * max)) / 2.0f;
            yOffSet = ((float) viewHeight - (((float) bitmapHeight) * max)) / 2.0f;
            Matrix matrix2 = new Matrix();
            float f8 =scale;
            matrix2.postScale(f8, f8);
            matrix2.postTranslate(xOffSet, yOffSet);

            // Mesh coordinates are in bitmap pixels, so the view scale and centring are applied to
            // the canvas rather than to the vertices.
            canvas.concat(matrix2);


            if (!isCompare) {
                canvas.drawBitmapMesh(srcBitmap, meshWidth, meshWidth, verts, 0, null, 0, null);

            } else {
                // Compare mode shows the unwarped copy. The mesh is kept, so turning compare off
                // brings the warp back.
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
        float[] fArr = currentVerts;
        if (fArr != null) {
            // Starting at one row and ending before the last row, and skipping remainders 0 and
            // meshWidth + meshHeight (the x slot of the last column), keeps every border vertex
            // fixed. The step of 2 keeps i on x slots.
            for (int i = rowStride; i < rowStride * meshWidth; i += 2) {
                int i2 = i;
                if (!(i2 % rowStride == 0 || i2 % rowStride == meshWidth + meshHeight)) {
                    float f = fArr[i2];
                    float f2 = fArr[i2 + 1];
                    float f3 = px - f;
                    float f4 = py - f2;
                    float[] fArr2 = originalVerts;
                    float f5 = fArr2[i2] - f;
                    float f6 = fArr2[i2 + 1] - f2;
                    float sqrt = (float) (1.0 - (Math.sqrt((double) ((f3 * f3) + (f4 * f4))) / brush()));
                    float f9 = sqrt >= 0.0f ? sqrt : 0.0f;
                    currentVerts[i2] = f + (f5 * f9);
                    currentVerts[i2 + 1] = f2 + (f9 * f6);
                }
            }


        }
    }




    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // A new stroke must not inherit the drag history of the previous one.
            listPoints.clear();
        }
        float[] fArr = new float[2];
        // This undoes onDraw's scale and offset so the touch is in the same bitmap-pixel space as
        // the vertices. It uses the scale from the last draw.
        fArr[0] = ((-xOffSet) / scale) + (motionEvent.getX() / scale);
        fArr[1] = ((-yOffSet) / scale) + (motionEvent.getY() / scale);
        matrix.mapPoints(fArr);
        int i = (int) fArr[1];
        circleX = fArr[0];
        circleY = fArr[1];
        if (mode == 1) {
            // Runs on every touch event in this mode, not only on down. The radius animates from 0
            // to the touch y.
            final ValueAnimator anim = ValueAnimator.ofInt(new int[]{0, i});
            anim.setDuration(500);
            anim.addUpdateListener(new UpdateListener(this));

            anim.addListener(new WarpAnimation(this));
            anim.start();
            float f3 = fArr[0];
            float f4 = fArr[1];

            if(this.currentVerts != null){
                for (int i2 = this.rowStride; i2 < this.rowStride * this.meshWidth; i2 += 2){
                    int i3 = i2;
                    if(i2 % this.rowStride !=0 && i2 % this.rowStride != this.meshWidth + this.meshHeight){
                        float f5 = this.currentVerts[i2];
                        float f6 = this.currentVerts[i2+1];
                        float f7 = f3 - f5;
                        float f8 = f4 - f6;
                        // Same falloff as restoreMesh: weight 1 at the touch point, 0 from
                        // the brush radius outward. Each event moves a vertex by at most 5% of its
                        // distance, so the effect builds up over a drag.
                        float sqrt = (float) (1.0- (Math.sqrt((double) ((f7 * f7) + (f8 * f8))) / brush()));
                        float f9 = sqrt >=0.0f ? sqrt : 0.0f;
                        float f10 = f9 * 0.05f;
                        float f11 = lastDeltaX = f7*f10;
                        float f12 = f6 - (f8*f10);
                        // Subtracting moves vertices away from the touch point. Mode 0 adds
                        // instead and pulls them in.
                        currentVerts[i3] = f5 - f11;
                        currentVerts[i3 + 1] = f12;
                    }
                }
            }

        }
        if (mode == 0) {
            float f13 = fArr[0];
            float f14 = fArr[1];

            if(this.currentVerts != null){
                for (int i4 = this.rowStride; i4 < this.rowStride * this.meshWidth; i4 += 2){
                    if(i4 % this.rowStride !=0 && i4 % this.rowStride != this.meshWidth + this.meshHeight){
                        float f15 = this.currentVerts[i4];
                        float f16 = this.currentVerts[i4+1];
                        float f17 = f13 - f15;
                        float f18 = f14 - f16;

                        float sqrt2 = (float) (1.0 - (Math.sqrt((double)((f17*f17)+(f18*f18)))/brush()));
                        float f19 = sqrt2 >= 0.0f ? sqrt2 : 0.0f;
                        float f20 = f19 * 0.05f;
                        lastDeltaX = f17*f20;
                        float[] fArr2 =this.currentVerts;
                        fArr2[i4] = f15+(f17*f20);
                        fArr2[i4 + 1] = f16+(f18*f20);

                    }
                }
            }
        }

        if (mode == 2) {
            float f22 = fArr[0];
            float f23 = fArr[1];
            float[] fArr3 = currentVerts;
            if (fArr3 != null) {
                listPoints.add(new PointF(f22, f23));
                // Only the last 10 positions are kept to smooth the drag direction.
                if (listPoints.size() > 10) {
                    listPoints.remove(0);
                }
                if (listPoints.size() >= 2) {
                    float f24 = listPoints.get(0).x;
                    float f25 = listPoints.get(0).y;
                    float f26 = 0.0f;
                    float f27 = 0.0f;
                    for (int i6 = 1; i6 < listPoints.size(); i6++) {
                        float f28 = listPoints.get(i6).x;
                        float f29 = listPoints.get(i6).y;
                        f27 += f29 - f25;
                        f26 += f28 - f24;
                        f24 = f28;
                        f25 = f29;
                    }
                    // The sum of steps is divided by the point count, not the step count. For
                    // example, 10 points spanning 90 px give 9 px.
                    float size = f26 / ((float) listPoints.size());
                    float size2 = f27 / ((float) listPoints.size());
                    float[] fArr4 = currentVerts;
                    for (int i7 = rowStride; i7 < rowStride * meshWidth; i7 += 2) {
                        if (!(i7 % rowStride == 0 || i7 % rowStride == meshWidth + meshHeight)) {

                            float f30 = fArr4[i7];
                            float f31 = fArr4[i7 + 1];
                            float f32 = f22 - f30;
                            float f33 = f23 - f31;
                            float sqrt3 = (float) (1.0 - (Math.sqrt((double) ((f32 * f32) + (f33 * f33))) / brush()));
                            float f35 = sqrt3 >= 0.0f ? sqrt3 : 0.0f;
                            // Vertices at the touch point move by half the averaged step, fading
                            // to none at the brush radius.
                            fArr4[i7] = f30 + (size * (f35 * 0.5f));
                            fArr4[i7 + 1] = f31 + ((f35 * 0.5f) * size2);
                        }
                    }
                }
            }
            animating = false;
        }
        if (mode == 3) {
            restoreMesh(fArr[0], fArr[1]);
            animating = false;
        }
        invalidate();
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
            // This cast holds because the animator is built with ofInt.
            warpView.circleRadius = (Integer) valueAnimator.getAnimatedValue();
            warpView.animating = true;
            warpView.invalidate();
        }
    }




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
            // Every way the animation can stop or repeat clears animating, so the flag does not
            // stay set.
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
