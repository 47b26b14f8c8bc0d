/*
 * Callback interface that receives a new progress value as an int.
 */
package norbevel.bodyshapeeditor.photoeditor.marcinmoskala.arcseekbar;

public interface ProgressListener {

    void invoke(int newProgress);
}
