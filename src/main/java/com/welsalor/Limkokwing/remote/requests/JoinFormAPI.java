/*
 * Sends the global campus join form as a multipart POST to an email script, one named part per
 * form field, and parses the reply as FormData.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.global_campus.FormData;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface JoinFormAPI {

    @Multipart
    @POST("neuron/expressionengine/libraries/custom/sendbulkemail/email_global_classroom.php")
    Call<FormData> getFormResults(@Part("fullname") String fullname, @Part("comments") String comments, @Part("country") String country, @Part("course") String course, @Part("email") String email, @Part("faculty") String faculty, @Part("programme") String programme, @Part("typeofstudent") String typeofstudent);
}
