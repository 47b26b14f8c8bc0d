// Stand-in for Play Core's ReviewManager (com.google.android.play.core.review): Play Core is not
// served here. ReviewManagerFactory gives the one there is: a device without the Play Store.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
