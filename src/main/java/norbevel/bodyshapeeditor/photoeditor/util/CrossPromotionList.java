/*
 * Gson model of the cross-promotion response. Each @SerializedName maps a server JSON key to a
 * field, and the AppsList entries are what CrossPromotion caches and displays.
 */
package norbevel.bodyshapeeditor.photoeditor.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bramerel.sharekit.AppsList;

import java.util.List;

public class CrossPromotionList {

    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("item_array")
    @Expose
    private List<AppsList> itemArray = null;
    /**
     * Filled from the server key "version_photo_outdg"; if the JSON lacks that key, the int stays
     * 0.
     */
    @SerializedName("version_photo_outdg")
    @Expose
    private int version_photo;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<AppsList> getItemArray() {
        return itemArray;
    }

    public void setItemArray(List<AppsList> itemArray) {
        this.itemArray = itemArray;
    }

    public int getPhotoVersion() {
        return version_photo;
    }

    public void setPhotoVersion(int version_photo) {
        this.version_photo = version_photo;
    }
}
