/*
 * Makes the frame's height follow its width by measuring with the width spec in both directions.
 */
package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame as tall as it is wide.
 */
public class SquareLayout extends FrameLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are also measured against this same square spec.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
