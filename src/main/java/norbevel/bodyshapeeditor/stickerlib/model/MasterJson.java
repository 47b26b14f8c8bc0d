package norbevel.bodyshapeeditor.stickerlib.model;

import java.io.Serializable;

/**
 * A master file (meta/master_hair.json, master_beard.json, master_tattos.json,
 * master_accessories.json): its version, its categories and the promoted apps.
 */
public class MasterJson implements Serializable {
    private String type;
    private String version;
    private int category_count;
    private MasterCategory[] categories;
    private Ads_Model[] ads;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public int getCategory_count() {
        return category_count;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }

    public Ads_Model[] getAds() {
        return ads;
    }
}
