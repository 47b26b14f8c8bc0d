package com.alnoza.templates.ApiTemplates;

import android.os.Handler;
import android.os.Looper;

import com.alnoza.templates.MaskingPojo.MaskingList;

import norbevel.bodyshapeeditor.photoeditor.util.AppUtils;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit client of the template server; answers reach the callers on the main thread.
 */
public class RetrofitTemplate {

    public interface TemplateService {
        /** A template's JSON, at the absolute URL the caller builds from the catalogue. */
        @GET
        Call<MaskingList> getEachCategory(@Url String url);
    }

    public static TemplateService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(TemplateService.class);
    }
}
