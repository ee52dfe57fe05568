/*
 * GET endpoints that load promotion details and trigger a promotion email, each built from a map
 * of query parameters.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.Promotion.model.PromotionDetailsModel;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PromotionsAPI {

    @GET("luctws/android/FriendGetFriend.php")
    Call<PromotionDetailsModel> loadPromotionDetails(@QueryMap Map<String, String> map);

    /**
     * The reply stays a raw Gson JsonObject rather than a model, so callers read its fields by
     * name.
     */
    @GET("luctws/android/EmailSending.php")
    Call<JsonObject> doFGFEmailSend(@QueryMap Map<String, String> map);
}
