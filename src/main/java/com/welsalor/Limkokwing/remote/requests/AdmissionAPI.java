/*
 * Retrofit endpoint that fetches the admission list from "admission" as an AdmissionModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.admission.AdmissionModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdmissionAPI {

    @GET("admission")
    Call<AdmissionModel> loadAdmission();
}
