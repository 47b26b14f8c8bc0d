package com.alnoza.templates.MaskingPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A template's layers in drawing order, and its preview path (the key its layers are cached
 * under).
 */
public class Layout {
    @SerializedName("previewurl")
    @Expose
    private String previewurl;
    @SerializedName("items")
    @Expose
    private List<Item> items;

    public String getPreviewurl() {
        return previewurl;
    }

    public List<Item> getItems() {
        return items;
    }
}
