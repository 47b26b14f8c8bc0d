/*
 * Mutable holder for one item's values: an int type, a header name, a category name, drawable and
 * preview strings, a metafile string and a purchase flag. The one constructor sets all seven, and
 * a setter exists for each. No value is checked or derived, so nulls and any int pass through
 * unchanged.
 */
package com.alnoza.templates.model;

public class MyModel {

    /**
     * Stored as given, with no range check, so any int from the constructor or setType is kept.
     */
    private int type;
    private String headerName;

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    private String categoryname;
    private String drawable;
    private String preview;

    private String metafile;
    private boolean purchase;


    /**
     * The argument order differs from the field declaration order. Category name, drawable,
     * preview and metafile are all strings, so swapping two of them in a call compiles without
     * error.
     */
    public MyModel(int type, String headerName, String categoryname,String drawable,String preview, String metafile, boolean purchase) {
        this.type = type;
        this.headerName = headerName;
        this.categoryname=categoryname;
        this.drawable=drawable;
        this.preview = preview;
        this.metafile = metafile;
        this.purchase = purchase;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setMetafile(String metafile) {
        this.metafile = metafile;
    }

    public String getMetafile() {
        return metafile;
    }

    /**
     * Reports exactly the flag last set by the constructor or setPurchase, with no other state
     * consulted.
     */
    public boolean isPurchase() {
        return purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }
}
