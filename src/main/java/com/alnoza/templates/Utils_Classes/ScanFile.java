package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/**
 * Tells the media store that a file changed or is gone, so the gallery follows.
 */
public class ScanFile {
    public void refreshGallery(Context context, String path, int sdkInt) {
        if (sdkInt < Build.VERSION_CODES.Q) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
