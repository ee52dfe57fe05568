/*
 * Declares a Retrofit GET call that sends a member's device token, platform and sign-in status as
 * query parameters to a path relative to the base URL.
 */
package com.welsalor.Limkokwing.remote;

import com.welsalor.Limkokwing.model.GCMUpdateResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GCMUpdateAPI {

    @GET("luctws/android/Update.push.php")
    Call<GCMUpdateResult> updateGCM(@Query("deviceType") String deviceType
            , @Query("memberID") String userID
            , @Query("deviceOS") String devicePlatform
            , @Query("signInStat") String status
            , @Query("deviceToken") String GCMKey);
}
