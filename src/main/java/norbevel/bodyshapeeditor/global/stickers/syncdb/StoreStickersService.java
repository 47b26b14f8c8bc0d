/*
 * Runs on the IntentService worker thread. It takes one category's StickerMain from the
 * "sticker_main" extra and downloads each sticker image that is not yet in the images table. Each
 * download is stored as type IMAGE_TYPE_STICKER_IMAGE under the category id from StickerMain. The
 * database is opened per intent and closed in onDestroy. Already cached URLs cost only a lookup,
 * so resending the same category mostly skips work.
 */
package norbevel.bodyshapeeditor.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import norbevel.bodyshapeeditor.global.stickers.api.GetImageBytesAsynTask;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.model.Constants;
import norbevel.bodyshapeeditor.global.stickers.model.ImageModel;
import norbevel.bodyshapeeditor.global.stickers.model.StickerItem;
import norbevel.bodyshapeeditor.global.stickers.model.StickerMain;

public class StoreStickersService extends IntentService {
    private DbDataSource dataSource;

    public StoreStickersService() {
        super("StoreStickersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if(intent != null) {
                dataSource = new DbDataSource(getApplicationContext());
                dataSource.openDatabase();
                if (dataSource != null) {
                    StickerMain main = (StickerMain) intent.getSerializableExtra("sticker_main");
                    if (main != null) {
                        StickerItem[] stickers = main.getItems();
                        if (stickers != null) {
                            if (stickers.length > 0) {
                                for (StickerItem sticker : stickers) {
                                    // Every sticker gets main's cat_id, not a per-item id, so all
                                    // rows from one intent share one category.
                                    storeStickerItem(Constants.IMAGE_TYPE_STICKER_IMAGE, sticker.getActualitem_url(), main.getCat_id());
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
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
     * This is synchronized on the service instance, so the lookup and insert for a URL cannot
     * interleave with another call to this method.
     */
    private synchronized void storeStickerItem(int type, String img_url, int cat_id) {
        try {
            boolean notStored = false;
            // A null lookup means the URL has no row yet. Any stored row, for any category or
            // type, causes the download to be skipped.
            if (dataSource.getImageByUrl(img_url) == null)
                notStored = true;
            else
                notStored = false;
            if (notStored) {
                try {
                    byte[] imgBytes = null;
                    GetImageBytesAsynTask imageBytesTask = new GetImageBytesAsynTask();
                    imageBytesTask.execute(img_url);
                    // get() blocks this thread until the download completes, so the stickers are
                    // fetched one after another.
                    imgBytes = imageBytesTask.get();
                    if (imgBytes != null) {
                        ImageModel imgModel = new ImageModel();
                        imgModel.setImageBytes(imgBytes);
                        imgModel.setType(type);
                        imgModel.setUrl(img_url);
                        imgModel.setCat_id(cat_id);
                        long rowId=dataSource.insertImage(imgModel);
                        // The returned row id is only logged and does not affect the flow.
                        Log.i("image inserted :",rowId+"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
