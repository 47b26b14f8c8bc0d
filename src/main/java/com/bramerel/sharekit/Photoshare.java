/*
 * Decodes the image behind the launching intent's data Uri into the screen's image view. The share
 * button sends that same Uri through a system chooser.
 */
package com.bramerel.sharekit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * The share screen: shows the image of the intent's data Uri and shares it through the system
 * chooser. Back returns to the caller.
 */
public class Photoshare extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoshare);
        final Uri image = getIntent().getData();
        // Any failure, such as a null or unreadable Uri, is only logged and leaves the view empty.
        // The share button is still wired after it.
        try (InputStream in = getContentResolver().openInputStream(image)) {
            ((ImageView) findViewById(R.id.photoshare_image)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.photoshare_share).setOnClickListener(v -> {
            // The read grant lets the chosen app open the content Uri. The type is always
            // image/jpeg, whatever the real format is.
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, image)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.photoshare_chooser)));
        });
    }
}
