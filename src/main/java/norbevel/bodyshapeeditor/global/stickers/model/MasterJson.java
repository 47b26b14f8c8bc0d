/*
 * Read-only: the fields are private and have no setters or constructor, so only reflection-based
 * parsing can fill them.
 */
package norbevel.bodyshapeeditor.global.stickers.model;

import java.io.Serializable;

/**
 * The master file (meta/master_dev.json): its version, its categories and the promoted apps.
 */
public class MasterJson implements Serializable {
    private String type;
    private String version;
    /**
     * Stored as read, and never checked against categories.length.
     */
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
