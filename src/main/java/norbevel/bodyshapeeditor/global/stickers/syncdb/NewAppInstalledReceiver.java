/*
 * Reacts to app install and removal broadcasts. It maps the affected package to a sticker category
 * through AppUtils and then unlocks or relocks that category in the database. Each matching
 * broadcast opens its own DbDataSource, and the finally block closes it.
 */
package norbevel.bodyshapeeditor.global.stickers.syncdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import norbevel.bodyshapeeditor.global.stickers.app_util.AppUtils;
import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;

public class NewAppInstalledReceiver extends BroadcastReceiver{
    private DbDataSource dataSource;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The data string has the form "package:<name>", so the last piece after splitting
                // on ':' is the package name.
                String[] parts = intent.getDataString().split(":");
                String packageName = parts[parts.length - 1];
                int catId = AppUtils.getCatIdFromPackageName(context,packageName);
                // A catId of 0 means the package has no category, so the database is never opened
                // for unrelated apps.
                if(catId != 0){
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();
                    dataSource.unLockCategory(catId,packageName);
                    Toast.makeText(context,"Category is successfully unlocked", Toast.LENGTH_SHORT).show();
                }
            }
            // This check is separate from the one above, and an intent carries only one action, so
            // at most one branch runs.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String[] parts = intent.getDataString().split(":");
                String packageName = parts[parts.length - 1];
                int catId = AppUtils.getCatIdFromPackageName(context,packageName);
                if(catId != 0){
                    dataSource = new DbDataSource(context);
                    dataSource.openDatabase();
                    dataSource.lockCategory(catId);
                }
            }
        }finally {
            // The null check covers broadcasts that never opened the database, such as unmatched
            // packages.
            if(dataSource != null)
                dataSource.closeDatabase();
        }
    }
}
