package norbevel.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * A drawable sticker with a {@link android.view.Gravity} that places it in the view when it is
 * added (callers pass Gravity.CENTER).
 */
public class BitmapStickerIcon extends DrawableSticker {

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }
}
