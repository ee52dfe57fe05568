/*
 * Retrofit endpoint that fetches a member's calendar as a CalendarResponse.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.CalendarResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CalendarAPI {

    /**
     * Both arguments become the ID and Password query parameters; Retrofit drops a null one from
     * the URL.
     */
    @GET("luctws/android/calendar.php")
    Call<CalendarResponse> fetchCalendar(@Query("ID") String memberID, @Query("Password") String password);

}
