/*
 * Downloads each given URL on a background thread and returns the raw bytes of every response, in
 * the same order as the URLs.
 */
package norbevel.bodyshapeeditor.stickerlib.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Hits the Url and saves the data in ArrayList with byte array format
 */

public class GetImageBytesAsynTask extends AsyncTask<String, Void, ArrayList<byte[]>> {


    public GetImageBytesAsynTask() {

    }

    @Override
    protected ArrayList<byte[]> doInBackground(String... urls) {

        InputStream in;

        try {

            // With no URLs the loop is skipped and an empty list is returned.
            int count = urls.length;

            ArrayList<byte[]> imageBytesList = new ArrayList<byte[]>();

            for (int i = 0; i < count; i++) {

                URL url;

                url = new URL(urls[i]);

                in = url.openConnection().getInputStream();


                BufferedInputStream buf = new BufferedInputStream(in);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int current;

                // Copies one byte per read() call until the end of the stream; the buffered stream
                // keeps this from reaching the network once per byte.
                while ((current = buf.read()) != -1) {
                    byteArrayOutputStream.write(current);
                }

                imageBytesList.add(byteArrayOutputStream.toByteArray());


            }

            return imageBytesList;

        } catch (Exception e) {

            // A failure on any URL, such as a malformed address or an I/O error, abandons the
            // whole batch. The bytes already read are dropped and null is returned.
            Log.d("ImageManager", "Error: " + e.toString());

        }
        return null;

    }


}
