package com.alnoza.templates.Adapters;

import android.view.View;

/**
 * A tap on a list row: the row's view and its adapter position.
 */
public interface RecyclerViewClickListener {
    void onclick(View view, int pos);
}
