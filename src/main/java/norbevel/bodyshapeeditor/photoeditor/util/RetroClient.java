package norbevel.bodyshapeeditor.photoeditor.util;

import com.bramerel.sharekit.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the cross-promotion server.
 */
public class RetroClient {

    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
