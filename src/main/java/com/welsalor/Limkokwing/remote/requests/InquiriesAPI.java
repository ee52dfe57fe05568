/*
 * Retrofit endpoints for inquiries: they list countries and a member's question threads, read the
 * replies in a thread, post a reply, and open a new question with or without files. Reads use GET
 * with query parameters. Writes POST to two scripts, as form fields or as multipart bodies, where
 * each text value is a RequestBody sent alongside the file parts. The reply script serves both the
 * GET read and the multipart reply posts.
 */
package com.welsalor.Limkokwing.remote.requests;

import com.welsalor.Limkokwing.model.InquiryQuestionResponse;
import com.welsalor.Limkokwing.model.InquiryThreadsResponse;
import com.welsalor.Limkokwing.model.countries.Countries;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface InquiriesAPI {

    /**
     * memberID is an int and is written into the query as its decimal text.
     */
    @GET("luctws/android/Enquiry.country.php")
    Call<Countries> fetchCountries(@Query("memberID") int memberID);

    @GET("luctws/android/Enquiry.question.threads.php")
    Call<InquiryThreadsResponse> fetchInquiryThreads(@Query("memberID") int memberID);

    /**
     * Each map entry becomes one query parameter, and the script at this path also takes the
     * multipart reply posts below.
     */
    @GET("luctws/android/Enquiry.reply.response.php")
    Call<InquiryQuestionResponse> fetchInquiryReplyResponse(@QueryMap Map<String, String> map);

    /**
     * Several-files variant: each MultipartBody.Part in the list is added as its own part,
     * carrying its own name and filename, beside the named text parts. total_file is a separate
     * field and is not derived from the list.
     */
    @Multipart
    @POST("luctws/android/Enquiry.reply.response.php")
    Call<InquiryQuestionResponse> sendMessageWithFile(
            @Part List<MultipartBody.Part> attachment,
            @Part("memberID") RequestBody memberID,
            @Part("qID") RequestBody qID,
            @Part("reply") RequestBody reply,
            @Part("total_file") RequestBody totalFiles);

    @Multipart
    @POST("luctws/android/Enquiry.reply.response.php")
    Call<InquiryQuestionResponse> sendMessageWithFile(
            @Part MultipartBody.Part attachment,
            @Part("memberID") RequestBody memberID,
            @Part("qID") RequestBody qID,
            @Part("reply") RequestBody reply,
            @Part("total_file") RequestBody totalFiles);

    @FormUrlEncoded
    @POST("luctws/android/Enquiry.question.response.php")
    Call<InquiryQuestionResponse> sendNewMessage(@Field("memberID") String memberID,
                                                 @Field("question") String question,
                                                 @Field("email") String email,
                                                 @Field("nationality") String nationality,
                                                 @Field("courseCampus") String courseCampus,
                                                 @Field("courseDesc") String courseDesc,
                                                 @Field("contactNo") String contactNo,
                                                 @Field("total_file") int totalFile);

    /**
     * Multipart form of sendNewMessage for questions with attachments. Callers wrap each text
     * value in a RequestBody, with a media type, before calling.
     */
    @Multipart
    @POST("luctws/android/Enquiry.question.response.php")
    Call<InquiryQuestionResponse> sendNewMessageWithFile(@Part List<MultipartBody.Part> attachment,
                                                         @Part("memberID") RequestBody memberID,
                                                         @Part("question") RequestBody question,
                                                         @Part("email") RequestBody email,
                                                         @Part("nationality") RequestBody nationality,
                                                         @Part("courseCampus") RequestBody courseCampus,
                                                         @Part("courseDesc") RequestBody courseDesc,
                                                         @Part("contactNo") RequestBody contactNo,
                                                         @Part("total_file") RequestBody totalFile);

}
