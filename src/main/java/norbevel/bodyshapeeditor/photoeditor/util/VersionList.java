package norbevel.bodyshapeeditor.photoeditor.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the version file: the cross-promotion list's current version.
 */
public class VersionList {

    @SerializedName("version_photo_outdg")
    @Expose
    private int outDoingPhtVersion;

    public int getOutDoingPhtVersion() {
        return outDoingPhtVersion;
    }
}
