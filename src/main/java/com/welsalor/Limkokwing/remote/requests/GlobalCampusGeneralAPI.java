/*
 * Retrofit endpoint that fetches general global campus content as a GeneralModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.global_campus.GeneralModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GlobalCampusGeneralAPI {

    @GET("global_university_campus_general")
    Call<GeneralModel> loadGlobalCampusGeneral();
}
