// Stand-in for Play Core's ReviewManagerFactory (com.google.android.play.core.review): Play Core is
// not served here, and there is no Play Store. Its manager answers as Play Core does on a device
// without the store: every review task fails, so the callers' failure paths run.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    private static final String NO_STORE = "The Play Store app is either not installed or not the official version.";

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(null, new Exception(NO_STORE));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null, new Exception(NO_STORE));
            }
        };
    }
}
