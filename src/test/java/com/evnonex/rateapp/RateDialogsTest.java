/*
 * Exercises RateThisApp and CustomRateUsDialog from a bare AppCompatActivity that the controller
 * field builds and sets up once per test. Plain dialogs come from ShadowDialog.getLatestDialog.
 * The bottom sheet comes from the fragment manager under the tag "rate", and its buttons are
 * clicked with the main looper idled so that posted work runs. Started intents are read from the
 * activity's shadow queue: a null next intent means nothing was launched, and mail intents go
 * through assertMail. Each path then checks the feedback-given preference to show which actions
 * mark feedback as given.
 */
package com.evnonex.rateapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rating dialogs, shown by an activity as a caller would; the device has no Play Store and
 * no Gmail, so review requests fail and mail goes through the chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RateDialogsTest {

    /**
     * This is a field initializer, so JUnit's new instance per test method gives every test its
     * own activity, already through setup().
     */
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();

    /**
     * Mail arrives wrapped in a chooser. The outer intent is ACTION_CHOOSER, and the ACTION_SEND
     * intent inside EXTRA_INTENT must name exactly one recipient and the given subject.
     */
    private static void assertMail(Intent started, String to, String subject) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateDialogButtonsEndThePrompting() {
        AppCompatActivity activity = controller.get();
        RateThisApp rate = new RateThisApp(activity, activity.getSupportFragmentManager());
        rate.showRateDialog(activity, activity.getPackageName(), "Body Shape Editor");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateus).performClick();
        // Runs whatever the click posted to the main thread before the prompt state is read.
        shadowOf(getMainLooper()).idle();
        // The rate-us button leaves showRateUsDialog() true and starts no activity directly.
        assertTrue(rate.showRateUsDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same dialog showing is reused, so the suggestion button is checked on the dialog
        // whose rate-us button was already pressed.
        dialog.findViewById(R.id.suggestion).performClick();
        assertMail(shadowOf(activity).getNextStartedActivity(), "feedback@company.example", "Body Shape Editor - Feedback");
    }

    @Test
    public void feedbackButtonSendsOneMail() {
        AppCompatActivity activity = controller.get();
        new RateThisApp(activity, activity.getSupportFragmentManager()).showFeedBackDialog(activity, activity.getPackageName(), "Body Shape Editor");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnFeedback).performClick();
        assertMail(shadowOf(activity).getNextStartedActivity(), "feedback@company.example", "Body Shape Editor - Feedback");
        // Null here proves that the single click started one intent and no more.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // Pressing feedback dismisses the dialog and stores the feedback-given flag.
        assertTrue(RateThisApp.getFeedBackGivenPreference(activity));
    }

    /**
     * requireView throws if the sheet has no view yet, so show() must have run and idled first.
     */
    private View rate(AppCompatActivity activity, float stars) {
        CustomRateUsDialog sheet = (CustomRateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) sheet.requireView().findViewById(R.id.ratingBar)).setRating(stars);
        return sheet.requireView();
    }

    private void show(AppCompatActivity activity) {
        // DialogFragment.show commits its transaction asynchronously, so the looper is idled to
        // attach the sheet before findFragmentByTag can return it.
        new CustomRateUsDialog(activity).show(activity.getSupportFragmentManager(), "rate");
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void highRatingGoesToTheReviewOrTheStorePage() {
        AppCompatActivity activity = controller.get();
        show(activity);
        View sheet = rate(activity, 5);
        // Five stars switch the title to the positive text before any button is pressed.
        assertEquals("We loved to hear from you!", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.rateNowBtn).performClick();
        shadowOf(getMainLooper()).idle();
        // With the default panel setting the sheet is removed, nothing is started and feedback
        // stays unmarked.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(RateThisApp.getFeedBackGivenPreference(activity));

        // With rateus_panel set to "0", the same high-rating button opens the store details page
        // and marks feedback as given.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rateus_panel", "0").apply();
        show(activity);
        rate(activity, 4).findViewById(R.id.rateNowBtn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=norbevel.bodyshapeeditor.photoeditor"), store.getData());
        assertTrue(RateThisApp.getFeedBackGivenPreference(activity));

        show(activity);
        // A half star still counts as high: the button is labelled for the store and opens the
        // same details page.
        View half = rate(activity, 4.5f);
        assertEquals("Rate On Google Play", ((TextView) half.findViewById(R.id.rateNowBtn)).getText().toString());
        half.findViewById(R.id.rateNowBtn).performClick();
        assertEquals(Uri.parse("market://details?id=norbevel.bodyshapeeditor.photoeditor"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void lowRatingSendsMailAlsoFromARecreatedSheet() {
        // The sheet is shown and then the activity is recreated. The fragment manager restores the
        // sheet under its tag, so rate() finds it on the new activity.
        show(controller.get());
        AppCompatActivity activity = controller.recreate().get();
        View sheet = rate(activity, 2);
        // Two stars is a low rating. The title changes, and the button mails the support address
        // under a different subject and marks feedback as given.
        assertEquals("Oh No!", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.rateNowBtn).performClick();
        assertMail(shadowOf(activity).getNextStartedActivity(), "support@company.example", "NorbeVel - Feedback");
        assertTrue(RateThisApp.getFeedBackGivenPreference(activity));
    }
}
