package norbevel.bodyshapeeditor.global.stickers.model;

import java.io.Serializable;

/**
 * One sticker of a category: an entry of "items" in meta/{cat_id}.json, or a row of the images
 * table (then the bytes are set).
 */
public class StickerItem implements Serializable {
    private int item_id;
    private String actualitem_url;
    private byte[] imageBytes;

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getActualitem_url() {
        return actualitem_url;
    }

    public void setActualitem_url(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
}
