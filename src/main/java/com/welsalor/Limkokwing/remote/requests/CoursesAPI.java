/*
 * Retrofit endpoint that fetches the course list as a CoursesModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.courses.CoursesModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CoursesAPI {

    @GET("courses")
    Call<CoursesModel> loadCourses();
}
