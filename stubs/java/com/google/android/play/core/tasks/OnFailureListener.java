// Stand-in for Play Core's OnFailureListener (com.google.android.play.core.tasks): Play Core is not
// served here. Called with the failure of its task.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
