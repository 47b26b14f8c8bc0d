package norbevel.bodyshapeeditor.photoeditor.util;

import android.os.Handler;
import android.os.Looper;

import com.bramerel.sharekit.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the cross-promotion server; answers reach the callers on the main thread.
 */
public class RetroClient {

    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
