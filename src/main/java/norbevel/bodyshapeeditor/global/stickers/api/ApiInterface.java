/*
 * Declares Retrofit GET calls for the master sticker JSON and for one category's JSON, with the id
 * filling the path: id 7 requests meta/7.json.
 */
package norbevel.bodyshapeeditor.global.stickers.api;

import norbevel.bodyshapeeditor.global.stickers.model.MasterJson;
import norbevel.bodyshapeeditor.global.stickers.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {
    @GET("meta/master_dev.json")
    Call<MasterJson> getMasterJson();

    @GET("meta/{catagory_id}.json")
    Call<StickerMain> getStickerMain(@Path(value = "catagory_id") int catagory_id);

}
