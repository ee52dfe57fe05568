/*
 * Retrofit endpoint that fetches the video list as a VideosModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.videos.VideosModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VideosAPI {

    @GET("videos_youtube")
    Call<VideosModel> loadVideos();
}
