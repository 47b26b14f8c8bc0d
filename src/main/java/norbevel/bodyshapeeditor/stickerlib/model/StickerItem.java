/*
 * Adds a preview thumbnail link, its downloaded bytes and a selection flag to the global sticker;
 * the accessors only store and return these values.
 */
package norbevel.bodyshapeeditor.stickerlib.model;

/**
 * The global library's sticker with a preview thumbnail beside the full image.
 */
public class StickerItem extends norbevel.bodyshapeeditor.global.stickers.model.StickerItem {
    private String previewthumb_url;
    /**
     * Starts as null, unlike ImageModel's preview bytes, which start empty.
     */
    private byte[] previewimageBytes;
    private boolean selected;

    public String getPreviewthumb_url() {
        return previewthumb_url;
    }

    public void setPreviewthumb_url(String previewthumb_url) {
        this.previewthumb_url = previewthumb_url;
    }

    public byte[] getPreviewimageBytes() {
        return previewimageBytes;
    }

    public void setPreviewimageBytes(byte[] previewimageBytes) {
        this.previewimageBytes = previewimageBytes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
