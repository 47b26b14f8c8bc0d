package norbevel.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (then moved and scaled by its matrix). */
public class DrawableSticker extends Sticker {

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Swaps the picture; the new one fills the old one's on-screen box, centred. */
    @Override
    public Sticker setDrawable(Drawable drawable) {
        int oldWidth = getWidth(), oldHeight = getHeight();
        this.drawable = drawable;
        takePlace(new Matrix(matrix), oldWidth, oldHeight);
        return this;
    }

    @Override
    int getWidth() {
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
