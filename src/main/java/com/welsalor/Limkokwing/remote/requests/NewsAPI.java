/*
 * Retrofit endpoint that fetches the article list as a NewsModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.news.NewsModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface NewsAPI {

    @GET("articles")
    Call<NewsModel> loadNews();
}
