/*
 * Retrofit endpoint that fetches the award list as an AwardsModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.awards.AwardsModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AwardAPI {
    @GET("student_awards")
    Call<AwardsModel> loadAwards();
}
