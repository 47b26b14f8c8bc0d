/*
 * Downloads the first given URL on an AsyncTask background thread and returns the whole response
 * body as a byte array, or null if anything fails.
 */
package norbevel.bodyshapeeditor.global.stickers.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class GetImageBytesAsynTask
        extends AsyncTask<String, Void, byte[]> {
    protected byte[] doInBackground(String... urls) {
        try {
            URL url = new URL(urls[0]);
            // Both streams are closed when the read ends or fails, which frees the connection.
            try (InputStream inputStream = url.openConnection().getInputStream();
                 BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int current = 0;
                // Bytes are read one at a time, and the BufferedInputStream keeps each read from
                // going to the network stream; -1 marks the end of the body.
                while ((current = bufferedInputStream.read()) != -1) {
                    byteArrayOutputStream.write(current);
                }
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            // Any failure is logged and yields null, including a malformed URL or a call with no
            // argument, where urls[0] throws.
            Log.d("ImageManager", "Error: " + e.toString());
        }
        return null;
    }
}
