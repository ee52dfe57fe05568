/*
 * Retrofit endpoint that fetches the global campus programme list as a
 * GlobalCampusProgrammesModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.global_campus.GlobalCampusProgrammesModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GlobalCampusProgrammeAPI {

    @GET("global_university_campus_programme")
    Call<GlobalCampusProgrammesModel> loadGlobalCampusProgrammes();
}
