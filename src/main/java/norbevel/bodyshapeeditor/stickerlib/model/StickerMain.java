package norbevel.bodyshapeeditor.stickerlib.model;

import java.io.Serializable;

/**
 * meta/{cat_id}.json: the stickers of one category, each with its preview.
 */
public class StickerMain implements Serializable {
    private int cat_id;
    private StickerItem[] items;

    public int getCat_id() {
        return cat_id;
    }

    public StickerItem[] getItems() {
        return items;
    }
}
