package com.alnoza.templates.ApiTemplates;

import com.alnoza.templates.MaskingPojo.MaskingList;

import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit client of the template server: the app's one client (ApiClient), whose answers reach
 * the callers on the main thread.
 */
public class RetrofitTemplate {

    public interface TemplateService {
        /** A template's JSON, at the absolute URL the caller builds from the catalogue. */
        @GET
        Call<MaskingList> getEachCategory(@Url String url);
    }

    public static TemplateService getApiService() {
        return ApiClient.getClient().create(TemplateService.class);
    }
}
