/*
 * Retrofit declarations of the JSON metadata endpoints, each resolved against the base URL of the
 * Retrofit instance that creates it.
 */
package norbevel.bodyshapeeditor.stickerlib.api;

import norbevel.bodyshapeeditor.stickerlib.model.MasterJson;
import norbevel.bodyshapeeditor.stickerlib.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {



    /**
     * The category id is placed in the path, so id 12 requests meta/12.json.
     */
    @GET("meta/{catagory_id}.json")
    Call<StickerMain> getStickerMain(@Path("catagory_id") int catagory_id);

    @GET("meta/master_hair.json")
    Call<MasterJson> getHairMasterJson();

    @GET("meta/master_beard.json")
    Call<MasterJson> getBeardMasterJson();

    @GET("meta/master_tattos.json")
    Call<MasterJson> getTattoosMasterJson();

    @GET("meta/master_accessories.json")
    Call<MasterJson> getAccessoriesMasterJson();


}
