package com.alnoza.templates.MaskingPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A template as the server sends it: one layout.
 */
public class MaskingList {
    @SerializedName("layout")
    @Expose
    private Layout layout;

    public Layout getLayout() {
        return layout;
    }
}
