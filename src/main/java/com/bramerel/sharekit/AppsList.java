/*
 * Gson-mapped entry giving an app's name, icon URL and package, filled from the JSON keys
 * app_name, icon_url and app_pakage.
 */
package com.bramerel.sharekit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One app of the cross-promotion list (an element of item_array).
 */
public class AppsList {

    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("icon_url")
    @Expose
    private String iconUrl;
    /**
     * Gson fills this field only from the key app_pakage exactly as written here.
     */
    @SerializedName("app_pakage")
    @Expose
    private String appPackage;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
