package com.alnoza.templates.MaskingPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A slot's mask: the image's path on the server, and its [x, y, width, height] in design units
 * inside the slot.
 */
public class Mask {
    @SerializedName("maskurl")
    @Expose
    private String maskurl;
    @SerializedName("coordinates")
    @Expose
    private List<Integer> coordinates = null;

    public String getMaskurl() {
        return maskurl;
    }

    public List<Integer> getCoordinates() {
        return coordinates;
    }
}
