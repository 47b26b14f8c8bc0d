/*
 * Shows a bottom sheet that asks the user for a star rating and then sends them, on tapping its
 * button, either to a store review or to an email to the support address. The rating listener
 * changes the animation, texts and button label and stores the value in userRate; the click
 * listener reads userRate and the "rateus_panel" preference to pick the path. Both paths set
 * "feedback_given" in the default shared preferences, which RateThisApp.getFeedBackGivenPreference
 * reads back. context and reviewManager must be set, by the one-argument constructor or onAttach,
 * before the view is created.
 */
package com.evnonex.rateapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class CustomRateUsDialog extends BottomSheetDialogFragment {

    /**
     * Static and shared by every instance; each updateFeedBackGivenPreference call replaces it
     * with a fresh editor.
     */
    public static SharedPreferences.Editor editor;
    LottieAnimationView ratingBarImg;
    AppCompatRatingBar ratingBar;
    AppCompatButton ratenow_btn;
    /**
     * Last rating from the listener; stays 0 until the user touches the bar, so an early tap
     * counts as a low rating.
     */
    private float userRate = 0;
    TextView subtitle, title;

    private SharedPreferences preferences;
    private String MAIL_TO = "support@company.example";
    public final String EMAIL = "com.google.android.gm";
    Context context;
    ReviewManager reviewManager;

    public CustomRateUsDialog(Context context) {
        this.context = context;
        // The review manager is built here for direct use and again in onAttach, so an instance
        // made with the no-argument constructor still gets one.
        reviewManager = ReviewManagerFactory.create(context);
    }

    /**
     * The fragment framework recreates fragments through this constructor, so context and
     * reviewManager come only from onAttach in that case.
     */
    public CustomRateUsDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Overwrites the constructor's context with the attached one; this is the context later
        // cast to Activity for the review flow.
        this.context = context;
        reviewManager = ReviewManagerFactory.create(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_rate_us_dialog, container, false);
        // Default shared preferences, the same store that updateFeedBackGivenPreference writes
        // "feedback_given" into.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        ratingBarImg = view.findViewById(R.id.ratingImg);
        ratingBar = view.findViewById(R.id.ratingBar);
        ratenow_btn = view.findViewById(R.id.rateNowBtn);
        subtitle = view.findViewById(R.id.subtitle);
        title = view.findViewById(R.id.title);
        // Unselected look until the first rating arrives; every branch below switches to the
        // selected background.
        ratenow_btn.setBackgroundResource(R.drawable.round_un_select);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Ranges are checked upward, so each half-step lands in the next bucket: 0 and 1
                // use emoji1, 2.5 uses emoji3, 3.5 uses emoji4 with the store label.
                if (rating <= 1) {
                    ratingBarImg.setAnimation(R.raw.emoji1);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    title.setText("Oh No!");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 2) {
                    ratingBarImg.setAnimation(R.raw.emoji2);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 3) {
                    ratingBarImg.setAnimation(R.raw.emoji3);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");

                } else if (rating <= 4) {
                    ratingBarImg.setAnimation(R.raw.emoji4);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Your feedback matters!");
                    subtitle.setText("please let us know how we can improve.");
                    ratenow_btn.setText("Rate On Google Play");
                } else if (rating <= 5) {
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    ratingBarImg.setAnimation(R.raw.emoji5);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    title.setText("We loved to hear from you!");
                    subtitle.setText("Thanks for your valuable feedback.");
                    ratenow_btn.setText("Rate On Google Play");
                }

                // setAnimation only loads the animation; playback starts through animateImage.
                animateImage(ratingBarImg);
                userRate = rating;

            }
        });

        ratenow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the review mechanism: "1", also the default when the key is absent, uses
                // the in-app review API, any other value opens the store listing.
                String ratePanel = preferences.getString("rateus_panel", "1");

                // The ratings shown with "Rate On Google Play" (above 3, half stars such as 3.5
                // and 4.5 included) go to the review; the others, and a tap before any rating
                // (userRate starts at 0), take the email path.
                if (userRate > 3) {
                    if (ratePanel.equals("1")) //In-app sdk
                    {
                        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // We got the ReviewInfo object
                                Log.e("TAG", "Task is successful");
                                // Only a successful review request marks feedback as given on this
                                // path.
                                updateFeedBackGivenPreference(context, true);
                                ReviewInfo reviewInfo = task.getResult();
                                // launchReviewFlow needs an Activity, so the context must be one
                                // or this cast throws.
                                Task<Void> flow = reviewManager.launchReviewFlow(((Activity) context), reviewInfo);
                                flow.addOnCompleteListener(flowTask -> {
                                    // The flow has finished.
                                });
                            }
                        });
                        // Runs right after the request is queued, not after it completes; the
                        // listener still uses the captured context.
                        dismiss();
                    } else //play store Sdk
                    {
                        updateFeedBackGivenPreference(context, true);
                        // The market scheme is tried first; without an app that handles it, the
                        // catch opens the same listing over http.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=norbevel.bodyshapeeditor.photoeditor"));
                        try {
                            context.startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=norbevel.bodyshapeeditor.photoeditor")));
                        }
                    }

                } else {
                    updateFeedBackGivenPreference(context, true);
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        // Only a presence check: it throws NameNotFoundException when the mail
                        // package is not installed, which selects the chooser fallback.
                        packageManager.getApplicationInfo(EMAIL, PackageManager.GET_ACTIVITIES);

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/email");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "NorbeVel - Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                        // Pins the intent to the mail package found above.
                        emailIntent.setPackage(EMAIL);
                        context.startActivity(emailIntent);

                    } catch (PackageManager.NameNotFoundException e) {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/email");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "NorbeVel - Feedback");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                        // Without a fixed package the user picks any app that accepts the send
                        // intent.
                        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                    }
                    // The in-app and email branches close the sheet; the store-listing branch
                    // leaves it open.
                    dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Returns the "rateus_link" flag from the default preferences, false when it was never
     * written.
     */
    public boolean giveRateusLink(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        return p.getBoolean("rateus_link", false);
    }

    /**
     * Static so callers can mark feedback without an instance; uses apply, so the write is
     * asynchronous.
     */
    public static void updateFeedBackGivenPreference(Context c, boolean b) {
        editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean("feedback_given", b);
        editor.apply();
    }

    /**
     * Loops and starts whatever animation was last set on the view.
     */
    private void animateImage(LottieAnimationView anim) {
        anim.loop(true);
        anim.playAnimation();
    }

}
