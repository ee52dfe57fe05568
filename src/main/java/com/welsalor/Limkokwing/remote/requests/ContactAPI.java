/*
 * Retrofit endpoint that fetches contact data as a ContactModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.contact.ContactModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ContactAPI {

    @GET("contact")
    Call<ContactModel> loadContact();
}
