/*
 * Binds a fixed list of languages to rows. When a row's radio button is tapped, it records that
 * choice in preferences and switches the app locale through CommonMethods. The chosen index lives
 * in the static selctedPos, so it is shared by every instance and outlives any one adapter; each
 * bind checks only the row whose position equals it. After a pick, notifyDataSetChanged rebinds
 * all rows so the old check disappears. When built with an ad container and AdmobAds, the first
 * pick in the process also reloads a native ad there.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;

import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;

/**
 * Lists languages with a flag and a radio button; picking a row saves its locale code and applies
 * it right away. Entries in languageNames, lang_flag and language_short are matched by the same
 * index.
 */
public class LanguageAdapter  extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private String[] languageNames;
    private TypedArray lang_flag;
    private Context context;
    /**
     * Radio button of the most recently tapped row; it is unchecked on the next tap so the old row
     * clears at once, before the full rebind runs.
     */
    RadioButton lastbtn = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;
    private CommonMethods commonMethods;
    private String languageToLoad;

    /**
     * Static, so it is shared by every LanguageAdapter; -1 means nothing has been tapped yet, so
     * no button starts checked.
     */
    public  static int selctedPos=-1;
    // Locale codes, in the same order as the language list
    String [] language_short = {"en","zh","ru","fr","es","ar","ja","de","ko","pt","it","in","nl"};

    LinearLayout nativeAdContainer;
    AdmobAds admobAdsObject;

    public LanguageAdapter(String[] languageNames, TypedArray lang_flag, Context context) {
        this.languageNames = languageNames;
        this.lang_flag = lang_flag;
        this.context = context;
        // Read from the default preferences; it falls back to "en" when nothing is stored yet and
        // is overwritten on each pick.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = preferences.edit();
        languageToLoad = preferences.getString("languageToLoad", "en");
        commonMethods = new CommonMethods(context);
    }

    /**
     * Same as the three-argument constructor, but it also keeps the native ad container and
     * AdmobAds; with the other constructor admobAdsObject stays null, so the ad refresh is
     * skipped.
     */
    public LanguageAdapter(String[] languageNames, TypedArray lang_flag, Context context, LinearLayout linearLayout, AdmobAds admobAdsObject) {
        this.languageNames = languageNames;
        this.context = context;
        this.lang_flag = lang_flag;
        commonMethods = new CommonMethods(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        prefsEditor = preferences.edit();
        languageToLoad = preferences.getString("languageToLoad", "en");

        nativeAdContainer = linearLayout;

        this.admobAdsObject=admobAdsObject;
    }

    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.name.setText(languageNames[position]);
        // Row i gets flag i, so lang_flag must hold at least as many drawables as languageNames has
        // entries.
        viewHolder.img_flag.setImageDrawable(lang_flag.getDrawable(position));

        viewHolder.radioButton.setChecked(position == selctedPos);
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the bound position, which
                // can be stale after the list changes. Example: tapping the fourth row gives 3, so
                // "fr" is saved and 3 is stored under both position keys.
                selctedPos = viewHolder.getAdapterPosition();
                if (lastbtn != null) {
                    lastbtn.setChecked(false);
                }
                lastbtn = viewHolder.radioButton;
                languageToLoad = language_short[viewHolder.getAdapterPosition()];
                Log.e("TAG", languageToLoad + viewHolder.getAdapterPosition());
                commonMethods.saveBoolean("langnew", true, context);

                commonMethods.saveInt("radiobtnpositionlang", viewHolder.getAdapterPosition(), context);
                commonMethods.saveInt("radiobtnposition", viewHolder.getAdapterPosition(), context);
                commonMethods.saveString("languageToLoad", languageToLoad, context);
                commonMethods.updateLocale(languageToLoad);
                // Rebinds every row so that only the row matching selctedPos shows as checked.
                notifyDataSetChanged();

                // Refresh the native ad only once after the first language pick
                if (admobAdsObject!=null && !NorbeVelApplication.isLanguageNativeRefresed){
                    admobAdsObject.displayAdmobAdOnLoad_Lang(nativeAdContainer,5);
                    // The flag is static on the application, so later picks in the same process
                    // leave the ad as it is.
                    NorbeVelApplication.isLanguageNativeRefresed=true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from languageNames alone, so it must not exceed the 13 codes in
        // language_short.
        return languageNames.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView name;
        private RadioButton radioButton;
        private ImageView img_flag;
        private RelativeLayout lang_layout;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.language_name);
            radioButton = itemView.findViewById(R.id.radio_button);
            lang_layout = itemView.findViewById(R.id.flag_layout);
            img_flag = itemView.findViewById(R.id.img_flag);
        }
    }
}
