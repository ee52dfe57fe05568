/*
 * Retrofit endpoint that loads a member's profile as a ProfileModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.profile.ProfileModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ProfileAPI {

    /**
     * Each map entry becomes one query parameter of the profile request.
     */
    @GET("luctws/android/Profile.php")
    Call<ProfileModel> loadProfileData(@QueryMap Map<String, String> map);
}
