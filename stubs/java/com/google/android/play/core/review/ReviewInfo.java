// Stand-in for Play Core's ReviewInfo (com.google.android.play.core.review): Play Core is not served
// here. The token a successful review request hands to launchReviewFlow; without a store there is none.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
