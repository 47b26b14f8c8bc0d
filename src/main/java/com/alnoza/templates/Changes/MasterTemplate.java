package com.alnoza.templates.Changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The template catalogue: the server folder the templates' paths are relative to, and the
 * categories. Gson fills the list as an ArrayList, so it can be added to.
 */
public class MasterTemplate {
    @SerializedName("baseurl")
    @Expose
    private String baseurl;
    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public String getBaseurl() {
        return baseurl;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
