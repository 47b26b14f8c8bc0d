/*
 * Retrofit interface for two GET calls, cross-promotion list and version list, whose paths resolve
 * against the creating Retrofit instance's base URL.
 */
package com.bramerel.sharekit;

import norbevel.bodyshapeeditor.photoeditor.util.CrossPromotionList;
import norbevel.bodyshapeeditor.photoeditor.util.VersionList;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService{
    @GET("mobilestores/https/cross_promo_acmeapps/cross_promo_acmephoto_apps.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();
}
