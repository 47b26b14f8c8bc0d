package com.alnoza.templates.Utils_Classes;

import android.view.MotionEvent;

import com.alnoza.templates.Math_classes.Vector2D;

/**
 * Follows up to maxPointers fingers from event to event: where each is now and where it was at
 * the event before. When a finger comes or goes the others start afresh, so no jump is read.
 */
public class TouchManager {
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    private int pressCount;

    public TouchManager(int maxPointers) {
        points = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        boolean restart = action != MotionEvent.ACTION_MOVE;
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        pressCount = 0;
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            for (int i = 0; i < event.getPointerCount() && pressCount < points.length; i++) {
                if (i != lifted) {
                    Vector2D point = vector(event.getX(i), event.getY(i));
                    previousPoints[pressCount] = restart || points[pressCount] == null ? point : points[pressCount];
                    points[pressCount++] = point;
                }
            }
        }
        for (int i = pressCount; i < points.length; i++) {
            points[i] = previousPoints[i] = null;
        }
    }

    public int getPressCount() {
        return pressCount;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        return previousPoints[index];
    }

    public Vector2D moveDelta(int index) {
        return difference(previousPoints[index], points[index]);
    }

    /** From finger a to finger b, now. */
    public Vector2D getVector(int a, int b) {
        return difference(points[a], points[b]);
    }

    /** From finger a to finger b, at the event before. */
    public Vector2D getPreviousVector(int a, int b) {
        return difference(previousPoints[a], previousPoints[b]);
    }

    private static Vector2D difference(Vector2D from, Vector2D to) {
        return vector(to.getX() - from.getX(), to.getY() - from.getY());
    }

    private static Vector2D vector(float x, float y) {
        Vector2D vector = new Vector2D();
        vector.set(x, y);
        return vector;
    }
}
