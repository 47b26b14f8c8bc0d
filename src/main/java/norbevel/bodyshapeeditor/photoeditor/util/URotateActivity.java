package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import norbevel.bodyshapeeditor.photoeditor.R;

/**
 * The rotate screen that URotate starts: the image with a crop frame, quarter-turn buttons and
 * Done, which writes the framed part to the output Uri. Back leaves with RESULT_CANCELED.
 */
public class URotateActivity extends AppCompatActivity {
    private Frame frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urotate);
        Intent intent = getIntent();
        float x = intent.getFloatExtra(URotate.EXTRA_ASPECT_X, 0), y = intent.getFloatExtra(URotate.EXTRA_ASPECT_Y, 0);
        frame = findViewById(R.id.urotate_frame);
        frame.ratio = x > 0 && y > 0 ? x / y : 0;
        frame.freeStyle = intent.getBooleanExtra(URotate.EXTRA_FREE_STYLE_CROP, false);
        findViewById(R.id.urotate_controls).setVisibility(intent.getBooleanExtra(URotate.EXTRA_HIDE_BOTTOM_CONTROLS, false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.urotate_left).setOnClickListener(v -> frame.rotate(false));
        findViewById(R.id.urotate_right).setOnClickListener(v -> frame.rotate(true));
        findViewById(R.id.urotate_done).setOnClickListener(v -> done());
        Uri input = intent.getParcelableExtra(URotate.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Unreadable image: " + input);
            }
            frame.setBitmap(bitmap);
        } catch (Exception e) {
            fail(e);
        }
    }

    private void done() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(URotate.EXTRA_OUTPUT_URI);
        String format = intent.getStringExtra(URotate.EXTRA_FORMAT);
        Rect part = new Rect();
        frame.crop.round(part);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap result = Bitmap.createBitmap(frame.bitmap, part.left, part.top, part.width(), part.height());
            if (!result.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(URotate.EXTRA_QUALITY, 90), out)) {
                throw new IOException("Cannot write " + output);
            }
        } catch (Exception e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(URotate.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void fail(Throwable error) {
        setResult(URotate.RESULT_ERROR, new Intent().putExtra(URotate.EXTRA_ERROR, error));
        finish();
    }

    /**
     * The image fitted to the view, shaded outside the crop frame. A corner drag resizes the frame
     * (keeping its ratio unless free-style), a drag inside moves it. crop is in image pixels.
     */
    public static class Frame extends View {
        Bitmap bitmap;
        final RectF crop = new RectF();
        float ratio;
        boolean freeStyle;
        private final Paint image = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix toView = new Matrix();
        private final RectF shown = new RectF();
        private float scale, lastX, lastY;
        private int grab = -1;

        public Frame(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float cw = ratio > 0 ? Math.min(w, h * ratio) : w, ch = ratio > 0 ? cw / ratio : h;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
            invalidate();
        }

        /**
         * Turns the image a quarter, and the crop frame with it.
         */
        void rotate(boolean clockwise) {
            if (bitmap == null) {
                return;
            }
            Matrix turn = new Matrix();
            turn.setRotate(clockwise ? 90 : -90);
            turn.mapRect(crop);
            crop.offset(clockwise ? bitmap.getHeight() : 0, clockwise ? 0 : bitmap.getWidth());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
            if (ratio > 0) {
                ratio = 1 / ratio;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            int w = getWidth(), h = getHeight();
            scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            toView.setScale(scale, scale);
            toView.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bitmap, toView, image);
            toView.mapRect(shown, crop);
            line.setStyle(Paint.Style.FILL);
            line.setColor(0x99000000);
            canvas.drawRect(0, 0, w, shown.top, line);
            canvas.drawRect(0, shown.bottom, w, h, line);
            canvas.drawRect(0, shown.top, shown.left, shown.bottom, line);
            canvas.drawRect(shown.right, shown.top, w, shown.bottom, line);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            line.setColor(Color.WHITE);
            canvas.drawRect(shown, line);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float slop = 24 * getResources().getDisplayMetrics().density;
                grab = shown.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - (i % 2 == 0 ? shown.left : shown.right)) < slop
                            && Math.abs(y - (i < 2 ? shown.top : shown.bottom)) < slop) {
                        grab = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && grab >= 0) {
                drag((x - lastX) / scale, (y - lastY) / scale);
                invalidate();
            }
            lastX = x;
            lastY = y;
            return grab >= 0;
        }

        /**
         * grab 0..3: top-left, top-right, bottom-left, bottom-right corner; 4: the whole frame.
         */
        private void drag(float dx, float dy) {
            float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.min(w, h) / 10;
            if (grab == 4) {
                crop.offset(Math.max(-crop.left, Math.min(dx, w - crop.right)), Math.max(-crop.top, Math.min(dy, h - crop.bottom)));
                return;
            }
            RectF before = new RectF(crop);
            boolean left = grab % 2 == 0, top = grab < 2;
            if (left) {
                crop.left += dx;
            } else {
                crop.right += dx;
            }
            if (freeStyle || ratio <= 0) {
                if (top) {
                    crop.top += dy;
                } else {
                    crop.bottom += dy;
                }
                crop.set(Math.max(crop.left, 0), Math.max(crop.top, 0), Math.min(crop.right, w), Math.min(crop.bottom, h));
            } else if (top) {
                crop.top = crop.bottom - crop.width() / ratio;
            } else {
                crop.bottom = crop.top + crop.width() / ratio;
            }
            if (crop.width() < min || crop.height() < min || crop.left < 0 || crop.top < 0 || crop.right > w || crop.bottom > h) {
                crop.set(before);
            }
        }
    }
}
