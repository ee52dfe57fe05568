/*
 * Retrofit endpoint that fetches global campus joining content as a JoinModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.global_campus.JoinModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GlobalCampusJoinAPI {

    @GET("global_university_campus_join")
    Call<JoinModel> loadJoinData();
}
