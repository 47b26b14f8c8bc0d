/*
 * Describes one element of a layered template as Gson maps it from JSON: each field takes the
 * value of the key named in its SerializedName, and a missing key leaves the field null because
 * every field is a reference type. Image settings and text settings sit side by side in the one
 * class, so a single list of items can hold both kinds. A nested Mask and a SubMask subimage let
 * an element carry further layers, and the class offers only plain getters and setters with no
 * checks or defaults.
 */
package com.alnoza.templates.MaskingPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("imageurl")
    @Expose
    private String imageurl;
    @SerializedName("imagesource")
    @Expose
    private String imagesource;
    /**
     * Declared as Object, so Gson fills it with whatever JSON form arrives: a String for a string,
     * a Double for any number, a Boolean, or a map or list for an object or array; callers must
     * check the runtime type before casting.
     */
    @SerializedName("backgroundcolor")
    @Expose
    private Object backgroundcolor;
    /**
     * Starts as null, so a missing coordinates key and an explicit null both leave no list; Gson
     * builds a List of Integer from the JSON array, and a number with a fraction such as 1.5 fails
     * to parse.
     */
    @SerializedName("coordinates")
    @Expose
    private List<Integer> coordinates = null;
    /**
     * The Boolean wrappers here and below stay null when their key is missing, which is distinct
     * from false; using a null one directly in a condition unboxes it and throws
     * NullPointerException.
     */
    @SerializedName("blur")
    @Expose
    private Boolean blur;
    @SerializedName("greyscale")
    @Expose
    private Boolean greyscale;
    @SerializedName("mask")
    @Expose
    private Mask mask;
    @SerializedName("subimage")
    @Expose
    private SubMask subimage;
    /**
     * Also typed as Object, so the same runtime type check applies as for backgroundcolor.
     */
    @SerializedName("flip")
    @Expose
    private Object flip;
    @SerializedName("fontname")
    @Expose
    private String fontname;
    @SerializedName("fonturl")
    @Expose
    private String fonturl;
    @SerializedName("fontsize")
    @Expose
    private Integer fontsize;
    @SerializedName("textcolor")
    @Expose
    private String textcolor;
    @SerializedName("alignment")
    @Expose
    private String alignment;
    @SerializedName("style")
    @Expose
    private String style;
    @SerializedName("capson")
    @Expose
    private Boolean capson;
    @SerializedName("angle")
    @Expose
    private Integer angle;
    @SerializedName("defaulttext")
    @Expose
    private String defaulttext;
    @SerializedName("positioninparent")
    @Expose
    private String positioninparent;
    @SerializedName("editable")
    @Expose
    private Boolean editable;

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
     * Returns the stored list itself, so changes made through the returned reference alter this
     * item.
     */
    public List<Integer> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Integer> coordinates) {
        this.coordinates = coordinates;
    }

    public Boolean getBlur() {
        return blur;
    }

    public void setBlur(Boolean blur) {
        this.blur = blur;
    }

    public Boolean getGreyscale() {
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

    public SubMask getSubimage() {
        return subimage;
    }

    public void setSubimage(SubMask subimage) {
        this.subimage = subimage;
    }

    public Object getFlip() {
        return flip;
    }

    public void setFlip(Object flip) {
        this.flip = flip;
    }

    public String getFontname() {
        return fontname;
    }

    public void setFontname(String fontname) {
        this.fontname = fontname;
    }

    public String getFonturl() {
        return fonturl;
    }

    public void setFonturl(String fonturl) {
        this.fonturl = fonturl;
    }

    public Integer getFontsize() {
        return fontsize;
    }

    public void setFontsize(Integer fontsize) {
        this.fontsize = fontsize;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Boolean getCapson() {
        return capson;
    }

    public void setCapson(Boolean capson) {
        this.capson = capson;
    }

    public Integer getAngle() {
        return angle;
    }

    public void setAngle(Integer angle) {
        this.angle = angle;
    }

    public String getDefaulttext() {
        return defaulttext;
    }

    public void setDefaulttext(String defaulttext) {
        this.defaulttext = defaulttext;
    }

    public String getPositioninparent() {
        return positioninparent;
    }

    public void setPositioninparent(String positioninparent) {
        this.positioninparent = positioninparent;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

}
