/*
 * Retrofit endpoint that submits a verification request and parses the reply as a
 * VerificationResponse.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.VerificationResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VerificationAPI {

    /**
     * Each entry of options becomes one query parameter of the verification request.
     */
    @GET("luctws/android/Verification.response.php")
    Call<VerificationResponse> doVerification(@QueryMap Map<String, String> options);

}
