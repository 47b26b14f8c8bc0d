/*
 * Fills the cross-promotion grid on CrossPromoMainActivity with other apps, fetched from the
 * server through RetroClient or read back from a JSON copy cached in the "user" shared
 * preferences. crossPromotion must be called first, because it looks up the views and builds the
 * three-column layout manager that both loading paths reuse. It compares the stored server version
 * with "fbOutDoingVersion" to choose between a fetch and the cache, and a failed fetch also falls
 * back to the cache. Both paths remove this app's own package from the list before passing it to
 * FirstScreenCrossPromoAdapterApp.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.CrossPromoMainActivity;
import norbevel.bodyshapeeditor.photoeditor.adapters.FirstScreenCrossPromoAdapterApp;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.sharekit.AppsList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Cross promotion
 */
public class CrossPromotion {

    /**
     * Must be a CrossPromoMainActivity, since crossPromotion casts it to that type to find views;
     * a plain Context there throws ClassCastException.
     */
    private Context context;
    private int fbphotoVersion;
    /**
     * A single GridLayoutManager, created in crossPromotion and attached by whichever path sets
     * the adapter; it is null until crossPromotion has run.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recycler_view_crosspromtionl;
    private List<AppsList> appsLists;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View toolbarView;

    RelativeLayout trymorerelative;
    Typeface typeface;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public void crossPromotion() {
        typeface =
                Typeface.createFromAsset(
                        context.getAssets(), "fonts/roboto_medium.ttf");

        // The view lookups come before either load path because the network callback and the cache
        // reader both use these fields.
        appBarLayout = ((CrossPromoMainActivity) context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = ((CrossPromoMainActivity) context).findViewById(R.id.collapsingLayout);
        recycler_view_crosspromtionl = ((CrossPromoMainActivity) context).findViewById(R.id.recycler_view_crosspromtionl);
        toolbarView = ((CrossPromoMainActivity) context).findViewById(R.id.toolbarView);
        trymorerelative = ((CrossPromoMainActivity) context).findViewById(R.id.trymore);

        ((CrossPromoMainActivity) context).isConnectedToInternet();
        layoutManager = new GridLayoutManager(context, 3);

        SharedPreferences preferences = context.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        // LoadCross writes this key after a successful response; with no value yet it reads 0,
        // which forces a fetch.
        int storedVersion = preferences.getInt("server_version_photo", 0);
        fbphotoVersion = preferences.getInt("fbOutDoingVersion", 0);
        // For example, stored 0, or stored 3 with fbOutDoingVersion 5, fetches from the server;
        // stored 5 with fbOutDoingVersion 5, or stored 6, shows the cached list without a network
        // call.
        if (storedVersion == 0 || storedVersion < fbphotoVersion) {
            Log.w("AppVersion", fbphotoVersion + "Load Cross");
            LoadCross();
        } else {
            Log.w("AppVersion", fbphotoVersion + "Load done");
            getSavedCrossPrmtList();
        }
    }

    private void LoadCross() {
        // The request runs asynchronously. A non-2xx response, like onFailure, falls back to the
        // cached list.
        RetroClient.getApiService().getMyJSON().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", "Success");
                    int serverVersion = response.body().getPhotoVersion();
                    appsLists = response.body().getItemArray();
                    String json = new Gson().toJson(appsLists);
                    SharedPreferences preferences = context.getSharedPreferences(
                            "user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json_string", json);

                    // The version is re-read when the response arrives instead of reusing the
                    // value read in crossPromotion.
                    fbphotoVersion = preferences.getInt("fbOutDoingVersion", 0);
                    // With server 4 and fbOutDoingVersion 5, 5 is recorded and the next launch
                    // uses the cache. With server 6, server_version_photo is left as it was, so
                    // later launches keep fetching while it stays 0 or below fbOutDoingVersion.
                    if (serverVersion <= fbphotoVersion) {
                        editor.putInt("server_version_photo", fbphotoVersion);
                    }

                    // commit writes synchronously and runs before the adapter is built, so the
                    // JSON stays cached even if the display step below throws.
                    editor.commit();
                    try {
                        // The JSON was saved before this removal, so the cache still holds this
                        // app's own entry, and the cached path has to remove it again.
                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapterApp adapter = new FirstScreenCrossPromoAdapterApp(context, appsLists);
                        recycler_view_crosspromtionl.setAdapter(adapter);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getSavedCrossPrmtList();
                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                Log.w("AppVersion", "Failure Photo");
                getSavedCrossPrmtList();
            }
        });
    }

    /**
     * Rebuilds the list from the cached JSON. With nothing cached, it turns the screen into a
     * full-height header with no grid.
     */
    private void getSavedCrossPrmtList() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("json_string", "");
        try {
            if (json.isEmpty()) {
                recycler_view_crosspromtionl.setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.bg_full);
                ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(layoutParams);
                collapsingToolbarLayout.setTitleEnabled(false);
                toolbarView.setVisibility(View.GONE);
                trymorerelative.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
                // A new Behavior is installed first so that reading it back on the next line
                // yields an AppBarLayout.Behavior to cast. Its drag callback returns false, so the
                // user cannot drag the full-height app bar.
                params.setBehavior(behavior);
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                // The TypeToken carries the generic List<AppsList> type, which a class literal
                // cannot, so Gson builds AppsList objects instead of generic maps.
                appsLists = gson.fromJson(json, new TypeToken<List<AppsList>>() {
                }.getType());
                try {
                    ReomveExistingAppsListPkgName(appsLists);
                    FirstScreenCrossPromoAdapterApp adapterApp = new FirstScreenCrossPromoAdapterApp(context, appsLists);
                    recycler_view_crosspromtionl.setAdapter(adapterApp);
                    recycler_view_crosspromtionl.setLayoutManager(layoutManager);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops in place each entry whose package equals this app's package, ignoring case. For
     * example, [a, self, self, b]: index 1 is removed and i steps back, index 1 now holds the
     * second self, which is removed too, leaving [a, b].
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
                // stay on this index, the next entry has shifted into it
                i--;
            }
        }
    }
}
