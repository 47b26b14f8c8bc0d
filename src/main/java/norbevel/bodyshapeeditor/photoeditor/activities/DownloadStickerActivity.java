/*
 * Shows a download progress screen. A background thread counts a progress bar from 0 to 100 and
 * posts each step to the main thread through a Handler. At the end it labels the screen done and
 * sets RESULT_OK. The progress label then finishes the screen with OK when tapped. The cancel
 * button simply finishes, which still returns OK if the count already completed. A native ad is
 * loaded into a container when the "native_download_sticker" preference is "1" or missing. It is
 * loaded again on the first resume after an ad click.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import norbevel.bodyshapeeditor.photoeditor.R;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.bramerel.sharekit.AdListener;
import com.bramerel.sharekit.AdmobAds;

public class DownloadStickerActivity extends FileHandlerActivity implements AdListener {

    private ProgressBar pb;
    /**
     * Written by the worker thread; the posted runnables read this field when they run, not when
     * posted.
     */
    private int progressStatus = 0;
    private TextView tvDownloadStatus, tvDownloadProgress;
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private LayoutInflater inflater;
    private LinearLayout nativeAdContainer;
    private Context mContext;
    private SharedPreferences preferences;
    private static int width = 0, height = 0;
    private LinearLayout adView;
    private NativeAd nativeAd;
    Context context;

    private AdChoicesView adChoicesView = null;

    /**
     * Set by onAdClicked and cleared in onResume, so one click causes one ad reload.
     */
    private boolean adClicked = false;
    private AdmobAds admobAdsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_sticker);
        context = this;

        ImageButton cancelBtn = findViewById(R.id.sticker_download_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        tvDownloadProgress = findViewById(R.id.sticker_download_progress);
        // Not clickable until the count completes; the completion step turns it on.
        tvDownloadProgress.setClickable(false);
        tvDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing happens only once the label reads "Done", which only the completion
                // step sets.
                if (tvDownloadProgress.getText().toString().equals("Done")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        tvDownloadStatus = findViewById(R.id.sticker_download_status);

        tvDownloadStatus.setText("Downloading");
        nativeAdContainer = findViewById(R.id.launchnativeAdContainer);
        pb = findViewById(R.id.download_progress_bar);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = this;
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        height = display.heightPixels;
        width = display.widthPixels;

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Missing preference defaults to "1", so the ad loads unless the stored value is something
        // else; case is ignored.
        if (preferences.getString("native_download_sticker", "1").equalsIgnoreCase("1")) {
            initAdMobNative();

        }

        showDownloadProgress();


        adChoicesView = null;
    }

    @Override
    protected void onResume() {
        // Reloads the ad once after returning from an ad click, then clears the flag so later
        // resumes skip it.
        if (adClicked == true) {
            Log.e("adrefresh", "refreshed");
            initAdMobNative();
            adClicked = false;
        }

        super.onResume();
    }

    void initAdMobNative() {

        // Passing this as the listener routes ad clicks back to onAdClicked.
        admobAdsObject = new AdmobAds(this, nativeAdContainer, "YOUR_ADMOB_NATIVE_AD_UNIT_ID", this);
        admobAdsObject.refreshAd();

    }

    private void showDownloadProgress() {
        new Thread(new Runnable() {
            public void run() {
                // 100 steps of 50 ms, about five seconds in total; the loop ends early once the
                // screen is closed.
                while (progressStatus < 100 && !isFinishing()) {
                    progressStatus += 1;
                    // Update the progress bar and display the
                    //current value in the text view
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // View updates must run on the main thread, so each step is posted; the label
                    // reads, for example, "37 %".
                    handler.post(new Runnable() {
                        public void run() {
                            pb.setProgress(progressStatus);
                            tvDownloadProgress.setText(progressStatus+" %");

                        }
                    });
                }
                // If the screen is closing, the completion step and its result are skipped.
                if (isFinishing()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvDownloadStatus.setText("Downloded");
                        tvDownloadProgress.setText("Done");
                        tvDownloadProgress.setClickable(true);
                        // Setting the result here means a later cancel or back press also returns
                        // OK.
                        setResult(Activity.RESULT_OK);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onAdClicked() {
        adClicked = true;

    }
}
