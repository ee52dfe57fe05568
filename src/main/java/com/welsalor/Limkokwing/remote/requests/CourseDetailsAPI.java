/*
 * Retrofit endpoint that loads one course's details from under xml/courses_content.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.courses.CourseDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CourseDetailsAPI {

    /**
     * encoded = true keeps slashes in path unescaped, so a multi-segment path reaches the server
     * intact.
     */
    @GET("xml/courses_content/{path}")
    Call<CourseDetailsModel> loadCourseDetails(@Path(value = "path", encoded = true) String path);
}
