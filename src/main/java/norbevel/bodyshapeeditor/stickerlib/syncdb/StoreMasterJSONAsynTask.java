/*
 * Saves a downloaded MasterJson into the database on a background thread. It writes the info row
 * (category count, type, version), then every category, then every ad, in that order. The data
 * source is created in the constructor but opened and closed inside doInBackground.
 */
package norbevel.bodyshapeeditor.stickerlib.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.Ads_Model;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;
import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;

public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson,Void,Boolean>
{

    private DbDataSource dataSource;
    public StoreMasterJSONAsynTask(Context context)
    {
        dataSource = new DbDataSource(context);
    }

    @Override
    protected Boolean doInBackground(MasterJson... masterJson)
    {
        try
        {
            // Only the first MasterJson passed to execute is stored.
            MasterJson json =  masterJson[0];
            if(dataSource !=  null)
            {
                dataSource.openDatabase();


                int count = json.getCategory_count();
                String type = json.getType();
                String version = json.getVersion();


                dataSource.insertIntoInfoTable(count , type , version );

                // Category

                MasterCategory[] categories = json.getCategories();
                if(categories != null && categories.length > 0 )
                {
                    for(MasterCategory category : categories)
                    {
                        dataSource.insertIntoCategory(category);

                    }
                }


                // Ads
                Ads_Model[] ads = json.getAds();
                // Unlike categories, the ads array is not checked for null; a null array throws
                // here and lands in the catch below.
                for(Ads_Model ads_model : ads)
                {
                    dataSource.insertIntoAdsTable(ads_model);
                }

                dataSource.closeDatabase();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Returns true whether or not the inserts succeeded, because exceptions are caught above.
        return true;
    }


}
