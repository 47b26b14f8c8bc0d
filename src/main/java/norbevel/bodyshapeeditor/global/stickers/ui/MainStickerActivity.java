/*
 * Lets the user pick a sticker from categories fetched from a server or cached in a local
 * database, and returns the chosen image as PNG bytes to the calling activity. onCreate requests
 * the master JSON; its callback keeps the categories from the fifth one on, shows the first, and
 * compares version strings to decide whether to refresh the stored ads and categories. A tap on a
 * category icon reloads the banner and the grid from the database or the API. A tap on a sticker
 * checks the category's lock type, which may require watching an interstitial or installing a
 * promoted app before the image is sent. The database is opened in onCreate and closed in
 * onDestroy, and currentCatId ties the grid on screen to the lock checks.
 */
package norbevel.bodyshapeeditor.global.stickers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.global.stickers.adapter.CatagoryIconsAdapter;
import norbevel.bodyshapeeditor.global.stickers.adapter.StickerAdapter;
import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import norbevel.bodyshapeeditor.global.stickers.api.ApiInterface;
import norbevel.bodyshapeeditor.global.stickers.api.GetBitmapAsyncTask;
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
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the category icon click listener so the icon adapter can call back into
 * catagoryIconClicked with the tapped position.
 */
public class MainStickerActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner {

    /**
     * Read from the launching intent's extras; both stay null when the intent carries no extras.
     */
    private String stickerInterstitial, rewardSticker;
    private ImageView imgViewBanner;
    private GridView gridView;
    private TextView tvHint;
    private RecyclerView recyclerViewIcons;
    private ApiInterface apiInterface;
    /**
     * Categories shown in the icon strip and indexed by adapter position. It holds the server or
     * database list minus its first four entries, and it is null until the master response or the
     * database fallback arrives.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Most recent sticker request; each category load that goes to the API replaces it.
     */
    private Call<StickerMain> callMainSticker;
    /**
     * The category on screen: lock checks and unlocks apply to it.
     */
    private int currentCatId = 5;
    /**
     * Created and opened in onCreate. The master callbacks, the click handlers and the lock checks
     * all read it.
     */
    private DbDataSource dataSource;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private final NewAppInstalledReceiver appInstalledReceiver = new NewAppInstalledReceiver();
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Holds a loaded interstitial until it is dismissed or fails to show; the callbacks then reset
     * it to null, and null makes the access dialog start a new load.
     */
    private InterstitialAd nInterstitial;
    /**
     * Ad unit id passed to InterstitialAd.load in setAdmobAds.
     */
    public  String INTERSTITAIL_AD= "ca-app-pub-3940256099942544/1033173712";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView; the platform throws if it
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_global_sticker);
        registerReceiver(appInstalledReceiver, AppUtils.packageChangesFilter());

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            stickerInterstitial=bundle.getString("stickerInterstitialadid");
            rewardSticker=bundle.getString("rewardStickeradid");


        }

        initUi();
        // The progress dialog has to exist before the show call below; initProgressBar builds it
        // but does not show it.
        initProgressBar();
        setAdmobAds();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Dismissed once stickers for the first category are shown, when their request ends, or
        // when the master request fails.
        progressDialog.show();
        apiInterface.getMasterJson().enqueue(callBackMaster);

        dataSource = new DbDataSource(this);
        dataSource.openDatabase();

    }

    private void initUi()
    {
        imgViewBanner=findViewById(R.id.bannerImageView);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);

        tvHint = findViewById(R.id.tvStickerHint);

        recyclerViewIcons = findViewById(R.id.recyclerViewIcons);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(MainStickerActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewIcons.setLayoutManager(horizontalLayoutManagaer);
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Asks the user to watch an interstitial for the current category. On Proceed with a network
     * and a loaded ad, the ad is shown and unLockCategory is called for currentCatId at once,
     * without waiting for the ad to close. The standard dialog buttons also close the dialog.
     */
    private void showAccessDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);

        builder.setMessage("Watch this ad to unlock this sticker category.")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            if (AppUtils.isNetworkAvailable(MainStickerActivity.this)) {

                                if (nInterstitial !=null) {
                                    nInterstitial.show(MainStickerActivity.this);
                                    dataSource.unLockCategory(currentCatId, "");


                                } else {
                                    // No ad is loaded yet, so a load is started and nothing is
                                    // shown; the user has to tap a sticker and choose Proceed
                                    // again after the ad arrives.
                                    setAdmobAds();
                                }

                            } else {
                                Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog = builder.create();

        if(!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    // Lock types: 0 free, 1 unlocked by watching an ad, 3 unlocked by promotion, 11 taken from the category itself
    private AdapterView.OnItemClickListener adapterListner=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The grid adapter's item is a StickerItem; its actual item url is the key for the
            // database image lookup and also the download address.
            StickerItem sItem=(StickerItem)adapterView.getItemAtPosition(position);

            // The lock type stored in the database wins. When the category has no row there, the
            // lock from the in-memory category with the same id is used, and if no id matches, the
            // not-found value is kept.
            int catLockType = dataSource.getCategoryLockType(currentCatId);
            if(catLockType==Constants.LOCK_TYPE_NOT_FOUND_IN_DB){
                for (MasterCategory category : arrayCategory) if (category.getCat_Id() == currentCatId) catLockType = category.getLock();
            }

            if(catLockType == Constants.LOCK_TYPE_NO_LOCK) {
                sendBitmap(sItem);
            }
            else if(catLockType== Constants.LOCK_TYPE_CROSSPRAMOTION_LOCK){

                // Promotion lock: while the category is still locked, the first promoted app that
                // is not installed is offered. If every promoted app is installed, or there are
                // none, the sticker is sent anyway.
                boolean isCategoryUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);

                if (!isCategoryUnlocked) {
                    boolean isPromoAlertShown = showPromotionalAlert();
                    if(!isPromoAlertShown){
                        sendBitmap(sItem);
                    }
                }
                else{
                    sendBitmap(sItem);
                }
            }
            else if(catLockType== Constants.LOCK_TYPE_VIDEOAD_LOCK){

                // Video lock: a locked category opens the access dialog and sends nothing; the
                // user has to tap the sticker again after unlocking.
                boolean isCategoryUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                if(!isCategoryUnlocked){
                    showAccessDialog();
                }
                else {
                    sendBitmap(sItem);
                }
            }
        }
    };

    /**
     * Decodes image bytes stored in the database under the sticker's url when they exist.
     * Otherwise it downloads the bitmap with GetBitmapAsyncTask behind the progress dialog. Either
     * way sendingIntent ends the activity with the image.
     */
    private void sendBitmap(StickerItem sItem)
    {
        byte[] imageBytes = dataSource.getImageByUrl(sItem.getActualitem_url());

        if(imageBytes != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            sendingIntent(bmp);
        }
        else{
            GetBitmapAsyncTask task = new GetBitmapAsyncTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // Rebuilds the dialog if it has not been created, so the show call below
                    // cannot hit null.
                    if(progressDialog==null) {
                        MainStickerActivity.this.initProgressBar();
                    }

                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Bitmap bmp) {
                    super.onPostExecute(bmp);
                    // The result is only sent while the dialog is still showing. If the dialog was
                    // dismissed elsewhere first, the downloaded bitmap is dropped and the activity
                    // stays open.
                    if(progressDialog!=null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();

                        sendingIntent(bmp);
                    }
                }
            };
            task.execute(sItem.getActualitem_url());
        }
    }

    /**
     * Re-encodes the bitmap as PNG at quality 100, a value PNG ignores because it is lossless, and
     * returns it under the stickerImage extra with RESULT_OK before finishing. A null bitmap, for
     * example from a failed decode or download, throws inside the try, so the method returns
     * without a result and the activity stays open.
     */
    private void sendingIntent(Bitmap bmp)
    {
        byte[] byteArray = null;

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent i = new Intent();
        i.putExtra("stickerImage", byteArray);
        setResult(RESULT_OK, i);
        MainStickerActivity.this.finish();
    }

    private boolean showPromotionalAlert(){

        // Walks the promotions in the order getAdsInAscendingOrder returns them. It shows a dialog
        // for the first one whose package is not installed and returns true. It returns false when
        // the list is null or empty or every package is installed, and the caller then sends the
        // sticker.
        ArrayList<Ads_Model> promotionArrayList = dataSource.getAdsInAscendingOrder();

        if(promotionArrayList != null && promotionArrayList.size() > 0){

            for (int i=0; i<promotionArrayList.size(); i++){

                PackageManager pm = getPackageManager();
                boolean isPromoAppInstalled =  AppUtils.isPackageInstalled(promotionArrayList.get(i).getPackage_id(), pm);

                //if this app is not installed on user's device
                if(!isPromoAppInstalled) {
                    final Ads_Model ads = promotionArrayList.get(i);

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);

                    TextView tvTitle = dialog.findViewById(R.id.adsTitle);
                    tvTitle.setText(ads.getName());
                    TextView tvDesc = dialog.findViewById(R.id.adsDesc);
                    tvDesc.setText(ads.getDescription());

                    ImageView adIcon = dialog.findViewById(R.id.adsIcon);
                    ImageView adBanner = dialog.findViewById(R.id.adsBanner);

                    // Neither image reads from or writes to Picasso's memory cache, so each dialog
                    // fetches both images again.
                    Picasso.with(this)
                            .load(ads.getIcon_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adIcon);

                    Picasso.with(this)
                            .load(ads.getBanner_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(adBanner);

                    Button btnInstall = dialog.findViewById(R.id.adsInstall);
                    btnInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String packageId = ads.getPackage_id();
                            // The package and the category on screen at the time of the tap are
                            // stored through AppUtils before the store opens.
                            AppUtils.storePromotionalAppPackageAndCatID(MainStickerActivity.this, packageId, currentCatId);
                            try {
                                // The market scheme opens the store app. If no activity handles
                                // it, startActivity throws ActivityNotFoundException and the web
                                // store page opens instead; the finally block closes the dialog in
                                // both cases.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
                            } catch (Exception ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
                            }
                            finally {
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();

                    return true;
                }
            }
        }

        return false;
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the receiver registration and the open database.
        super.onDestroy();
        unregisterReceiver(appInstalledReceiver);

        if(dataSource!=null) {
            dataSource.closeDatabase();
        }
    }

    /**
     * Builds a non-cancelable dialog, so the back key cannot close it while a load runs; it is
     * created here but not shown.
     */
    private void initProgressBar() {

        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {

        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {

            MasterJson master = response.body();
            // A missing body or category array counts as zero categories and ends in the
            // no-response branch below.
            int totalCats = (master != null && master.getCategories() != null) ? master.getCategories().length : 0;

            // The first four categories are skipped
            if (totalCats >= 4) {
                // With 10 categories, the array gets 6 entries, copied from indices 4 to 9 into 0
                // to 5. With exactly 4 the array is empty, and that case also ends the activity.
                arrayCategory = new MasterCategory[totalCats-4];
                int index=0;
                for(int i=4;i<totalCats;i++) {
                    arrayCategory[index] = master.getCategories()[i];
                    index++;
                }
            } else {
                arrayCategory = null;
            }

            if(arrayCategory!=null && arrayCategory.length>0)
            {
                // The list is shown before any sync work, so stickers appear without waiting for
                // the database to be refreshed.
                showFirstCategoryItems();

                String versioFromDb = dataSource.getVersionNameFromInfo();
                String versionFromUrl = master.getVersion();

                // A stored version means data was synced before. Only a differing version runs the
                // ads and category checks, and the new version is written afterward whichever
                // parts changed. With no stored version, everything in the response is stored.
                if(versioFromDb!=null) {

                    if (!versioFromDb.contentEquals(versionFromUrl)) {
                        if (isAdsChanged(versioFromDb, versionFromUrl)) {
                            dataSource.updateAdsTable(master.getAds());
                        }
                        if (isCategoryChanged(versioFromDb, versionFromUrl)) {
                            // Categories are stored again only when the old image and category
                            // tables were deleted. The whole response goes to
                            // StoreMasterJSONAsynTask, and the master object goes to
                            // StoreIconBannerService in the listCategory extra.
                            if( dataSource.deleteImagesAndCategoryTable()){
                                new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                                Intent servicesIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                                servicesIntent.putExtra("listCategory", master);
                                startService(servicesIntent);
                            }
                        }

                        dataSource.updateInfoTable(master.getCategory_count(), master.getType(), versionFromUrl);
                    }
                }
                else{
                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                    Intent servicesIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    servicesIntent.putExtra("listCategory", master);
                    startService(servicesIntent);
                }
            }
            else
            {
                // Four or fewer categories in the response end the activity with RESULT_CANCELED.
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                MainStickerActivity.this.finish();
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {

            // Falls back to the categories cached in the database and drops the first four, as
            // onResponse does. With nothing cached, the activity ends cancelled.
            MasterCategory[] allDbCategories = dataSource.getAllCategories();
            if(allDbCategories!=null && allDbCategories.length>0)
            {
                arrayCategory = new MasterCategory[allDbCategories.length-4];
                int index=0;
                for(int i=4;i<allDbCategories.length;i++) {
                    arrayCategory[index] = allDbCategories[i];
                    index++;
                }

                showFirstCategoryItems();
            }
            else
            {
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                MainStickerActivity.this.finish();
            }

            // Reached on both branches, so the dialog is closed even after finish has been called.
            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    };

    // The category version is the number between index 2 and the next "_"
    private boolean isCategoryChanged(String versioFromDb, String versionFromUrl) {

        // Starts at true, so any parse failure, such as no "_" after index 2 or a non-number,
        // counts as changed and forces a resync. Example: "1_5_7" stored and "1_6_7" served give 5
        // and 6; 5 >= 6 fails, so the result stays true. An equal or higher stored value returns
        // false.
        boolean isChanged=true;
        try {
            int catVersionDb = Integer.parseInt(versioFromDb.substring(2, versioFromDb.indexOf("_", 2)));
            int catVersionUrl = Integer.parseInt(versionFromUrl.substring(2, versionFromUrl.indexOf("_", 2)));

            if (catVersionDb >= catVersionUrl) {
                isChanged = false;
            }

        }
        catch(Exception e){}

        return isChanged;
    }

    // The ads version is the number after the last "_"
    private boolean isAdsChanged(String versioFromDb, String versionFromUrl) {

        // Also starts at true, so any parse failure counts as changed. With "1_5_7" stored and
        // "1_5_8" served, 8 <= 7 fails, so the ads are reported as changed. A string with no "_"
        // is parsed whole, because lastIndexOf returns -1 and the substring then starts at 0.
        boolean isChanged=true;

        try{
            int adsVersionDb = Integer.parseInt(versioFromDb.substring(versioFromDb.lastIndexOf("_") + 1));
            int adsVersionUrl = Integer.parseInt(versionFromUrl.substring(versionFromUrl.lastIndexOf("_") + 1));

            if (adsVersionUrl <= adsVersionDb) {
                isChanged = false;
            }
        }

        catch(Exception e){}

        return isChanged;
    }

    private Callback<StickerMain> callbackStickers= new Callback<StickerMain>() {

        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {

            // An error status has no body: it is shown as a failed request.
            if(response!=null && response.body()!=null){

                StickerMain mainSticker=response.body();

                // The fetched stickers are shown at once, and the same StickerMain goes to
                // StoreStickersService in the sticker_main extra.
                StickerAdapter adapter = new StickerAdapter(mainSticker.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                Intent servicesIntent=new Intent(MainStickerActivity.this,StoreStickersService.class);
                servicesIntent.putExtra("sticker_main", mainSticker);
                startService(servicesIntent);

                if(progressDialog!=null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            else {
                // A null body is routed through onFailure with a null throwable, which that method
                // does not read.
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE hides the grid but keeps its layout space while the hint text shows.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if(progressDialog!=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }

    };

    /**
     * Makes the first category current, shows its banner and the icon strip, then fills the grid
     * from stored stickers and asks the API only when none are stored. Unlike an icon tap, it does
     * not compare the stored count with the category's total.
     */
    private void showFirstCategoryItems()
    {
        if(arrayCategory!=null && arrayCategory.length>0)
        {
            MasterCategory masterCategory = arrayCategory[0];
            currentCatId = masterCategory.getCat_Id();

            showBannerImage(masterCategory.getBanner_Image());

            if(arrayCategory!=null && arrayCategory.length>0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }

            // Starts empty, so a database exception still leads to the API request below.
            StickerItem[] mItems = new StickerItem[0];

            try {
                mItems = dataSource.getImagesByCatId(masterCategory.getCat_Id(), Constants.IMAGE_TYPE_STICKER_IMAGE);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if (mItems != null && mItems.length > 0) {
                StickerAdapter adapter = new StickerAdapter(mItems, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                if(progressDialog!=null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            else {
                callMainSticker = apiInterface.getStickerMain(masterCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    /*
     *SHOW BANNER
     */
    private void showBannerImage(String bannerImage) {

        // The banner url also serves as the database key. Stored bytes are decoded directly;
        // otherwise Picasso downloads the image and shows the error drawable if that fails.
        // Errors, including running out of memory during decode, are only logged, so a banner
        // problem does not interrupt the caller.
        try{
            byte[] bannerArray = dataSource.getImageByUrl(bannerImage);

            if (bannerArray != null) {
                Bitmap banner = BitmapFactory.decodeByteArray(bannerArray, 0, bannerArray.length);
                imgViewBanner.setImageBitmap(banner);
            } else {
                Picasso.with(this)
                        .load(bannerImage)
                        .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.drawable.error)
                        .into(imgViewBanner);
            }
        }
        catch(OutOfMemoryError e){
            e.printStackTrace();
        }

        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpCategoryIconsRecyclerView( MasterCategory[] arrayCategory) {

        // This activity registers as the new adapter's click listener, so icon taps reach
        // catagoryIconClicked with positions into the same array.
        CatagoryIconsAdapter catIcosAdapter = new CatagoryIconsAdapter(arrayCategory, MainStickerActivity.this);
        catIcosAdapter.setOnClickListner(MainStickerActivity.this);
        recyclerViewIcons.setAdapter(catIcosAdapter);

    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        // NO_POSITION is ignored. Otherwise the dialog shows before loading, and whichever load
        // path finishes dismisses it.
        if (position != RecyclerView.NO_POSITION) {

            if (progressDialog != null ) {
                progressDialog.show();
            }

            int catId = arrayCategory[position].getCat_Id();
            currentCatId= catId;
            showStickerOnCategoryClicked(catId, position);
        }
    }

    /**
     * Uses the stored stickers when offline, or when their count equals the category's total;
     * otherwise it fetches from the API. Example: with a total of 20 and 12 stored, an online
     * device fetches again, while an offline one shows the 12. Offline with none stored, the
     * request is still made, and its failure shows the hint.
     */
    private void showStickerOnCategoryClicked(int catId, int position)
    {
        showBannerImage(arrayCategory[position].getBanner_Image());

        StickerItem[] mItems = dataSource.getImagesByCatId(catId, Constants.IMAGE_TYPE_STICKER_IMAGE);
        int totalCount = arrayCategory[position].getCount();

        if (!AppUtils.isNetworkAvailable(this)
                || (mItems != null && mItems.length == totalCount)) {

            if (mItems != null && mItems.length > 0) {
                StickerAdapter adapter = new StickerAdapter(mItems, MainStickerActivity.this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            else {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
        }
        else {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Starts an asynchronous load. nInterstitial keeps its current value until onAdLoaded or
     * onAdFailedToLoad runs. It is called from onCreate and again from the access dialog when no
     * ad is ready.
     */
    private void setAdmobAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,INTERSTITAIL_AD, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                nInterstitial=interstitialAd;

                nInterstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        nInterstitial = null;

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        // A failed show also drops the ad, so the next Proceed starts a fresh
                        // load.
                        nInterstitial = null;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }});

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG", loadAdError.getMessage());
                // A failed load leaves no ad; the next Proceed tries to load again.
                nInterstitial = null;
            }
        });

    }
}
