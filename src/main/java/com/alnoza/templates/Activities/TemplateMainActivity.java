/*
 * Builds a template catalogue from a master JSON string, taken from preferences or from a bundled
 * asset. A horizontal category strip sits above a two-column grid in which each category's
 * templates follow a full-width header row. The two lists are kept in step: tapping a category
 * scrolls the grid to its header, and starting a drag on the grid highlights the category of the
 * rows near the top. Tapping a template starts MaskingTemplate with the base URL plus its metafile
 * path. An interstitial ad may be preloaded and shown on back, which also deletes the pictures
 * folder from disk and from the media store.
 */
package com.alnoza.templates.Activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Adapters.CategoryAdapter;
import com.alnoza.templates.Adapters.DataAdapter;
import com.alnoza.templates.Adapters.RecyclerViewClickListener;
import com.alnoza.templates.Changes.Category;
import com.alnoza.templates.Changes.MasterTemplate;
import com.alnoza.templates.R;
import com.alnoza.templates.Utils_Classes.AppUtils;
import com.alnoza.templates.Utils_Classes.Preference;
import com.alnoza.templates.databinding.TemplateActivityMainBinding;
import com.alnoza.templates.model.CatModel;
import com.alnoza.templates.model.MyModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TemplateMainActivity extends AppCompatActivity {

    private TemplateActivityMainBinding binding;
    private CategoryAdapter catadapter;
    private DataAdapter adapter;
    public String mBaseUrl = null;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Preference preference;
    private CommonMethods commonMethods;
    private List<Category> categories;
    /**
     * These are the flat grid rows: a type-1 header for each category that has templates, followed
     * by that category's type-2 template rows.
     */
    private ArrayList<MyModel> dataList = new ArrayList<>();
    /**
     * Holds one entry per category in JSON order. The selected flag drives which chip is
     * highlighted in the strip.
     */
    private ArrayList<CatModel> categoryList = new ArrayList<>();
    private MasterTemplate masterTemplate = null;
    private LinearLayoutManager cLayoutManager;
    private GridLayoutManager mLayoutManager;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences, msharedPreferences;
    private Context context;
    private Boolean isClicked = false;
    private MaterialDialog dialog;
    /**
     * Holds the first visible grid row at the moment a drag starts.
     */
    private int visibleItemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.template_activity_main);
        context = this;
        commonMethods = new CommonMethods(this);

        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = msharedPreferences.edit();

        preference = new Preference(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing preference counts as "1", so the ad loads by default. The same test gates
        // showing it in onBackPressed.
        if (preferences.getString("inter_template_back", "1").equalsIgnoreCase("1")) {
            setAdmodAds();
        }

        try {
            // The cached JSON is used first. When it is empty the bundled asset is read instead,
            // and readJSONFromAsset stores it under this same key for later launches.
            String MasterTemplatePurchase = preference.getString("MasterTemplatePurchase3", "");
            if (MasterTemplatePurchase.isEmpty()) {
                MasterTemplatePurchase = readJSONFromAsset();
            }

            Gson gson = new Gson();
            Type masterTemplateType = new TypeToken<MasterTemplate>(){}.getType();
            masterTemplate = gson.fromJson(MasterTemplatePurchase, masterTemplateType);
            categories = masterTemplate.getCategories();
            // Example: categories A with two templates and B with one give categoryList [A, B] and
            // dataList [header A, A1, A2, header B, B1].
            for (int i = 0; i < categories.size(); i++) {
                categoryList.add(new CatModel(false, categories.get(i).getCatName().trim()));
                for (int j = 0; j < categories.get(i).getTemplates().size(); j++) {
                    // The header is added only alongside the first template. A category with no
                    // templates therefore appears in the strip but has no header or rows in the
                    // grid.
                    if (j == 0) {
                        dataList.add(new MyModel(1, categories.get(i).getCatName().trim(), categories.get(i).getCatName().trim(), " ", "", "", false));
                        dataList.add(new MyModel(2, "", categories.get(i).getCatName().trim(), categories.get(i).getTemplates().get(j).getDrawable(), categories.get(i).getTemplates().get(j).getPreview(), categories.get(i).getTemplates().get(j).getMetafile(), true));
                    } else {
                        dataList.add(new MyModel(2, "", categories.get(i).getCatName().trim(), categories.get(i).getTemplates().get(j).getDrawable(), categories.get(i).getTemplates().get(j).getPreview(), categories.get(i).getTemplates().get(j).getMetafile(), true));
                    }
                }
            }
            String CollageTemplatejson = gson.toJson(categories);
            String MasterTemplatejson = gson.toJson(masterTemplate);
            // BASEURL is read back by HomeFragment and by the template click handler, which prefix
            // each metafile path with it.
            preference.putString("BASEURL", masterTemplate.getBaseurl());
            preference.putString("collageTemplate", CollageTemplatejson);
            preference.putString("masterTemplate", MasterTemplatejson);
            // setAdapter needs both lists filled. Because it runs inside this try, any parse or
            // list failure skips it and leaves the screen without adapters.
            setAdapter();
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        // This scroller is shared by the category tap handler and the scroll listener.
        // SNAP_TO_START puts the target row at the start edge of the list it scrolls.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        RecyclerViewClickListener listener = new RecyclerViewClickListener() {


            @Override
            public void onclick(View view, int pos) {
                clickedRecyclerview = true;
                for (int i = 0; i < dataList.size(); i++) {
                    // Template rows carry an empty header name, so only header rows can match a
                    // non-empty category name. The first match wins, and the grid scrolls so that
                    // header sits at the top.
                    if (dataList.get(i).getHeaderName().contains(categoryList.get(pos).getName())) {
                        smoothScroller.setTargetPosition(i);
                        mLayoutManager.startSmoothScroll(smoothScroller);
                        break;
                    }
                }

                // Afterwards exactly the tapped category is selected and every other one is
                // cleared.
                for (int i = 0; i < categoryList.size(); i++) {
                    if (i == pos) {
                        categoryList.get(i).setSelected(true);
                    } else {
                        categoryList.get(i).setSelected(false);
                    }
                }
                catadapter.notifyDataSetChanged();
            }
        };

        RecyclerViewClickListener clickListener = new RecyclerViewClickListener() {


            @Override
            public void onclick(View view, int pos) {
                try {
                    // The base URL is re-read on each tap so it reflects the value most recently
                    // stored.
                    mBaseUrl = preference.getString("BASEURL", "");
                    Intent intent = new Intent(getApplicationContext(), MaskingTemplate.class);
                    intent.putExtra("TEMPLATE_FILE_PATH", mBaseUrl + dataList.get(pos).getMetafile());
                    intent.putExtra("checkPreview", dataList.get(pos).getPreview());
                    intent.putExtra("subscrptnscreen", "free");
                    startActivity(intent);


                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "problem while loading data", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }
            }
        };
        catadapter = new CategoryAdapter(categoryList, this, listener);
        RecyclerView categoryRecyclerView = binding.rvCategories;
        cLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(cLayoutManager);
        categoryRecyclerView.setAdapter(catadapter);
        // The first category starts highlighted. This needs at least one category; with none, the
        // call throws and onCreate's catch absorbs it.
        categoryList.get(0).setSelected(true);
        catadapter.notifyDataSetChanged();

        adapter = new DataAdapter(dataList, this, clickListener, "thumbnailmaker");
        RecyclerView recyclerView = binding.rvData;
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows (type 1) span both columns, and each template row takes one of the
                // two.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (binding.rvData.isEnabled()) {
                    // Reacting only when a drag starts means the programmatic smooth scroll from a
                    // category tap, which settles without dragging, does not re-run the selection.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        visibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                        int itemPosition;
                        // The row after the first visible one decides the category, because the
                        // first visible row may be the previous category's tail. Example: if row 0
                        // (header A) is first visible, row 1 (A1) is used and A is selected. On
                        // the last row the previous row is used instead.
                        if (visibleItemPosition < dataList.size() - 1) {
                            itemPosition = visibleItemPosition + 1;
                        } else {
                            itemPosition = visibleItemPosition - 1;
                        }
                        for (int i = 0; i < categoryList.size(); i++) {
                            categoryList.get(i).setSelected(false);
                            // Matching is by substring, so every category whose name occurs inside
                            // the row's category name ends up selected, and the strip scrolls to
                            // it.
                            if (dataList.get(itemPosition).getCategoryname().contains(categoryList.get(i).getName())) {
                                categoryList.get(i).setSelected(true);
                                smoothScroller.setTargetPosition(i);
                                cLayoutManager.startSmoothScroll(smoothScroller);
                                catadapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.e("TAGS", "dx:: " + dx + " dy: " + dy);
                super.onScrolled(recyclerView, dx, dy);
            }


        });
    }

    /**
     * The interstitial loads asynchronously. mInterstitialAd stays null until loading succeeds, so
     * a back press before then shows nothing.
     */
    private void setAdmodAds() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                // Each paid event's value is passed to commonMethods, together with the ad unit id
                // for the impression record.
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        NorbeVelApplication.adOverlap = false;
                        // Clearing the reference after dismissal or a failed show means the ad is
                        // shown at most once, since nothing in this class loads another.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        NorbeVelApplication.adOverlap = false;
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        NorbeVelApplication.adOverlap = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                NorbeVelApplication.adOverlap = false;
                Log.e("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Reads the whole asset into one buffer sized by available(), decodes it as UTF-8 and returns
     * it. It returns null on an IOException.
     */
    public String readJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("masterTemplate3.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            // Caching the asset text lets onCreate find it in preferences on the next launch.
            preference.putString("MasterTemplatePurchase3", json);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void showDialog() {
        // Shows a progress dialog that cannot be dismissed by the user. dismissDialog relies on
        // this having run first, because dialog is null until then.
        dialog = new MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.white))
                .title(R.string.fetching)
                .titleColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .content(R.string.please_wait)
                .contentColor(ContextCompat.getColor(context, R.color.textColorSecondary))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }


    /**
     * Returns true only when there is an active network and it reports itself connected. Any
     * exception counts as offline.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the ad is shown if loaded, then the pictures
        // folder is cleared. finish is called on both the success and the failure paths.
        super.onBackPressed();

        try {
            if (preferences.getString("inter_template_back", "1").equalsIgnoreCase("1")) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            File dir = new File(AppUtils.PICTURES_FOLDER);
            if (dir.exists()) {
                DeleteRecursive(dir);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }



    }


    /**
     * Works depth-first: each child's subtree is removed before its own gallery entry is deleted,
     * and the directory itself is deleted last.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
    }

    public void deleteFromGallery(String childPath) {

        // delete image from gallery
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
        };

        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{childPath};

        final Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();

        // Looks up the media store image row whose DATA column equals the given file path.
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

        // If a row is found it is deleted through the content resolver by its id. Otherwise the
        // file is deleted directly and a media scan is requested for its path.
        if (c.moveToFirst()) {

            @SuppressLint("Range") long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            contentResolver.delete(deleteUri, null, null);

        } else {

            File file = new File(childPath);
            file.delete();
            refreshGallery(childPath);
        }

        c.close();
    }

    public void refreshGallery(String result) {

        // refresh image in gallery
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(result);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }


    /**
     * Set to true by each category tap.
     */
    boolean clickedRecyclerview = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only logs the request and result codes; no result is acted on.
        Log.e("onactivityresult", requestCode + " " + resultCode);
    }
}
