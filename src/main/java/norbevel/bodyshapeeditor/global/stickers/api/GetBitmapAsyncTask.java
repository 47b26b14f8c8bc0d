package norbevel.bodyshapeeditor.global.stickers.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Downloads the image at the first URL argument and decodes it; null when the download or the
 * decoding fails.
 */
public class GetBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... urls) {
        byte[] bytes = new GetImageBytesAsynTask().doInBackground(urls);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
