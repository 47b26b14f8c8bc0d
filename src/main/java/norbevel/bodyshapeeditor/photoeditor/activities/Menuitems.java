package norbevel.bodyshapeeditor.photoeditor.activities;

/**
 * One row of the home screen's menu: a title and its icon.
 */
public class Menuitems {
    private final String title;
    private final int icon;

    public Menuitems(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
