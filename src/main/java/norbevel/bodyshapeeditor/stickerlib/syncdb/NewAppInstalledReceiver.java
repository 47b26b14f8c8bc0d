/*
 * Responds to package install and removal broadcasts. It takes the package name from the intent
 * data and asks AppUtils which category belongs to that package. The category is unlocked in the
 * database when the package is added and locked again when it is removed. Each branch opens its
 * own DbDataSource, and the finally block closes it even if the update throws.
 */
package norbevel.bodyshapeeditor.stickerlib.syncdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import norbevel.bodyshapeeditor.stickerlib.app_util.AppUtils;
import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;

public class NewAppInstalledReceiver extends BroadcastReceiver
{

    private DbDataSource dataSource;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
            {

                // The data string has the form "package:com.example.app"; splitting on ':' and
                // taking the last piece gives "com.example.app".
                String package_name = intent.getDataString().split(":")[intent.getDataString()
                        .split(":").length - 1];

                int cat_id = AppUtils.getCatIdFromPackageName(context, package_name);

                // A result of 0 means no category is tied to this package, so the database is
                // never opened.
                if (cat_id != 0)
                {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();

                    dataSource.unLockCategory(cat_id, package_name);

                    Toast.makeText(context, "Category is successfully unlocked", Toast.LENGTH_SHORT).show();
                }


            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {

                String package_name = intent.getDataString().split(":")[intent.getDataString()
                        .split(":").length - 1];

                int cat_id = AppUtils.getCatIdFromPackageName(context, package_name);

                if (cat_id != 0)
                {
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();
                    dataSource.lockCategory(cat_id);
                }
            }


        }
        finally
        {
            // Only non-null when one of the branches above opened the database.
            if (dataSource != null)
            {
                dataSource.closeDatabase();
            }
        }
    }


}
