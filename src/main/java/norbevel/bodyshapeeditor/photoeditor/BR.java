/*
 * Holds a single data-binding id constant, `_all`, fixed at 0.
 */
package norbevel.bodyshapeeditor.photoeditor;

public class BR {
    public static final int _all = 0;
}
