package norbevel.bodyshapeeditor.global.stickers.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the app's server address, JSON read with Gson; answers are handed to the main
 * thread, where the callers touch their views.
 */
public class ApiClient {

    public static Retrofit getClient() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(norbevel.bodyshapeeditor.photoeditor.util.AppUtils.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
