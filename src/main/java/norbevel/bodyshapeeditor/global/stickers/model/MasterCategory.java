/*
 * Holds one sticker category as plain get/set fields: its name, description, id, counts, lock data
 * and the image URLs. Instances arrive inside MasterJson.getCategories(). StoreMasterJSONAsynTask
 * writes them into the category table. StoreIconBannerService reads their banner and icon URLs to
 * download the images. Nothing is validated, so any field may be null or zero.
 */
package norbevel.bodyshapeeditor.global.stickers.model;

import java.io.Serializable;

/**
 * Serializable is needed because these objects travel inside a MasterJson passed as an Intent
 * extra. No serialVersionUID is declared, so adding or removing a field changes the one Java
 * computes.
 */
public class MasterCategory implements Serializable{
    /**
     * This is used as the download URL and as the images-table key for this category's banner.
     */
    private String Banner_Image;
    private String Icon_Image;
    private String Cat_Name;
    private String Cat_Desc;
    /**
     * StoreIconBannerService stores this as the cat_id on the category's banner and icon rows.
     */
    private int Cat_Id;
    private int count;
    private int Lock_Status;

    private int lock;
    private String inapp_product_id;
    private String extra1;
    private String extra2;

    public int getLock_Status() {
        return Lock_Status;
    }

    public void setLock_Status(int lock_Status) {
        Lock_Status = lock_Status;
    }

    public String getCat_Name() {
        return Cat_Name;
    }

    public void setCat_Name(String cat_Name) {
        Cat_Name = cat_Name;
    }

    public String getCat_Desc() {
        return Cat_Desc;
    }

    public void setCat_Desc(String cat_Desc) {
        Cat_Desc = cat_Desc;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBanner_Image() {
        return Banner_Image;
    }

    public void setBanner_Image(String banner_Image) {
        Banner_Image = banner_Image;
    }

    public String getIcon_Image() {
        return Icon_Image;
    }

    public void setIcon_Image(String icon_Image) {
        Icon_Image = icon_Image;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getInapp_product_id() {
        return inapp_product_id;
    }

    public void setInapp_product_id(String inapp_product_id) {
        this.inapp_product_id = inapp_product_id;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }
}
