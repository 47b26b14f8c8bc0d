package com.alnoza.templates.Math_classes;

/**
 * A point or a direction on the screen, in pixels.
 */
public class Vector2D {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Moves this vector by the other one, in place.
     */
    public void add(Vector2D other) {
        x += other.x;
        y += other.y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians, in (-pi, pi], that turns a onto b; positive is clockwise on the
     * screen, where y grows downwards.
     */
    public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
        return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
    }
}
