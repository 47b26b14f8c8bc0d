/*
 * Loads the input image into a CropImageView, turns it in quarter steps and, on Done, writes the
 * framed part to the output Uri. bitmap holds the current turned image, and ratioW and ratioH hold
 * the frame ratio; rotate changes them together. Read and write errors end in fail, which returns
 * RESULT_ERROR with the throwable and finishes.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.isseiaoki.simplecropview.CropImageView;

/**
 * The rotate screen that URotate starts: the image with a crop frame, quarter-turn buttons and
 * Done, which writes the framed part to the output Uri. Back leaves with RESULT_CANCELED.
 */
public class URotateActivity extends AppCompatActivity {
    private CropImageView frame;
    private Bitmap bitmap;
    /**
     * The frame's start ratio, w:h in thousandths (0:0 for none).
     */
    private int ratioW, ratioH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urotate);
        Intent intent = getIntent();
        float x = intent.getFloatExtra(URotate.EXTRA_ASPECT_X, 0), y = intent.getFloatExtra(URotate.EXTRA_ASPECT_Y, 0);
        // The float ratio becomes integers for setCustomRatio: 4:3 becomes 4000:3000 and 1.5:1
        // becomes 1500:1000. Without aspect extras, both are 0.
        ratioW = Math.round(x * 1000);
        ratioH = Math.round(y * 1000);
        frame = findViewById(R.id.urotate_frame);
        frame.setCustomRatio(ratioW, ratioH);
        frame.setFreeStyle(intent.getBooleanExtra(URotate.EXTRA_FREE_STYLE_CROP, false));
        findViewById(R.id.urotate_controls).setVisibility(intent.getBooleanExtra(URotate.EXTRA_HIDE_BOTTOM_CONTROLS, false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.urotate_left).setOnClickListener(v -> rotate(-90));
        findViewById(R.id.urotate_right).setOnClickListener(v -> rotate(90));
        findViewById(R.id.urotate_done).setOnClickListener(v -> done());
        Uri input = intent.getParcelableExtra(URotate.EXTRA_INPUT_URI);
        // try-with-resources closes the stream. A null decode is raised as an IOException so it
        // takes the same fail path as a failed open.
        try (InputStream in = getContentResolver().openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Unreadable image: " + input);
            }
            frame.setImageBitmap(bitmap);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Turns the image a quarter; the frame starts again, centred, at the turned ratio.
     */
    private void rotate(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix turn = new Matrix();
        turn.setRotate(degrees);
        // Each turn builds a new bitmap from the current one, so turns accumulate and width and
        // height swap; left then right restores the orientation.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        // The ratio swaps with the image, so a 4000:3000 frame becomes 3000:4000 after one turn.
        int w = ratioW;
        ratioW = ratioH;
        ratioH = w;
        frame.setCustomRatio(ratioW, ratioH);
        frame.setImageBitmap(bitmap);
    }

    private void done() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(URotate.EXTRA_OUTPUT_URI);
        String format = intent.getStringExtra(URotate.EXTRA_FORMAT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // The format name stored by Options is parsed back with valueOf. A missing format
            // gives JPEG and a missing quality 90. A false return from compress is raised as an
            // IOException.
            if (!frame.getCroppedBitmap().compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(URotate.EXTRA_QUALITY, 90), out)) {
                throw new IOException("Cannot write " + output);
            }
        } catch (Exception e) {
            fail(e);
            // Returning here stops the success result below from replacing the error result that
            // fail has set.
            return;
        }
        // The output Uri is sent back so the caller can read it with URotate.getOutput.
        setResult(RESULT_OK, new Intent().putExtra(URotate.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void fail(Throwable error) {
        setResult(URotate.RESULT_ERROR, new Intent().putExtra(URotate.EXTRA_ERROR, error));
        finish();
    }
}
