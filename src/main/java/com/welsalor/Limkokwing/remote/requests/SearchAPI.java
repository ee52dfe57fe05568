/*
 * Retrofit endpoint that runs a live search and parses the hits as a SearchResponse.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.Search.DataModels.SearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchAPI {

    /**
     * The leading slash resolves the path from the host root, dropping any path in the base URL.
     */
    @GET("/search/ajaxlivesearchtags_api")
    Call<SearchResponse> search(@Query("q") String searchQuery);
}
