package norbevel.bodyshapeeditor.photoeditor.util;

import com.bramerel.sharekit.AppsList;

/**
 * The cross-promotion app entry under the older getter names.
 */
public class CrossPromotionLaunchDataModel extends AppsList {

    public String getApp_name() {
        return getAppName();
    }

    public String getIcon_url() {
        return getIconUrl();
    }

    public String getApp_pakage() {
        return getAppPackage();
    }
}
