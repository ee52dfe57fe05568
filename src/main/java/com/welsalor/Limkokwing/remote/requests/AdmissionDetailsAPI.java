/*
 * Retrofit endpoint that loads one admission entry's details, with its name placed in the path.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.admission.AdmissionDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AdmissionDetailsAPI {

    /**
     * With encoded = true the name is inserted as given, so the caller passes already-encoded
     * text.
     */
    @GET("admission/{name}")
    Call<AdmissionDetailsModel> loadAdmissionDetails(@Path(value = "name", encoded = true) String admission);
}
