/*
 * Declares a Retrofit GET call that fetches course details. The name is put into the path
 * unencoded, so callers must pass it already URL-encoded.
 */
package com.welsalor.Limkokwing.remote;

import com.welsalor.Limkokwing.model.GlobalUniversityCourseDetailsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GlobalCampusAPI {

    @GET("global_university_campus_course/{name}")
    Call<GlobalUniversityCourseDetailsResponse> fetchGlobalUniversityCourseDetails(@Path(value = "name", encoded = true) String name);
}
