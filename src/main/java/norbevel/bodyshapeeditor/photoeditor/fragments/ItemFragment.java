/*
 * Shows one carousel page: a square image loaded from a template resource, scaled by the page's
 * scale factor, that opens a sticker category screen when tapped. Each created view starts a
 * request for the master category list, and the callback keeps the categories after the first four
 * in arrayCategory. A tap maps the page position to a fixed category id, finds that category in
 * the list and starts DetailedStickerAdsActivity with its id, banner, count and lock type. Taps
 * while no list is held only show a connection toast.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import norbevel.bodyshapeeditor.global.stickers.api.ApiInterface;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;
import norbevel.bodyshapeeditor.global.stickers.model.MasterJson;
import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.DetailedStickerAdsActivity;
import norbevel.bodyshapeeditor.photoeditor.activities.LaunchActivity;
import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import norbevel.bodyshapeeditor.photoeditor.view.CarouselLinearLayout;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemFragment extends Fragment {

    /**
     * Argument keys for the bundle that newInstance writes and onCreateView reads back.
     */
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE = "resource";
    private static final String POSITON = "position";
    private static final String TEMPLATE_ID = "template_id";
    private int screenHeight;
    private int screenWidth;
    /**
     * Tap guard that stays true for one second after a handled tap, so repeated taps within that
     * second do nothing.
     */
    private boolean isClicked = false;

    /**
     * Builds the fragment through Fragment.instantiate with a Bundle of arguments, so position,
     * scale and template id survive when the framework recreates the fragment.
     */
    public static Fragment newInstance(LaunchActivity context, int pos, float scale, int templateId) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putInt(TEMPLATE_ID, templateId);
        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read here, before any view is built, because onCreateView sizes the image
        // from screenWidth.
        getWidthAndHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container there is nothing to show, so no view is inflated.
        if (container == null) {
            return null;
        }
        int position = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        int templateId = getArguments().getInt(TEMPLATE_ID);
        // The square's side is half the screen width. For example, a 1080-pixel-wide screen gives
        // a 540 by 540 image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth / 2), (screenWidth / 2));
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.viewpager_fragment_image, container, false);
        final CarouselLinearLayout root = linearLayout.findViewById(R.id.root_container);
        ImageView stickerIV = linearLayout.findViewById(R.id.pagerImg);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<MasterJson> call = apiService.getMasterJson();
        // The request runs asynchronously. Until callBackMaster stores a result, arrayCategory
        // stays null and taps fall to the toast branch.
        call.enqueue(callBackMaster);
        stickerIV.setLayoutParams(params);
        // templateId is passed to Glide as an Integer model, so Glide treats it as a drawable
        // resource id.
        Glide.with(this).load(templateId).into(stickerIV);
        stickerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClicked) {
                    return;
                }
                isClicked = true;
                // Releases the guard after 1000 ms; the runnable is posted on the tapped view.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);

                if (arrayCategory != null && arrayCategory.length > 0) {
                    MasterCategory categoryItem = null;
                    // Only positions 0 to 5 have a category id, and any other position leaves
                    // categoryItem null. For example, position 1 looks up id 2000.
                    switch (position) {
                        case 0:
                            categoryItem = getCategoryItem(25);
                            break;
                        case 1:
                            categoryItem = getCategoryItem(2000);
                            break;
                        case 2:
                            categoryItem = getCategoryItem(30);
                            break;
                        case 3:
                            categoryItem = getCategoryItem(31);
                            break;
                        case 4:
                            categoryItem = getCategoryItem(32);
                            break;
                        case 5:
                            categoryItem = getCategoryItem(21);
                            break;
                    }
                    // A page with no category in the fetched list opens nothing.
                    if (categoryItem == null) {
                        return;
                    }

                    Intent i = new Intent(getActivity(), DetailedStickerAdsActivity.class);
                    i.putExtra(AppUtils.KEY_STICKER_CAT_ID, categoryItem.getCat_Id());
                    i.putExtra(AppUtils.KEY_STICKER_BANNER_URI, categoryItem.getBanner_Image());
                    i.putExtra(AppUtils.KEY_STICKER_COUNT, categoryItem.getCount());
                    i.putExtra(AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, categoryItem.getLock());
                    getActivity().startActivity(i);
                } else {
                    AppUtils.showToast(getActivity(), "Please check internet connection");
                }

            }
        });
        // Applies the page's scale to the root container once the view is built.
        root.setScaleBoth(scale);
        return linearLayout;
    }

    /**
     * Needs an attached activity, because it reads the default display through getActivity().
     */
    private void getWidthAndHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Written by the network callback and read by tap handling. Null means no usable list.
     */
    MasterCategory[] arrayCategory = null;
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                Log.i("LaunchActivity", "onResponse: " + response.body().toString());
                MasterJson masterJson = response.body();
                // A null body or category list throws here. Fewer than four categories makes the
                // next allocation size negative, so that throws too. In either case the catch sets
                // arrayCategory to null.
                int loop = masterJson.getCategories().length;

                // the first four categories are skipped
                arrayCategory = new MasterCategory[(loop - 4)];
                int localcounter = 0;
                // Copies source indices from 4 onward into slots starting at 0. For example, ten
                // categories fill six slots with indices 4 to 9. With exactly four categories the
                // array is empty and taps show the toast.
                for (int i = 0 ; i < loop ; i++){
                    if(i < 4){
                        continue;
                    }
                    arrayCategory[localcounter] = masterJson.getCategories()[i];
                    localcounter++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                arrayCategory = null;
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
        }
    };

    /**
     * Linear search that returns the first category whose id matches, or null when none does.
     * Callers must first check that arrayCategory is non-null.
     */
    private MasterCategory getCategoryItem(int id) {
        MasterCategory item = null;
        for (int i = 0; i < arrayCategory.length; i++) {
            if (id == arrayCategory[i].getCat_Id()) {
                item = arrayCategory[i];
                break;
            }
        }
        return item;
    }

}
