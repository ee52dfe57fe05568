/*
 * Retrofit endpoint that loads a member's results as a ResultsModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.results.ResultsModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ResultsAPI {
    /**
     * Each map entry becomes one query parameter of the results request.
     */
    @GET("luctws/android/Results_v2.php")
    Call<ResultsModel> loadResults(@QueryMap Map<String, String> map);
}
