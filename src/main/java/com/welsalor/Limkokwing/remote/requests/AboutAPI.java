/*
 * Retrofit endpoint that fetches the about content from "about" as an AboutModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.about.AboutModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AboutAPI {

    @GET("about")
    Call<AboutModel> loadAbout();
}
