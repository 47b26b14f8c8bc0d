/*
 * Shows sticker categories as a horizontal icon strip and the stickers of the chosen category in a
 * grid, and hands a tapped sticker's bitmap to the host activity through StickerSelectedListner.
 * On view creation it requests the master JSON. Its callback fills arrayCategory, builds the strip
 * and loads the first shown category; on a network failure the categories stored in DbDataSource
 * are used instead. Newer server data is written back to the database by a task and background
 * services. Stickers come from the database when the stored set is complete, otherwise from a
 * per-category request whose answer is shown and then handed to StoreStickersService. A tap checks
 * the category's lock and either sends the sticker at once, gates it behind a promotional install
 * offer, or gates it behind an interstitial ad kept in nInterstitial.
 */
package norbevel.bodyshapeeditor.global.stickers.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.global.stickers.adapter.CatagoryIconsAdapter;
import norbevel.bodyshapeeditor.global.stickers.adapter.StickerAdapter;
import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import norbevel.bodyshapeeditor.global.stickers.api.ApiInterface;
import norbevel.bodyshapeeditor.global.stickers.app_util.AppUtils;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.model.Ads_Model;
import norbevel.bodyshapeeditor.global.stickers.model.Constants;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;
import norbevel.bodyshapeeditor.global.stickers.model.MasterJson;
import norbevel.bodyshapeeditor.global.stickers.model.StickerItem;
import norbevel.bodyshapeeditor.global.stickers.model.StickerMain;
import norbevel.bodyshapeeditor.global.stickers.syncdb.StoreIconBannerService;
import norbevel.bodyshapeeditor.global.stickers.syncdb.StoreMasterJSONAsynTask;
import norbevel.bodyshapeeditor.global.stickers.syncdb.NewAppInstalledReceiver;
import norbevel.bodyshapeeditor.global.stickers.syncdb.StoreStickersService;

import com.bodyshapeeditor.global.stickers.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bramerel.sharekit.NorbeVelApplication;
import com.bramerel.sharekit.CommonMethods;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainStickerFragment extends Fragment implements CatagoryIconsAdapter.CatagoryIconsClickListner {

    /**
     * Set in onAttach from the host activity; it receives each decoded sticker bitmap.
     */
    private StickerSelectedListner selectedListner;
    private RecyclerView recyclerViewIcons;
    private GridView gridView;
    private TextView tvHint;
    private ProgressDialog progressDialog;
    private DbDataSource dataSource;
    /**
     * Registered for package changes in onCreateView and unregistered in onDestroy; being final,
     * both calls refer to the same instance.
     */
    private final NewAppInstalledReceiver appInstalledReceiver = new NewAppInstalledReceiver();
    private AlertDialog alertDialog;
    private Context mContext;
    /**
     * Holds the loaded interstitial. It is null before a load finishes, after a failed load, and
     * after the ad is dismissed or fails to show; showAccessDialog treats null as no ad available.
     */
    private InterstitialAd nInterstitial;
    /**
     * Ad unit id used by setAdmobAds both for loading and for the paid-event report.
     */
    public final static String inter_sticker_fragment = "ca-app-pub-0000000000000000/0000000000";
    private CommonMethods commonMethods;

    private InterstitialAd interstitialAd;
    private SharedPreferences preferences;

    private String AD_UNIT_ID = null;
    /**
     * Category whose stickers are shown and whose lock is checked on a tap; onCreate replaces it
     * with the argument, and each icon click replaces it again.
     */
    private int currentCatId = 5;

    private AdRequest adRequest;
    private ApiInterface apiInterface;
    private Call<StickerMain> callMainSticker;
    private Call<MasterJson> callMaster;
    /**
     * Categories from the server or the database minus the first four, in display order; icon
     * positions index into it. Null until a master callback fills it.
     */
    private MasterCategory[] arrayCategory;
    private int sticker_category;    //Category id passed in the fragment arguments

    /**
     * Reads the tapped StickerItem from the grid's adapter, then resolves the lock of currentCatId
     * before deciding whether to send it.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StickerItem sticker = (StickerItem) parent.getItemAtPosition(position);
            // Lock type 11 defers to the lock of the shown category in arrayCategory. Then 0
            // is free, 3 is gated by a promotion, and 1 is gated by an ad. Any other value ignores
            // the tap.
            int lockType = dataSource.getCategoryLockType(currentCatId);
            if (lockType == Constants.LOCK_TYPE_NOT_FOUND_IN_DB) {
                // Used only when the database has no lock row for the category; if several entries
                // share the id, the last one wins.
                for (MasterCategory category : arrayCategory) if (category.getCat_Id() == currentCatId) lockType = category.getLock();
            }
            if (lockType == Constants.LOCK_TYPE_NO_LOCK) {
                sendBitmap(sticker);
            } else if (lockType == Constants.LOCK_TYPE_CROSSPRAMOTION_LOCK) {
                // A category already marked unlocked in the database sends the sticker directly,
                // with no promotion shown.
                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                if (!isUnlocked) {
                    // showPromotionalAlert returns false when there are no ads or every advertised
                    // app is installed, so the sticker is then sent without a dialog.
                    if (!showPromotionalAlert()) {
                        sendBitmap(sticker);
                    }
                } else {
                    sendBitmap(sticker);
                }
            } else if (lockType == Constants.LOCK_TYPE_VIDEOAD_LOCK) {
                boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                if (!isUnlocked) {
                    // The sticker is not sent on this tap; once the dialog unlocks the category, a
                    // new tap on the sticker sends it.
                    showAccessDialog();
                } else {
                    sendBitmap(sticker);
                }
            }
        }
    };
    /**
     * Counts Proceed taps that found no loaded ad; on the fourth such tap the category is unlocked
     * and the count goes back to 0.
     */
    private int countadnotdisplay = 0;

    /**
     * True when the fragment got arguments, so the master callbacks pre-select the icon of
     * sticker_category instead of the first one.
     */
    private boolean isPositionAvailable = false;

    /**
     * Handles the per-category sticker request started by showStickerOnCategoryClicked; both
     * outcomes close the progress dialog.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            // An error status has no body: it is shown as a failed request.
            if (response != null && response.body() != null) {
                try {
                    StickerMain stickerMain = response.body();
                    // The grid shows the server items at once, without waiting for them to be
                    // stored.
                    StickerAdapter stickerAdapter = new StickerAdapter(stickerMain.getItems(), getActivity());
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(stickerAdapter);
                    //Now store Stickers in the database
                    Intent startStickerStoreService = new Intent(getActivity(), StoreStickersService.class);
                    // sendBitmap reads sticker images only from the database, so a tap on a
                    // sticker does nothing until the stored copy exists.
                    startStickerStoreService.putExtra("sticker_main", stickerMain);
                    getActivity().startService(startStickerStoreService);
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE rather than GONE keeps the grid's space in the layout while the hint text
            // is shown.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    /**
     * Handles the master JSON: it fills arrayCategory, shows the first category, and syncs the
     * database when the server version differs from the stored one.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {

            MasterJson masterJson = response.body();
            // A null body (an error status) or a null category array counts as zero categories.
            int length = (masterJson != null && masterJson.getCategories() != null) ? masterJson.getCategories().length : 0;

            // The first four categories are skipped
            arrayCategory = length >= 4 ? new MasterCategory[length - 4] : null;
            // With 10 categories arrayCategory gets 6 entries, copied from indices 4 to 9. With
            // exactly 4 it is empty, and with fewer it stays null; both cases take the no-response
            // branch below.
            int i = 4;
            int index = 0;
            for (; i < length; i++) {
                arrayCategory[index] = masterJson.getCategories()[i];
                index++;
            }
            if (arrayCategory != null && arrayCategory.length > 0) {
                if (isPositionAvailable) {

                    // Picks the strip index whose category id equals sticker_category; if no entry
                    // matches, index 0 is selected.
                    int selected_position = 0;
                    for (int j = 0; j < arrayCategory.length; j++) {
                        if (arrayCategory[j].getCat_Id() == sticker_category) {
                            selected_position = j;
                        }
                    }
                    // Stickers for the chosen category are loaded first, and then the strip is
                    // built with that icon selected and scrolled into view.
                    showStickerOnCategoryClicked(sticker_category, selected_position);
                    setUpCategoryIconsRecyclerView(arrayCategory, selected_position);
                } else {
                    showStickerOnCategoryClicked(sticker_category, 0);
                    setUpCategoryIconsRecyclerView(arrayCategory, 0);
                }
                String versionFromDb = dataSource.getVersionNameFromInfo();
                String versionFromServer = masterJson.getVersion();
                // A null stored version means nothing has been saved yet, so the else branch
                // stores the whole response and downloads every icon and banner.
                if (versionFromDb != null) {
                    // Only a differing version string triggers a database update; an equal one
                    // leaves the stored data as it is.
                    if (!versionFromDb.contentEquals(versionFromServer)) {
                        //Check ads only if it is changed in json response
                        if (isAdsChanged(versionFromDb, versionFromServer)) {
                            // The ads table is rewritten only when the trailing ads number of the
                            // version rose; see isAdsChanged.
                            dataSource.updateAdsTable(masterJson.getAds());
                        }

                        if (isCategoryChanged(versionFromDb, versionFromServer)) {
                            // Categories and images are wiped only when the category number rose.
                            // The new JSON is stored and icons and banners are fetched only if the
                            // delete reported success.
                            boolean deleted = dataSource.deleteImagesAndCategoryTable();
                            if (deleted) {
                                new StoreMasterJSONAsynTask(getActivity()).execute(response.body());


                                //Then download all icons and banner and save it to database
                                Intent servicesIntent = new Intent(getActivity(), StoreIconBannerService.class);
                                servicesIntent.putExtra("listCategory", masterJson);
                                getActivity().startService(servicesIntent);
                            }
                        }
                        //Also update the version name in the info table
                        dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), versionFromServer);
                    }
                } else {
                    //Store the response in the database
                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());

                    //Then download all icons and banner and save it to database
                    Intent servicesIntent = new Intent(getActivity(), StoreIconBannerService.class);
                    servicesIntent.putExtra("listCategory", masterJson);
                    getActivity().startService(servicesIntent);
                }

            } else {
                // With no usable categories, the pending sticker request is cancelled and the
                // fragment is left through the activity's back handling.
                Toast.makeText(getActivity(), "No response from server.", Toast.LENGTH_SHORT).show();
                cancelDownload();
                getActivity().onBackPressed();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        // On a network failure the categories saved in the database are used instead, with the
        // first four dropped exactly as in the online path.
        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {
                MasterCategory[] categories = dataSource.getAllCategories();
                if (categories != null && categories.length > 0) {

                    // For example, 7 stored categories give a 3-entry array copied from indices 4
                    // to 6.
                    arrayCategory = new MasterCategory[categories.length - 4];
                    int i = 4;
                    int index = 0;
                    for (; i < categories.length; i++) {
                        arrayCategory[index] = categories[i];
                        index++;
                    }


                    if (isPositionAvailable) {

                        int selected_position = 0;
                        for (int j = 0; j < arrayCategory.length; j++) {
                            if (arrayCategory[j].getCat_Id() == sticker_category) {
                                selected_position = j;
                            }
                        }
                        showStickerOnCategoryClicked(sticker_category, selected_position);
                        setUpCategoryIconsRecyclerView(arrayCategory, selected_position);
                    } else {
                        showStickerOnCategoryClicked(sticker_category, 0);
                        setUpCategoryIconsRecyclerView(arrayCategory, 0);
                    }
                    Log.i("", "");
                } else {
                    // Nothing stored and no answer from the server means there is nothing to show,
                    // so the fragment is left as in the empty-response case.
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    cancelDownload();
                    getActivity().onBackPressed();
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Cancels the latest sticker request. callMainSticker is null when no request has been made
     * yet, and the catch absorbs that.
     */
    private void cancelDownload() {
        try {
            callMainSticker.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the database, the receiver, the views, the progress dialog and the ad before the
     * master request, because its callbacks use all of them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_global_sticker_fragment, container, false);
        dataSource = new DbDataSource(getActivity());
        // Opened here, before any callback or tap can read it, and closed in onDestroy.
        dataSource.openDatabase();
        getActivity().registerReceiver(appInstalledReceiver, AppUtils.packageChangesFilter());
        initUi(view);
        initProgressBar();
        // mContext has to be set before CommonMethods and loadInterstiatialAd, because both read
        // it.
        mContext = getActivity();
        commonMethods = new CommonMethods((FragmentActivity) mContext);

        if (getArguments() != null) {
            AD_UNIT_ID = getArguments().getString("ad_unit_id");
        }
        // Requests another interstitial on top of the one started in onCreate; whichever load
        // finishes last is the one kept in nInterstitial.
        loadInterstiatialAd();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The non-cancellable dialog stays up until a master or sticker callback, or a cached
        // grid, dismisses it.
        progressDialog.show();
        callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);

        return view;
    }

    /**
     * A missing preference reads as "1", so ads are enabled unless the value has been set to
     * something else.
     */
    private void loadInterstiatialAd() {
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (preferences.getString("inter_sticker_fragment", "1").equalsIgnoreCase("1")) {
            setAdmobAds();
        }
    }

    /**
     * Shows the ad only if the preference still enables ads. If it was turned off after the load,
     * nothing is shown, yet showAccessDialog still unlocks the category.
     */
    private void dispalyInterstitialAd() {

        if (preferences.getString("inter_sticker_fragment", "1").equalsIgnoreCase("1")) {
            if (nInterstitial != null) {
                nInterstitial.show(getActivity());

            }
        }
    }

    private void initUi(View mainView) {
        gridView = mainView.findViewById(R.id.gridView);
        // Grid taps go through adapterListner for the lock check.
        gridView.setOnItemClickListener(adapterListner);
        tvHint = mainView.findViewById(R.id.tvStickerHint);
        recyclerViewIcons = mainView.findViewById(R.id.recyclerViewIcons);
        // Category icons scroll horizontally in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewIcons.setLayoutManager(layoutManager);
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The dialog is built once and reused. Its handlers read currentCatId at click time, so a
     * later prompt for another category unlocks that category.
     */
    private void showAccessDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder alertDialogBuilder = null;
            // Devices from Lollipop on use the app's dialog style; older ones use the device's
            // light theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            alertDialogBuilder.setMessage("Watch this ad to unlock this sticker category.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Without a network connection, nothing is unlocked and the dialog closes
                        // with a toast.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            if (nInterstitial != null) {
                                dispalyInterstitialAd();
                                // The category is unlocked as soon as the ad is asked to show, not
                                // after it has been watched or closed.
                                dataSource.unLockCategory(currentCatId, "");

                            } else {
                                countadnotdisplay++;

                                // After several failed attempts the category is unlocked without an ad
                                if (countadnotdisplay <= 3) {
                                    Toast.makeText(getActivity(), "No adds, try after sometime.", Toast.LENGTH_SHORT).show();
                                } else {
                                    dataSource.unLockCategory(currentCatId, "");
                                    countadnotdisplay = 0;
                                }

                                // A new load is requested so that a later Proceed may find an ad
                                // ready.
                                if (preferences.getString("inter_sticker_fragment", "1").equalsIgnoreCase("1")) {
                                    setAdmobAds();
                                }

                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog = alertDialogBuilder.create();
        }
        // Guards against calling show on a dialog that is already open.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The host activity must implement StickerSelectedListner; any other context makes attaching
     * fail with a RuntimeException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StickerSelectedListner) {
            selectedListner = (StickerSelectedListner) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement StickerSelectedListner");
        }
    }

    /**
     * Looks up the stored image bytes by the sticker's actual item URL and passes on the decoded
     * bitmap. Missing bytes or bytes that BitmapFactory cannot decode (null result) are silently
     * ignored.
     */
    private void sendBitmap(StickerItem sticker) {
        byte[] blob = dataSource.getImageByUrl(sticker.getActualitem_url());
        if (blob != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
            if (bitmap != null) {
                selectedListner.onStickerSelected(bitmap);
            }
        }
    }

    /**
     * Implemented by the host activity to receive the chosen sticker as a Bitmap.
     */
    public interface StickerSelectedListner {
        void onStickerSelected(Bitmap bitmap);
    }

    /**
     * Returns true after showing an install offer for the first advertised app, in database
     * ascending order, that is not installed. It returns false when there is no such app, and the
     * caller then sends the sticker.
     */
    private boolean showPromotionalAlert() {
        ArrayList<Ads_Model> ads = dataSource.getAdsInAscendingOrder();
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                // Installed apps are passed over, so the offer moves to the next app in the list.
                boolean isInstalled = AppUtils.isPackageInstalled(ads.get(i).getPackage_id(), getActivity().getPackageManager());
                if (!isInstalled) {
                    final Ads_Model model = ads.get(i);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    ((TextView) dialog.findViewById(R.id.adsTitle)).setText(model.getName());
                    ((TextView) dialog.findViewById(R.id.adsDesc)).setText(model.getDescription());
                    ImageView imgIcon = dialog.findViewById(R.id.adsIcon);
                    ImageView imgBg = dialog.findViewById(R.id.adsBanner);
                    // NO_CACHE and NO_STORE make Picasso skip its memory cache for both reading
                    // and writing, so each dialog loads the images fresh.
                    Picasso.with(getActivity())
                            .load(model.getIcon_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgIcon);

                    Picasso.with(getActivity())
                            .load(model.getBanner_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imgBg);

                    Button btnInstall = dialog.findViewById(R.id.adsInstall);
                    btnInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pkg_id = model.getPackage_id();
                            // Records the offered package together with the category that
                            // triggered the offer before opening the store.
                            AppUtils.storePromotionalAppPackageAndCatID(getActivity(), pkg_id, currentCatId);
                            try {
                                // The market: scheme needs a store app; if starting it throws, the
                                // same listing opens as a web page instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg_id)));
                            } catch (Exception error) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg_id)));
                            } finally {
                                // The dialog closes whichever store link was used.
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    // Only one offer dialog is shown per tap.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes the database and cancels the master request and any pending sticker request, so no
     * answer reaches a fragment that is gone. A never-made sticker request is null, and the catch
     * covers that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registerReceiver call in onCreateView.
            getActivity().unregisterReceiver(appInstalledReceiver);
            if (dataSource != null) {
                dataSource.closeDatabase();
            }
            callMaster.cancel();
            if (!callMainSticker.isCanceled()) {
                callMainSticker.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is non-cancellable so the user cannot close it while a load is running; only the
     * code dismisses it.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Compares the number that starts at index 2 and ends at the next underscore. For "ab12_3"
     * against "ab13_3", 12 is lower than 13, so it returns true; equal or lower server numbers
     * return false.
     */
    private boolean isCategoryChanged(String versionFromDb, String versionFromServer) {
        try {
            String strDbVariant = versionFromDb.substring(2, (versionFromDb.indexOf("_", 2)));
            String strServerVariant = versionFromServer.substring(2, (versionFromServer.indexOf("_", 2)));
            int intDbVariant = Integer.parseInt(strDbVariant);
            int intServerVariant = Integer.parseInt(strServerVariant);
            if (intDbVariant >= intServerVariant) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

        }
        // A version that cannot be split or parsed counts as changed, so the category data is
        // rebuilt.
        return true;
    }

    /**
     * Compares the numbers after the last underscore. For "ab12_3" against "ab12_5", 5 is greater
     * than 3, so it returns true; a server number at or below the stored one returns false.
     */
    private boolean isAdsChanged(String versionFromDb, String versionFromServer) {
        //Check whether Ads has changed
        try {
            String strDbAdsVariant = versionFromDb.substring(versionFromDb.lastIndexOf("_") + 1);
            String strServerAdsVariant = versionFromServer.substring(versionFromServer.lastIndexOf("_") + 1);
            int intDbAdsVariant = Integer.parseInt(strDbAdsVariant);
            int intServerAdsVariant = Integer.parseInt(strServerAdsVariant);
            if (intServerAdsVariant <= intDbAdsVariant) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        // A version that cannot be parsed counts as changed, so the ads table is rewritten.
        return true;
    }

    /**
     * Replaces the strip's adapter with one that is given the selected position, then scrolls so
     * that icon is in view.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory, int selected_position) {
        CatagoryIconsAdapter iconsAdapter = new CatagoryIconsAdapter(arrayCategory, getActivity(), selected_position);
        iconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(iconsAdapter);
        recyclerViewIcons.getLayoutManager().scrollToPosition(selected_position);
    }

    /**
     * Called by CatagoryIconsAdapter with the tapped icon's position; it switches currentCatId and
     * loads that category's stickers.
     */
    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        // NO_POSITION means the item is no longer bound to a position, so the click is ignored.
        if (position != RecyclerView.NO_POSITION) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }

    /**
     * position must index arrayCategory, whose count for the category decides whether the stored
     * stickers are complete.
     */
    private void showStickerOnCategoryClicked(int cat_Id, int position) {
        StickerItem[] stickers = dataSource.getImagesByCatId(cat_Id, Constants.IMAGE_TYPE_STICKER_IMAGE);
        int totalCount = arrayCategory[position].getCount();
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Online, a category with count 20 and 12 stored stickers is fetched again; 20 stored
            // stickers are shown from the database. If none are stored, a request is made too.
            if (stickers != null && stickers.length != totalCount) {
                callMainSticker = apiInterface.getStickerMain(cat_Id);
                callMainSticker.enqueue(callbackStickers);
            } else {
                if (stickers != null && stickers.length > 0) {
                    StickerAdapter stickerAdapter = new StickerAdapter(stickers, getActivity());
                    tvHint.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(stickerAdapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    callMainSticker = apiInterface.getStickerMain(cat_Id);
                    callMainSticker.enqueue(callbackStickers);
                }
            }
        } else {
            // Offline, stored stickers are shown whatever their number.
            if (stickers != null && stickers.length > 0) {
                StickerAdapter stickerAdapter = new StickerAdapter(stickers, getActivity());
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(stickerAdapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // With nothing stored, a request is still made offline; if it fails, onFailure
                // shows the hint text.
                callMainSticker = apiInterface.getStickerMain(cat_Id);
                callMainSticker.enqueue(callbackStickers);
            }
        }

    }

    /**
     * Starts the first ad load and reads the arguments before the view exists, because the master
     * callbacks depend on sticker_category and isPositionAvailable.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (preferences.getString("inter_sticker_fragment", "1").equalsIgnoreCase("1")) {
            setAdmobAds();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any argument bundle, even without a "sticker_category" entry, turns on
            // pre-selection; a missing entry reads as 0.
            isPositionAvailable = true;
            sticker_category = bundle.getInt("sticker_category");
            currentCatId = sticker_category;
        } else {
            sticker_category = 5;
        }
    }

    /**
     * Loads an interstitial asynchronously. On success it is kept in nInterstitial with revenue
     * and full-screen callbacks attached; on failure nInterstitial is cleared.
     */
    private void setAdmobAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), inter_sticker_fragment, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        nInterstitial = interstitialAd;
                        nInterstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Each paid impression reports the ad value and unit id, and adds
                                // to the daily revenue, through CommonMethods.
                                commonMethods.Paid_Ad_Impression(adValue, inter_sticker_fragment);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        nInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The shared flag is true only while this ad is on screen;
                                // dismissing it clears the flag.
                                NorbeVelApplication.adOverlap = false;
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                nInterstitial = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                NorbeVelApplication.adOverlap = false;
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                nInterstitial = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                NorbeVelApplication.adOverlap = true;
                                // Called when fullscreen content is shown.
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load also clears the flag and the stored ad, so
                        // showAccessDialog sees no ad and counts the attempt.
                        NorbeVelApplication.adOverlap = false;
                        Log.e("TAG", loadAdError.getMessage());
                        nInterstitial = null;


                    }

                });
    }

}
