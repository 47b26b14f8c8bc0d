package norbevel.bodyshapeeditor.photoeditor.util;

import android.content.Context;

/**
 * The editor's name for the sticker library's RecyclerItemClickListener: the same listener.
 */
public class RecyclerItemClickListener extends norbevel.bodyshapeeditor.stickerlib.utils.RecyclerItemClickListener {
    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        super(context, listener);
    }
}
