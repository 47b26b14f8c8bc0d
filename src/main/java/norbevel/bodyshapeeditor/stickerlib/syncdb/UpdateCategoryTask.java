/*
 * Refreshes categories that are already in the database from a newer MasterJson on a background
 * thread. For each category already stored, it overwrites the row and downloads the icon and
 * banner images again. Categories not yet stored are skipped entirely.
 */
package norbevel.bodyshapeeditor.stickerlib.syncdb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import norbevel.bodyshapeeditor.stickerlib.api.GetImageBytesAsynTask;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Constants;
import norbevel.bodyshapeeditor.stickerlib.model.ImageModel;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;

import java.util.ArrayList;

public class UpdateCategoryTask extends AsyncTask<MasterJson,Void,Boolean>
{
    private DbDataSource dataSource;
    public UpdateCategoryTask(Context context)
    {
        dataSource = new DbDataSource(context);
    }

    @Override
    protected Boolean doInBackground(MasterJson... masterJsons)
    {
        try
        {
            MasterJson masterJson = masterJsons[0];
            // A null MasterJson skips everything, and the database is never opened.
            if(masterJson != null)
            {
                dataSource.openDatabase();

                MasterCategory[] categories = masterJson.getCategories();
                if(categories != null && categories.length > 0)
                {
                    for(MasterCategory category : categories)
                    {

                        // New categories are not added here; only rows already present are
                        // refreshed.
                        if(dataSource.isCategoryAvailable(category.getCat_Id()))
                        {
                            //update the stored category
                            dataSource.insertIntoCategory(category);

                            //download icon and banner images again

                            storeStickerItem(Constants.IMAGE_TYPE_ICON_IMAGE , category.getIcon_Image() , category.getCat_Id());
                            // Icon is fetched before banner here, the reverse of
                            // StoreIconBannerService; each call catches its own errors.
                            storeStickerItem(Constants.IMAGE_TYPE_BANNER_IMAGE , category.getBanner_Image() , category.getCat_Id());

                        }
                    }

                }
                dataSource.closeDatabase();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // The task always yields null rather than a Boolean result.
        return null;
    }

    /**
     * Downloads one image and inserts it with its type, URL and category id, without checking for
     * an existing row with the same URL.
     */
    private synchronized void storeStickerItem(int type, String imageUrl , int cat_id)
    {
        ArrayList<byte[]> bytes = new ArrayList<>();


        try
        {
            // The URL is passed as both main and preview; only index 0 is used. get() blocks this
            // background thread until the download finishes.
            bytes.addAll(new GetImageBytesAsynTask().execute(imageUrl , imageUrl).get ());
            ImageModel imageModel = new ImageModel();
            imageModel.setImageBytes(bytes.get(0));
            imageModel.setType(type);
            imageModel.setUrl(imageUrl);
            imageModel.setCat_id(cat_id);
            long id  = dataSource.insertImage(imageModel);

            Log.i("image inserted :" , "" + id);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }




    }
}
