/*
 * Holds app-wide strings: ad unit IDs and the saved-pictures path.
 */
package com.alnoza.templates.Utils_Classes;

import android.os.Environment;

public class AppUtils {

    public static final String ADMOB_AD_UNIT_ID_SHAREPAGE_MEDIATION = "YOUR_SHAREPAGE_MEDIATION_AD_UNIT_ID";

    /**
     * Built once at class load from the external storage root; the trailing slash lets callers
     * append a file name, and it is not final, so a reassignment changes it for every later
     * reader.
     */
    public static String PICTURES_FOLDER = Environment.getExternalStorageDirectory() + "/NorbeVel/" + "picframes" + " Pictures/";

    public static final String native_templatemainactivity = "YOUR_NATIVE_TEMPLATE_MAIN_AD_UNIT_ID";

    public static final String inter_masking_template_done = "YOUR_INTER_MASKING_TEMPLATE_DONE_AD_UNIT_ID";

    public static final String inter_masking_template_back = "YOUR_INTER_MASKING_TEMPLATE_BACK_AD_UNIT_ID";

    public static final String inter_template_back = "YOUR_INTER_TEMPLATE_BACK_AD_UNIT_ID";

}
