/*
 * Creates a one-span grid manager at construction, then after each measure sets its span count
 * from the measured width.
 */
package norbevel.bodyshapeeditor.stickerlib.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that fits as many columns of android:columnWidth as its width holds (one column when no
 * width is given).
 */
public class AutofitRecyclerView extends RecyclerView {
    private final GridLayoutManager manager;
    private final int columnWidth;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        // Falls back to -1 when the attribute is absent, which leaves the grid at one span.
        columnWidth = array.getDimensionPixelSize(0, -1);
        array.recycle();
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // For example, a 1080 px width with 300 px columns gives 1080/300 = 3 spans, while a
            // 200 px width gives 0, which is raised to 1.
            manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }
}
