/*
 * Pulls ad and rating settings from Firebase Remote Config and hands each one to
 * CommonMethods.saveString under its remote key. The constructor initializes Firebase and creates
 * the helpers. fetchRemoteConfig then sets a zero minimum fetch interval, registers the XML
 * defaults and starts fetchAndActivate. When that task completes, whether it succeeded or not, the
 * callback reads the keys, saves them and logs them, so a failed fetch saves the previously
 * activated values or the defaults.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import norbevel.bodyshapeeditor.photoeditor.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bramerel.sharekit.CommonMethods;

public class FirebaseRemote {

    /**
     * Used only for the fetch outcome lines. The value logs in the callback use the literal tag
     * "TAG", so filtering logcat by ADS_CH shows only success or failure.
     */
    private String TAG = "ADS_CH";
    private SharedPreferences msharedPreferences;
    /**
     * Obtained after FirebaseApp.initializeApp, because getInstance needs a default FirebaseApp to
     * exist.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences.Editor editor;

    /**
     * Serves as the Context for Firebase and CommonMethods, and as the lifecycle scope of the
     * fetch listener.
     */
    private Activity activity;
    private CommonMethods commonMethods;

    public FirebaseRemote(Activity context) {
        activity=context;
        FirebaseApp.initializeApp(context);
        msharedPreferences
                = PreferenceManager
                .getDefaultSharedPreferences(activity);
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        commonMethods = new CommonMethods(activity);
    }

    /**
     * Each call starts a new fetch. The zero minimum interval means a recently fetched copy is
     * never reused in place of asking the server.
     */
    public void fetchRemoteConfig() {

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0L)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Until a fetched value has been activated, getString returns the value for that key from
        // R.xml.remote_config_defaults.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // fetchAndActivate downloads and activates in one task. Passing the activity scopes the
        // listener to it, so if the activity stops before the task completes, the callback is
        // dropped and nothing is saved on that run.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The result is true when newly fetched values were activated and false
                        // when the active values were already current. It is only logged, and the
                        // reading below runs on both branches.
                        if (task.isSuccessful()) {

                            boolean updated = task.getResult();
                            Log.d(TAG, "oncomplete remote config: " + updated);

                        } else {
                            Log.e(TAG, "failed");
                        }
                        // The reads sit outside the success check, so a failed fetch still saves a
                        // value for each key: getString returns the last activated value or the
                        // XML default.
                        String loadingadremoteVal = mFirebaseRemoteConfig.getString("loadingad");


                        // One interstitial key per placement; each local name here matches its
                        // remote key.
                        String inter_splash = mFirebaseRemoteConfig.getString("inter_splash");
                        String inter_image_pick = mFirebaseRemoteConfig.getString("inter_image_pick");
                        String inter_editor_done = mFirebaseRemoteConfig.getString("inter_editor_done");
                        String inter_editor_back = mFirebaseRemoteConfig.getString("inter_editor_back");
                        String inter_template_back = mFirebaseRemoteConfig.getString("inter_template_back");
                        String inter_premium_hair_styles = mFirebaseRemoteConfig.getString("inter_premium_hair_styles");
                        String inter_premium_beard_styles = mFirebaseRemoteConfig.getString("inter_premium_beard_styles");
                        String inter_masking_template_back = mFirebaseRemoteConfig.getString("inter_masking_template_back");
                        String inter_masking_template_done = mFirebaseRemoteConfig.getString("inter_masking_template_done");
                        String inter_sticker_download_back = mFirebaseRemoteConfig.getString("inter_sticker_download_back");
                        String inter_editor_crop = mFirebaseRemoteConfig.getString("inter_editor_crop");
                        String inter_sticker_fragment = mFirebaseRemoteConfig.getString("inter_sticker_fragment");
                        // Native-ad keys. Some local names differ from the remote key:
                        // native_share reads "native_share_back" and native_mask reads
                        // "native_mask_download".
                        String native_start_back = mFirebaseRemoteConfig.getString("native_start_back");
                        String native_download_sticker = mFirebaseRemoteConfig.getString("native_download_sticker");
                        String native_accessories = mFirebaseRemoteConfig.getString("native_accessories");
                        String native_share = mFirebaseRemoteConfig.getString("native_share_back");
                        String native_mask = mFirebaseRemoteConfig.getString("native_mask_download");
                        String native_language = mFirebaseRemoteConfig.getString("native_language");
                        String native_home = mFirebaseRemoteConfig.getString("native_home");
                        String openad = mFirebaseRemoteConfig.getString("open_ad");
                        String crossPromo = mFirebaseRemoteConfig.getString("crosspromo_share");

                        // The ad_ prefix exists only on the local names; the remote and saved keys
                        // are "rateus_interval", "rateus_panel" and "rewarded_save". Every value
                        // is read with getString, so code that reads these keys gets text and has
                        // to parse any number itself.
                        String ad_rateus_interval = mFirebaseRemoteConfig.getString("rateus_interval");
                        String ad_rateus_panel = mFirebaseRemoteConfig.getString("rateus_panel");
                        String ad_rewarded_save = mFirebaseRemoteConfig.getString("rewarded_save");

                        String banner_splash = mFirebaseRemoteConfig.getString("banner_splash");



                        // Each call passes the activity as the context for CommonMethods;
                        // loadingad and open_ad are saved ahead of the placement-specific keys.
                        commonMethods.saveString("loadingad",loadingadremoteVal ,activity);
                        commonMethods.saveString("open_ad",openad ,activity);

                        commonMethods.saveString("inter_splash",inter_splash ,activity);
                        commonMethods.saveString("inter_image_pick",inter_image_pick ,activity);
                        commonMethods.saveString("inter_editor_done",inter_editor_done ,activity);
                        commonMethods.saveString("inter_editor_back",inter_editor_back ,activity);
                        commonMethods.saveString("inter_template_back",inter_template_back ,activity);
                        commonMethods.saveString("inter_premium_hair_styles",inter_premium_hair_styles ,activity);
                        commonMethods.saveString("inter_premium_beard_styles",inter_premium_beard_styles ,activity);

                        commonMethods.saveString("inter_masking_template_back",inter_masking_template_back ,activity);
                        commonMethods.saveString("inter_masking_template_done",inter_masking_template_done ,activity);
                        commonMethods.saveString("inter_sticker_download_back",inter_sticker_download_back ,activity);
                        commonMethods.saveString("inter_editor_crop",inter_editor_crop ,activity);
                        commonMethods.saveString("inter_sticker_fragment",inter_sticker_fragment ,activity);

                        // The local variable names differ from some keys, for example native_share
                        // is saved under native_share_back; the saved key is the remote key.
                        commonMethods.saveString("native_start_back",native_start_back ,activity);
                        commonMethods.saveString("native_download_sticker",native_download_sticker ,activity);
                        commonMethods.saveString("native_accessories",native_accessories ,activity);
                        commonMethods.saveString("native_share_back",native_share ,activity);
                        commonMethods.saveString("native_mask_download",native_mask ,activity);
                        commonMethods.saveString("native_home",native_home ,activity);
                        commonMethods.saveString("native_language",native_language ,activity);
                        commonMethods.saveString("crosspromo_share",crossPromo ,activity);

                        // The rating and rewarded settings are saved alongside the ad keys, so one
                        // fetch refreshes all of them together.
                        commonMethods.saveString("rateus_interval",ad_rateus_interval ,activity);
                        commonMethods.saveString("rateus_panel",ad_rateus_panel ,activity);
                        commonMethods.saveString("rewarded_save",ad_rewarded_save ,activity);

                        commonMethods.saveString("banner_splash",banner_splash ,activity);

                        // Logs each value after it has been saved, labelled with its remote key,
                        // so the content of native_share appears as native_share_back.
                        Log.e("TAG", "loadingad remote val: "+loadingadremoteVal );
                        Log.e("TAG", "open_ad: "+openad);
                        Log.e("TAG", "native_home: "+native_home);
                        Log.e("TAG", "inter_splash: "+inter_splash);
                        Log.e("TAG", "native_language: "+native_language);

                        Log.e("TAG", "inter_image_pick: "+inter_image_pick);
                        Log.e("TAG", "inter_editor_done: "+inter_editor_done);
                        Log.e("TAG", "inter_editor_back: "+inter_editor_back);
                        Log.e("TAG", "inter_template_back: "+inter_template_back);

                        Log.e("TAG", "inter_premium_hair_styles: "+inter_premium_hair_styles);
                        Log.e("TAG", "inter_premium_beard_styles: "+inter_premium_beard_styles);

                        Log.e("TAG", "inter_masking_template_back: "+inter_masking_template_back);
                        Log.e("TAG", "inter_masking_template_done: "+inter_masking_template_done);

                        Log.e("TAG", "inter_sticker_download_back: "+inter_sticker_download_back);

                        Log.e("TAG", "inter_editor_crop: "+inter_editor_crop);

                        Log.e("TAG", "inter_sticker_fragment: "+inter_sticker_fragment);

                        Log.e("TAG", "native_start_back: "+native_start_back);
                        Log.e("TAG", "native_download_sticker: "+native_download_sticker);
                        Log.e("TAG", "native_accessories: "+native_accessories);
                        Log.e("TAG", "native_share_back: "+native_share);
                        Log.e("TAG", "native_mask_download: "+native_mask);

                        Log.e("TAG", "crosspromo_share: "+crossPromo);

                        Log.e("TAG", "rateus_interval: "+ad_rateus_interval);
                        Log.e("TAG", "rateus_panel: "+ad_rateus_panel);
                        Log.e("TAG", "rewarded_save: "+ad_rewarded_save);

                        Log.e("TAG", "banner_splash: "+banner_splash);



                    }
                });
    }
}
