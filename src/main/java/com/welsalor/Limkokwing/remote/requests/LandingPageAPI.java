/*
 * Retrofit endpoint that fetches the home screen content as a LandingPageModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.landing_page.LandingPageModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface LandingPageAPI {

    @GET("homepage_android")
    Call<LandingPageModel> loadLandingPageData();
}
