/*
 * Background service that downloads each sticker of a StickerMain passed as the "sticker_main"
 * extra, fetching both the full image and its preview thumbnail. Both images go into one database
 * row under the StickerMain's category id. Stickers whose URLs are already stored are skipped. The
 * database opened in onHandleIntent is closed in onDestroy.
 */
package norbevel.bodyshapeeditor.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import norbevel.bodyshapeeditor.stickerlib.api.GetImageBytesAsynTask;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Constants;
import norbevel.bodyshapeeditor.stickerlib.model.ImageModel;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;
import norbevel.bodyshapeeditor.stickerlib.model.StickerMain;

import java.util.ArrayList;

public class StoreStickersService extends IntentService
{
    public StoreStickersService()
    {
        super("StoreStickersService");
    }

    private DbDataSource dataSource;

    @Override
    protected void onHandleIntent(Intent intent)
    {
       if(intent != null)
       {
           try
           {

               dataSource = new DbDataSource(getApplicationContext());
               dataSource.openDatabase();
               StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");
               if(stickerMain != null)
               {
                   StickerItem[] items =  stickerMain.getItems();
                   if(items != null && items.length > 0)
                   {

                       for(StickerItem item : items)
                       {

                           // Every item is stored under the category id of the enclosing
                           // StickerMain, not an id of its own.
                           storeStickerItem(Constants.IMAGE_TYPE_STICKER_IMAGE , item
                                   .getActualitem_url() , item.getPreviewthumb_url() ,
                                   stickerMain.getCat_id());

                       }

                   }

               }
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }

       }
    }

    /**
     * Closes the database after the service has handled its intents.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            if(dataSource != null )
            {
                dataSource.closeDatabase();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores one sticker and its preview in a single image row after a blocking download.
     */
    private synchronized void storeStickerItem(int type, String imageUrl, String preView_imageURL, int cat_id)
    {
        try
        {

            ArrayList<byte[]> bytes = new ArrayList<>();

            // Both lookups must find nothing; if either the full URL or the preview URL is already
            // stored, no download happens.
            if(dataSource.getImageByUrl(imageUrl) == null && dataSource.getPreviewImageByUrl
                    (preView_imageURL) == null)
            {
                // only store images whose urls are not in the database yet
                bytes.addAll(new GetImageBytesAsynTask().execute(imageUrl , preView_imageURL).get ());
                // Index 0 is the full image and index 1 the preview; with fewer than two results
                // nothing is inserted.
                if(bytes.size() >= 2)
                {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setImageBytes(bytes.get(0));
                    imageModel.setType(type);
                    imageModel.setUrl(imageUrl);
                    imageModel.setPriveiw_imgByte(bytes.get(1));
                    // The preview gets the same type code as the full image.
                    imageModel.setPreview_type(type);
                    imageModel.setPreview_url(preView_imageURL);
                    imageModel.setCat_id(cat_id);

                    //insert image in database
                    long rowId = dataSource.insertImage(imageModel);
                    Log.i("image inserted :" , "" + rowId);
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
