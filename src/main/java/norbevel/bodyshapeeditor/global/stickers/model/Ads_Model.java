/*
 * Plain holder for one promoted app's name, description, destination URL, package id, priority and
 * two image URLs. Every field has a getter and a setter. Being Serializable, an instance can
 * travel whole in an Intent or Bundle extra.
 */
package norbevel.bodyshapeeditor.global.stickers.model;

import java.io.Serializable;

/**
 * One promoted app of the master file's "ads", also a row of the ads table.
 */
public class Ads_Model implements Serializable {
    /**
     * The snake_case field names match the keys they stand for.
     */
    private String name;
    private String description;
    private String destination_url;
    private String package_id;
    /**
     * Stays 0, like the strings stay null, until it is set.
     */
    private int priority;
    private String icon_url;
    private String banner_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDestination_url() {
        return destination_url;
    }

    public void setDestination_url(String destination_url) {
        this.destination_url = destination_url;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }
}
