/*
 * Offers two feedback dialogs and the in-app review flow, and keeps their outcome in shared
 * preferences. showFeedBackDialog and showRateDialog each create the shared static ReviewManager
 * and then wire buttons either to a review request or to a feedback email. The feedback dialog's
 * taps mark "feedback_given" in the default preferences, while the rate dialog's taps set the
 * opt-out flag in the private "RateThisApp" file, which the constructor and showRateUsDialog read
 * back. sDialogRef keeps at most one rate dialog open at a time. showRateApp must run after one of
 * the two dialog methods so that the static ReviewManager exists.
 */
package com.evnonex.rateapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RateThisApp {

    /**
     * Passed to PushDownAnim.setScale together with the 0.9 factor, so pressed cards shrink to 90
     * percent.
     */
    public static final int MODE_SCALE = 0;
    private Context context;
    private static final String TAG = "RateThisApp";

    /**
     * Name of the private preferences file that holds the opt-out flag, separate from the default
     * preferences used for "feedback_given".
     */
    public final String PREF_NAME = "RateThisApp";
    private final String KEY_INSTALL_DATE = "rta_install_date";
    private final String KEY_LAUNCH_TIMES = "rta_launch_times";
    /**
     * Set to true by setOptOut after either choice in the rate dialog; read by the constructor and
     * showRateUsDialog.
     */
    public final String KEY_OPT_OUT = "rta_opt_out";
    private final String KEY_ASK_LATER_DATE = "rta_ask_later_date";
    private SharedPreferences preferences;
    private Config sConfig = new Config();
    private Callback sCallback = null;
    /**
     * Weak reference to the rate dialog on screen; while its referent is non-null showRateDialog
     * returns without showing another.
     */
    private WeakReference<AlertDialog> sDialogRef = null;

    private FragmentManager supportFragManager;

    // Preference data.
    private Date mInstallDate = new Date();
    private int mLaunchTimes = 0;
    private boolean mOptOut = false;
    private Date mAskLaterDate = new Date();

    private View dialogView;
    /**
     * Static, so the last manager created by either dialog method is shared by all instances and
     * by showRateApp.
     */
    private static ReviewManager reviewManager;

    /**
     * Shared editor field, replaced on every updateFeedBackGivenPreference call.
     */
    public static SharedPreferences.Editor editor;


    public RateThisApp(Context context, FragmentManager fragmentManager) {
        supportFragManager = fragmentManager;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Loads the opt-out flag once here; showRateUsDialog reloads it so later writes are seen.
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        this.context = context;
    }


    /**
     * Reads the default preferences, the same store CustomRateUsDialog writes; returns false until
     * a feedback action has recorded it.
     */
    public static boolean getFeedBackGivenPreference(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        return p.getBoolean("feedback_given", false);
    }


    public static void updateFeedBackGivenPreference(Context c, boolean b) {
        editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean("feedback_given", b);
        editor.apply();
    }

    private String MAIL_TO = "feedback@company.example";
    public final String EMAIL = "com.google.android.gm";


    public void showFeedBackDialog(Context context, String appPackage, String appName) {
        reviewManager = ReviewManagerFactory.create(context);
        // appPackage is accepted but this method builds everything from context and appName.
        Dialog dialog = new Dialog(context, R.style.CustomDialogBack);
        dialog.setContentView(R.layout.feedback_custom_dialog);
        CardView rateUs = dialog.findViewById(R.id.btnYes);
        CardView feedback = dialog.findViewById(R.id.btnFeedback);

        // Both cards get the same press animation.
        PushDownAnim.setPushDownAnimTo(rateUs).setScale(MODE_SCALE, 0.9f);
        PushDownAnim.setPushDownAnimTo(feedback).setScale(MODE_SCALE, 0.9f);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showRateApp runs on the reviewManager created at the top of this method; the
                // dialog closes without waiting for the review request.
                showRateApp(context);
                dialog.dismiss();
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // Throws NameNotFoundException when the mail package is absent, which moves to
                    // the chooser below.
                    packageManager.getApplicationInfo(EMAIL, PackageManager.GET_ACTIVITIES);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    emailIntent.setPackage(EMAIL);
                    context.startActivity(emailIntent);

                } catch (PackageManager.NameNotFoundException e) {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                }

                dialog.dismiss();
                // Marked as given after the email intent is started, whether or not a message is
                // sent.
                updateFeedBackGivenPreference(context, true);
            }
        });
        // Back and outside touches cannot close this dialog, so only its two cards dismiss it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Precondition: reviewManager already created by showFeedBackDialog or showRateDialog, and
     * context is an Activity for the cast below. Feedback is recorded only when the review request
     * succeeds; a failed request does nothing.
     */
    public static void showRateApp(Context context) {
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                Log.e("TAG", "Task is successful");
                updateFeedBackGivenPreference(context, true);
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(((Activity) context), reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished.
                });
            }
        });
    }


    /**
     * Returns the stored opt-out flag, true once either rate-dialog button has been tapped, false
     * by default.
     */
    public boolean showRateUsDialog() {
        mOptOut = preferences.getBoolean(KEY_OPT_OUT, false);
        return mOptOut;
    }


    public void showRateDialog(final Context context, String appPackage, final String appName) {
        // Created before the duplicate check, so the shared manager is replaced even when no new
        // dialog is shown.
        reviewManager = ReviewManagerFactory.create(context);
        if (sDialogRef != null && sDialogRef.get() != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because AlertDialog supplies the container through setView.
        dialogView = inflater.inflate(R.layout.rate_app_dailog, null);
        dialogView.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    packageManager.getApplicationInfo(EMAIL, PackageManager.GET_ACTIVITIES);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    emailIntent.setPackage(EMAIL);
                    context.startActivity(emailIntent);

                } catch (PackageManager.NameNotFoundException e) {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/email");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " - Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                    context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
                }
                // Opting out after the email intent stops the dialog from being offered again,
                // whether or not the email is sent.
                setOptOut(context, true);
            }
        });

        builder.setView(dialogView);
        dialogView.findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Failures at both stages are only logged; nothing is retried or reported to the
                // caller.
                reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            Log.e("TAG", "Task is successful");
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = reviewManager.launchReviewFlow(((Activity) context), reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The Task<Void> contains no useful information,
                                    // but the completion of the task signals that the flow has finished.
                                    if (task.isSuccessful()) {
                                        Log.e("TAG", "Review flow completed successfully.");
                                    } else {
                                        // getException is non-null here because the task did not
                                        // succeed.
                                        Log.e("TAG", "Review flow encountered an error: " + task.getException().getMessage());
                                    }
                                }
                            });
                            flow.addOnFailureListener(new OnFailureListener() {

                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("TAG", "Review failed");
                                }
                            });


                        } else {
                            // There was some problem, continue regardless of the result.
                            Log.e("TAG", "There was some problem, continue regardless of the result.");

                        }
                    }
                });
                // Set as soon as the request is queued, so the user is opted out even if the
                // review never shows.
                setOptOut(context, true);
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference lets the next showRateDialog call build a new dialog.
                sDialogRef.clear();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the back key cancels the dialog and clears the reference at once,
                    // so the dismiss listener's clear is a repeat.
                    dialog.cancel();
                    sDialogRef.clear();

                    return true;
                }
                return false;
            }
        });

        // builder.show builds and displays the dialog in one step; holding it weakly lets the
        // dialog be collected once closed.
        sDialogRef = new WeakReference<>(builder.show());
        sDialogRef.get().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));
        sDialogRef.get().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.rate_us_color));

    }


    /**
     * Writes to the private PREF_NAME file, not the default preferences, with apply so the write
     * completes asynchronously.
     */
    private void setOptOut(final Context context, boolean optOut) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.apply();
    }


    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }


    /**
     * Holds display and trigger settings; the two-argument constructor replaces the default
     * criteria of 7 install days and 10 launches.
     */
    public static class Config {
        // Modes
        public static final int CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE = 0;

        private int mCriteriaInstallDays = 7;
        private int mCriteriaLaunchTimes = 10;

        // Dialog material.
        private String mUrl = null;
        private int mTitleId = 0;
        private int mMessageId = 0;
        private int mYesButtonId = 0;
        private int mNoButtonId = 0;
        private int mCancelButton = 0;
        private int mCancelMode = CANCEL_MODE_BACK_KEY_OR_TOUCH_OUTSIDE;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            mCriteriaInstallDays = criteriaInstallDays;
            mCriteriaLaunchTimes = criteriaLaunchTimes;
        }

        public Config() {
        }

    }
}
