/*
 * Retrofit endpoint that loads one article's content, with its name placed in the path.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.news.NewsDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface NewsDetailsAPI {

    /**
     * encoded = true inserts the value unescaped under article_content, so pre-encode it.
     */
    @GET("article_content/{name}")
    Call<NewsDetailsModel> loadNewsDetails(@Path(value = "name", encoded = true) String path);
}
