/*
 * Retrofit endpoint that posts a User to the announcements script and parses the reply as an
 * AnnouncementModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.User;
import com.welsalor.Limkokwing.model.notification.AnnouncementModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AnnouncementAPI {

    /**
     * The User is serialized by the Retrofit converter into the request body, sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("luctws/android/Today.php")
    Call<AnnouncementModel> getAnnouncements(@Body User user);
}
