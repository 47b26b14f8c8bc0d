/*
 * Runs on the IntentService worker thread. It takes a MasterJson from the "listCategory" extra
 * and, for each category, downloads the banner and then the icon. Each image is saved to the
 * images table with its type code, URL and category id. The database is opened per intent and
 * closed in onDestroy, so it stays open while queued intents are processed.
 */
package norbevel.bodyshapeeditor.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import norbevel.bodyshapeeditor.global.stickers.api.GetImageBytesAsynTask;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.model.Constants;
import norbevel.bodyshapeeditor.global.stickers.model.ImageModel;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;
import norbevel.bodyshapeeditor.global.stickers.model.MasterJson;

public class StoreIconBannerService extends IntentService {
    private DbDataSource dataSource;

    public StoreIconBannerService() {
        super("ImagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent.hasExtra("listCategory")) {
                dataSource = new DbDataSource(getApplicationContext());
                dataSource.openDatabase();
                if (dataSource != null) {
                    MasterJson main = (MasterJson) intent.getSerializableExtra("listCategory");
                    if (main != null) {
                        MasterCategory[] listCat = main.getCategories();
                        if (listCat != null) {
                            // Example: 3 categories lead to 6 calls in order: banner 1, icon 1,
                            // banner 2, and so on. Each call blocks until its download ends.
                            if (listCat.length > 0) {
                                for (int i = 0; i < listCat.length; i++) {
                                    storeStickerItem(Constants.IMAGE_TYPE_BANNER_IMAGE, listCat[i].getBanner_Image(),listCat[i].getCat_Id());
                                    storeStickerItem(Constants.IMAGE_TYPE_ICON_IMAGE, listCat[i].getIcon_Image(),listCat[i].getCat_Id());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dataSource != null)
                dataSource.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike StoreStickersService, this does not check whether the URL is already stored before
     * downloading.
     */
    private synchronized void storeStickerItem(int type,String img_url,int cat_id) {
        try {
            byte[] imgBytes=null;
            GetImageBytesAsynTask imageBytesTask = new GetImageBytesAsynTask();
            imageBytesTask.execute(img_url);
            // get() blocks this worker thread until the background download finishes, so the
            // images are fetched one at a time.
            imgBytes = imageBytesTask.get();
            // A null result is skipped, so no row is written, which satisfies the NOT NULL
            // image_data column.
            if(imgBytes != null){
                ImageModel imgModel = new ImageModel();
                imgModel.setImageBytes(imgBytes);
                imgModel.setType(type);
                imgModel.setUrl(img_url);
                imgModel.setCat_id(cat_id);
                dataSource.insertImage(imgModel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
