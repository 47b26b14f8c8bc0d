/*
 * Holds one template record read from JSON by Gson, mapping the keys drawable, preview, metafile
 * and lock onto fields; implementing Serializable lets an instance be passed whole wherever Java
 * serialization is used.
 */
package com.alnoza.templates.Changes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Template implements Serializable {
    @SerializedName("drawable")
    @Expose
    private String drawable;
    @SerializedName("preview")
    @Expose
    private String preview;
    @SerializedName("metafile")
    @Expose
    private String metafile;
    /**
     * Boxed Integer, so a missing lock key leaves null; unboxing it to int without a check throws
     * NullPointerException.
     */
    @SerializedName("lock")
    @Expose
    private Integer lock;

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getMetafile() {
        return metafile;
    }

    public void setMetafile(String metafile) {
        this.metafile = metafile;
    }

    public Integer getLock() {
        return lock;
    }

    public void setLock(Integer lock) {
        this.lock = lock;
    }
}
