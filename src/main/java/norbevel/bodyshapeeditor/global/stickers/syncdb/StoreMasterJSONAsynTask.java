/*
 * Saves a parsed MasterJson into the database on a background thread. It writes one info row with
 * the category count, type and version, then one category row per MasterCategory, then one row per
 * ad. The database is opened and closed inside doInBackground, so all disk work stays off the main
 * thread.
 */
package norbevel.bodyshapeeditor.global.stickers.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.model.Ads_Model;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;
import norbevel.bodyshapeeditor.global.stickers.model.MasterJson;

public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Boolean> {
    private DbDataSource dataSource;

    public StoreMasterJSONAsynTask(Context context) {
        // The constructor only creates the data source. The database is opened later in
        // doInBackground.
        dataSource = new DbDataSource(context);
    }

    @Override
    protected Boolean doInBackground(MasterJson... params) {
        try {
            // Only the first argument is read. Any further MasterJson passed to execute is
            // ignored.
            MasterJson main = params[0];
            if (dataSource != null) {
                dataSource.openDatabase();
                int count = main.getCategory_count();
                String type = main.getType();
                String version = main.getVersion();
                dataSource.insertIntoInfoTable(count, type, version);
                MasterCategory[] listCat = main.getCategories();
                // A null or empty category array writes no category rows, and the ads are still
                // stored.
                if (listCat != null) {
                    if (listCat.length > 0) {
                        for (int i = 0; i < listCat.length; i++) {
                            dataSource.insertIntoCategory(listCat[i]);
                        }
                    }
                }
                Ads_Model[] adsList = main.getAds();
                for(Ads_Model ads:adsList){
                    dataSource.insertIntoAdsTable(ads);
                }
                dataSource.closeDatabase();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The result is true whether or not the inserts succeeded.
        return true;
    }
}
