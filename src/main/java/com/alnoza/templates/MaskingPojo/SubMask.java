/*
 * Carries the image settings of a nested layer as Gson maps them from JSON, using the same key
 * names Item uses for its image fields but with no text fields; every field is a reference type,
 * so missing keys leave null.
 */
package com.alnoza.templates.MaskingPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubMask {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("imageurl")
    @Expose
    private String imageurl;
    @SerializedName("coordinates")
    @Expose
    private List<Integer> coordinates = null;
    @SerializedName("imagesource")
    @Expose
    private String imagesource;
    /**
     * Object-typed like flip below: Gson yields a String, Double, Boolean, map or list depending
     * on the JSON value, so check the type before casting.
     */
    @SerializedName("backgroundcolor")
    @Expose
    private Object backgroundcolor;
    @SerializedName("blur")
    @Expose
    private Boolean blur;
    @SerializedName("greyscale")
    @Expose
    private Boolean greyscale;
    @SerializedName("mask")
    @Expose
    private Mask mask;
    @SerializedName("flip")
    @Expose
    private Object flip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public List<Integer> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Integer> coordinates) {
        this.coordinates = coordinates;
    }

    public String getImagesource() {
        return imagesource;
    }

    public void setImagesource(String imagesource) {
        this.imagesource = imagesource;
    }

    public Object getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(Object backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    /**
     * Returns the boxed Boolean, which is null when blur is missing; an if on it unboxes and
     * throws NullPointerException, so Boolean.TRUE.equals on the result avoids that.
     */
    public Boolean isBlur() {
        return blur;
    }

    public void setBlur(Boolean blur) {
        this.blur = blur;
    }

    /**
     * Same null rule as isBlur.
     */
    public Boolean isGreyscale() {
        return greyscale;
    }

    public void setGreyscale(Boolean greyscale) {
        this.greyscale = greyscale;
    }

    public Mask getMask() {
        return mask;
    }

    public void setMask(Mask mask) {
        this.mask = mask;
    }

    public Object getFlip() {
        return flip;
    }

    public void setFlip(Object flip) {
        this.flip = flip;
    }

}
