/*
 * Read-only category id and items array with no setters. items stays null unless parsing fills it.
 */
package norbevel.bodyshapeeditor.global.stickers.model;

import java.io.Serializable;

/**
 * meta/{cat_id}.json: the stickers of one category.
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
