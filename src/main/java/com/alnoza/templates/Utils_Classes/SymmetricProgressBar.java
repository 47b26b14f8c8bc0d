package com.alnoza.templates.Utils_Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin running bar across the top of the loading screen.
 */
public class SymmetricProgressBar extends ProgressBar {
    public SymmetricProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
