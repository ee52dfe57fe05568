/*
 * Retrofit endpoint that loads course materials as a CourseMaterialsModel.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.course_materials.CourseMaterialsModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CourseMaterialsAPI {

    /**
     * Each map entry becomes one query parameter, so its keys must be the names the script reads.
     */
    @GET("luctws/android/modules.php")
    Call<CourseMaterialsModel> loadCourseMaterials(@QueryMap Map<String, String> map);
}
