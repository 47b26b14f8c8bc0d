/*
 * Mutable pair of float coordinates, set directly or together through setPoint.
 */
package norbevel.bodyshapeeditor.photoeditor.data;

public class Point {

    public float x, y;

    public void setPoint(float mX, float mY) {
        this.x = mX;
        this.y = mY;
    }
}
