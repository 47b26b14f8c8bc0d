package com.alnoza.templates.model;

/**
 * One chip of the category strip: its name and whether it is the selected one.
 */
public class CatModel {
    private boolean selected;
    private final String name;

    public CatModel(boolean selected, String name) {
        this.selected = selected;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
