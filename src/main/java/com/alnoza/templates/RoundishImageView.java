/*
 * Clips the image's drawing to a rounded rectangle the size of the view, then lets the normal
 * image drawing run inside it.
 */
package com.alnoza.templates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners.
 */
public class RoundishImageView extends AppCompatImageView {
    private final Path corners = new Path();

    public RoundishImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is a twelfth of the width, e.g. 24 pixels for a 288-pixel view. The
        // path is rebuilt on each draw, so size changes are followed.
        float radius = getWidth() / 12f;
        corners.reset();
        corners.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(corners);
        super.onDraw(canvas);
    }
}
