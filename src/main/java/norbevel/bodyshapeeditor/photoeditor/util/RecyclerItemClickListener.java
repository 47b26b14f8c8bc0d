package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The editor's name for the sticker library's RecyclerItemClickListener: the same listener, except
 * that the tapped item still gets its own click, from which the editor's adapters mark the chosen
 * item.
 */
public class RecyclerItemClickListener extends norbevel.bodyshapeeditor.stickerlib.utils.RecyclerItemClickListener {
    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        super.onInterceptTouchEvent(recyclerView, e);
        return false;
    }
}
