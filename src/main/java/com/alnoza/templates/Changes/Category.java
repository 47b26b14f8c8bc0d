/*
 * Gson-mapped category of the template catalogue, filled from the JSON keys catName and templates
 * and only read through its getters.
 */
package com.alnoza.templates.Changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
    @SerializedName("catName")
    @Expose
    private String catName;
    @SerializedName("templates")
    @Expose
    private List<Template> templates;

    public String getCatName() {
        return catName;
    }

    public List<Template> getTemplates() {
        return templates;
    }
}
