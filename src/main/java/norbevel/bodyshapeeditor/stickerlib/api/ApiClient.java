package norbevel.bodyshapeeditor.stickerlib.api;

/**
 * The same Retrofit client as the global library's: getClient() on the app's server address.
 */
public class ApiClient extends norbevel.bodyshapeeditor.global.stickers.api.ApiClient {
}
