// Stand-in for Play Core's OnCompleteListener (com.google.android.play.core.tasks): Play Core is not
// served here. Called once its task is complete, successful or not.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
