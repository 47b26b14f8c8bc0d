package norbevel.bodyshapeeditor.photoeditor.util;

import com.bramerel.sharekit.ApiService;

import norbevel.bodyshapeeditor.global.stickers.api.ApiClient;

/**
 * Retrofit client of the cross-promotion server: the app's one client (ApiClient), whose answers
 * reach the callers on the main thread.
 */
public class RetroClient {

    public static ApiService getApiService() {
        return ApiClient.getClient().create(ApiService.class);
    }
}
