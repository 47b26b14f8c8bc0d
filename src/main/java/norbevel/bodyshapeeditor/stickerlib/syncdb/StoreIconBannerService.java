/*
 * Background service that downloads the banner and icon image of every category in a MasterJson
 * passed as the "listCategory" extra and inserts them into the database. Each category yields two
 * blocking downloads, run one after another on the service's worker thread. The database is opened
 * in onHandleIntent but closed only in onDestroy.
 */
package norbevel.bodyshapeeditor.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;

import norbevel.bodyshapeeditor.stickerlib.api.GetImageBytesAsynTask;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Constants;
import norbevel.bodyshapeeditor.stickerlib.model.ImageModel;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;

import java.util.ArrayList;

public class StoreIconBannerService extends IntentService
{
    public StoreIconBannerService()
    {
        super("ImagesService");
    }

    private DbDataSource dataSource;


    @Override
    protected void onHandleIntent(Intent intent)
    {
       try
       {
           // Intents without this extra are ignored and open no database.
           if(intent.hasExtra("listCategory"))
           {
               dataSource = new DbDataSource(getApplicationContext());
               dataSource.openDatabase();
               if(dataSource != null)
               {
                   MasterJson masterJson = (MasterJson) intent.getSerializableExtra("listCategory");
                   if(masterJson != null)
                   {
                       MasterCategory[] categories = masterJson.getCategories();
                       if(categories != null && categories.length > 0)
                       {
                           for(MasterCategory category : categories)
                           {
                               // Banner first, then icon; each call catches its own errors, so one
                               // failed download does not stop the loop.
                               storeStickerItem(Constants.IMAGE_TYPE_BANNER_IMAGE , category.getBanner_Image() , category.getCat_Id());
                               storeStickerItem(Constants.IMAGE_TYPE_ICON_IMAGE , category.getIcon_Image() , category.getCat_Id());
                           }

                       }

                   }

               }

           }
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    /**
     * Closes the database opened in onHandleIntent once the service finishes.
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
     * Downloads one image and stores it with its type, URL and category id. Unlike
     * StoreStickersService, it does not check whether the URL is already stored, so each run
     * inserts again.
     */
    private synchronized void storeStickerItem(int type, String imageUrl , int cat_id)
    {
        ArrayList<byte[]> bytes = new ArrayList<>();


        try
        {
            // The task takes a main URL and a preview URL; the same URL is passed twice and only
            // the first result is kept. get() blocks until the download ends, and an empty result
            // makes get(0) throw, which the catch below absorbs.
            bytes.addAll(new GetImageBytesAsynTask().execute(imageUrl , imageUrl).get ());
            ImageModel imageModel = new ImageModel();
            imageModel.setImageBytes(bytes.get(0));
            imageModel.setType(type);
            imageModel.setUrl(imageUrl);
            imageModel.setCat_id(cat_id);
            dataSource.insertImage(imageModel);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }




    }

}
