/*
 * Loads AdMob native ads into three slots that share one ad unit and one context, and reports each
 * paid event through CommonMethods. The main slot loads and shows in one step: refreshAd inflates
 * a view, swaps out the previous ad and replaces the container contents. The dialog and language
 * slots split loading from display. refreshAd_dialog and refreshAdLanguage only store the ad, and
 * the matching display method must run after a load has finished. A failed language load falls
 * back to refreshAd, which fills the main container.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads AdMob native ads into three independent slots: the main container (nativeAd), a dialog
 * (nativeAdAd_dialog) and a language screen (nativeAdLang with its prebuilt view). Each slot
 * keeps its own ad reference.
 */
public class AdmobAds {
    private String ADMOB_AD_UNIT_ID;
    private LinearLayout nativeAdContainer;
    private Context context;
    private CommonMethods commonMethods;

    /**
     * Ad currently shown in the main container; destroyAdObject releases it and clears the field
     * before refreshAd stores the next one.
     */
    NativeAd nativeAd;

    private NativeAd nativeAdAd_dialog;
    /**
     * Set to true when a dialog ad arrives and to false when one fails; refreshAd_dialog returns
     * it.
     */
    private boolean admobAdLoaded_dialog;
    private UnifiedNativeAd unifiedNativeAdObject_dialog;
    NativeAd nativeAdLang;
    /**
     * Inflated when the language ad loads but filled only when displayAdmobAdOnLoad_Lang runs, so
     * one instance is reused across displays.
     */
    NativeAdView nativeAdViewLang;
    /**
     * Receives the click callbacks forwarded from the main and language loaders; only the
     * four-argument constructor sets it.
     */
    AdListener adListener;

    /**
     * Full form used for the main slot; refreshAd needs both the container and the listener set
     * here.
     */
    public AdmobAds(Context context, LinearLayout nativeAdContainer, String AD_UNIT_ID, AdListener adListener) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.ADMOB_AD_UNIT_ID = AD_UNIT_ID;
        this.adListener = adListener;
        commonMethods = new CommonMethods(context);
    }

    /**
     * Leaves nativeAdContainer and adListener null, so it fits only the dialog path, which touches
     * neither.
     */
    public AdmobAds(Context context, String AD_UNIT_ID) {
        this.context = context;
        this.ADMOB_AD_UNIT_ID = AD_UNIT_ID;
        commonMethods = new CommonMethods(context);
    }




    /**
     * Does nothing when CommonMethods reports no connection. Otherwise it starts an asynchronous
     * load whose callback builds and attaches the view, so the container changes only after the ad
     * arrives.
     */
    public void refreshAd() {
        if (commonMethods.isConnectedToInternet()) {

            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd ad) {

                    Log.e("TAG", "rest time refresh ad");
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                    // Must run before the new ad is assigned, because destroyAdObject destroys and
                    // nulls whatever nativeAd holds at that moment.
                    destroyAdObject();
                    nativeAd = ad;
                    populateNativeAdView(nativeAd, adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                    // Clears the container so that each refresh leaves exactly one ad view in it.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);


                    // Every paid impression is passed twice to CommonMethods: once per ad unit and
                    // once to the daily revenue total.
                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                            commonMethods.Daily_Ads_Revenue(adValue);

                        }
                    });
                }
            });

            // Video ads start muted in all three slots.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

                // A failure only calls the base method, so the container keeps showing the
                // previous ad, if any.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Clicks are forwarded to the caller's listener after the SDK's own handling.
                    adListener.onAdClicked();
                }

            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }


    public void destroyAdObject() {

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }


    /**
     * Registers each asset view with the NativeAdView, fills in the text and icon, and calls
     * setNativeAd last, after all views are registered.
     */
    private void populateNativeAdView(NativeAd nativeAd, final NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        final MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);

        // Media area takes a quarter of the screen height
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // The division is done in floating point and then truncated, so a screen 2400 px high
        // gives 600 and one 1000 px high gives 250.
        params.height = (int) (screenHeight / 4.0f);
        mediaView.setLayoutParams(params);

        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // The close control in the shared layout stays hidden but still takes up space.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // When an ad has no icon, the view is set to GONE so the layout collapses around it. The
        // else branch makes the view visible again because the same view is reused for the
        // language slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Loading is asynchronous, so the returned flag reflects the last load that finished before
     * this call. It is false until the first dialog ad has arrived.
     */
    public boolean refreshAd_dialog() {

        if (commonMethods.isConnectedToInternet()) {

            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd ad) {

                    Log.e("TAG1", "refreshAd_dialog onNativeAdLoaded");
                    admobAdLoaded_dialog = true;
                    // Destroys the earlier dialog ad before the reference to it is replaced.
                    if (nativeAdAd_dialog != null) {
                        nativeAdAd_dialog.destroy();
                    }
                    nativeAdAd_dialog = ad;
                    nativeAdAd_dialog.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                            commonMethods.Daily_Ads_Revenue(adValue);
                        }
                    });

                }

            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    admobAdLoaded_dialog = false;
                }

            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
        return admobAdLoaded_dialog;
    }


    /**
     * Expects refreshAd_dialog to have already delivered an ad into nativeAdAd_dialog. Each call
     * inflates a new view and adds it to the given container.
     */
    public void displayAdmobAdOnLoad_Dialog(LinearLayout nativeAdContainer_dialog) {
        nativeAdContainer_dialog.setVisibility(View.VISIBLE);

        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_dialog, null);
        populateNativeAdView_dialog(nativeAdAd_dialog, adView);
        nativeAdContainer_dialog.addView(adView);

    }


    /**
     * Same steps as populateNativeAdView but with the dialog layout's view ids. This layout has no
     * close control to hide.
     */
    private void populateNativeAdView_dialog(NativeAd nativeAd, NativeAdView adView_dialog) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;

        final MediaView mediaView = adView_dialog.findViewById(R.id.popup_appinstall_image_dialog);

        // Media area takes a quarter of the screen height
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = (int) (screenHeight / 4.0f);
        mediaView.setLayoutParams(params);

        adView_dialog.setMediaView(mediaView);

        adView_dialog.setHeadlineView(adView_dialog.findViewById(R.id.popup_appinstall_headline_dialog));
        adView_dialog.setBodyView(adView_dialog.findViewById(R.id.popup_appinstall_body_dialog));
        adView_dialog.setCallToActionView(adView_dialog.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView_dialog.setIconView(adView_dialog.findViewById(R.id.popup_appinstall_app_icon_dialog));


        ((TextView) adView_dialog.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView_dialog.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView_dialog.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView_dialog.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView_dialog.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView_dialog.getIconView().setVisibility(View.VISIBLE);
        }

        adView_dialog.setNativeAd(nativeAd);

    }


    /**
     * Does nothing until refreshAdLanguage has stored an ad. It reuses the view inflated at load
     * time, so the view is detached from any earlier parent before it is added here.
     */
    public void displayAdmobAdOnLoad_Lang(LinearLayout nativeAdContainerLang, int height) {
        if (nativeAdLang != null) {
            populateNativeAdView(nativeAdLang, nativeAdViewLang);
            nativeAdContainerLang.setVisibility(View.VISIBLE);
            nativeAdContainerLang.setBackgroundResource(R.drawable.shape_roundedwhite);
            nativeAdContainerLang.removeAllViews();
            // The view may still sit in the container of an earlier display.
            if (nativeAdViewLang.getParent() != null) {
                ((ViewGroup) nativeAdViewLang.getParent()).removeView(nativeAdViewLang);
            }
            nativeAdContainerLang.addView(nativeAdViewLang);
        }


    }


    /**
     * Checks the connection with this class's own method rather than through CommonMethods. A
     * successful load only stores the ad and its view for displayAdmobAdOnLoad_Lang.
     */
    public void refreshAdLanguage() {

        if (isConnectedToInternet()) {

            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);

            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd ad) {

                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                    nativeAdLang = ad;
                    nativeAdViewLang = adView;
                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {

                            commonMethods.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                            commonMethods.Daily_Ads_Revenue(adValue);


                        }
                    });
                }

            });


            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // On failure, falls back to loading into the main container, which destroys
                    // and replaces nativeAd.
                    refreshAd();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adListener.onAdClicked();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * Walks every network the system reports and returns true at the first one in the CONNECTED
     * state. A null manager, a null array or any exception, such as one thrown when the permission
     * is missing, yields false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
            }
        } catch (Exception ignored) {
        }
        return false;
    }


}
