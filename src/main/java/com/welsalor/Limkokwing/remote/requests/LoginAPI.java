/*
 * GET endpoints for login, email sign-up and social sign-up. Each takes its parameters as a map
 * whose entries become query parameters, and each parses the reply into its own response model.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.LoginResponse;
import com.welsalor.Limkokwing.model.NormalSignUp;
import com.welsalor.Limkokwing.model.SocialMediaSignUp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LoginAPI {

    /**
     * The map keys must be the parameter names Login.php reads.
     */
    @GET("luctws/android/Login.php")
    Call<LoginResponse> doLogin(@QueryMap Map<String, String> map);

    @GET("luctws/android/Signup.email.php")
    Call<NormalSignUp> doSignUp(@QueryMap Map<String, String> map);

    @GET("luctws/android/Signup.social.php")
    Call<SocialMediaSignUp> doSocialSignUp(@QueryMap Map<String, String> map);

}
