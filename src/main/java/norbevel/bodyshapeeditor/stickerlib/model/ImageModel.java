package norbevel.bodyshapeeditor.stickerlib.model;

/**
 * The global library's image row with a preview beside it. The images table wants a preview on
 * every row, so a banner or icon, which has none, carries an empty one.
 */
public class ImageModel extends norbevel.bodyshapeeditor.global.stickers.model.ImageModel {
    private String preview_url;
    private int preview_type;
    private byte[] priveiw_imgByte = new byte[0];

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getPreview_type() {
        return preview_type;
    }

    public void setPreview_type(int preview_type) {
        this.preview_type = preview_type;
    }

    public byte[] getPriveiw_imgByte() {
        return priveiw_imgByte;
    }

    public void setPriveiw_imgByte(byte[] priveiw_imgByte) {
        this.priveiw_imgByte = priveiw_imgByte;
    }
}
