/*
 * Retrofit endpoint that loads one award's details, with its name placed in the path.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.awards.AwardDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AwardDetailsAPI {
    /**
     * encoded = true inserts the name unescaped, so the caller must pre-encode it.
     */
    @GET("student_awards_single/{name}")
    Call<AwardDetailsModel> loadAwardDetails(@Path(value = "name", encoded = true) String name);
}
