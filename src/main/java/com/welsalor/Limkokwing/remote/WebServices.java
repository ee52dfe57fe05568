/*
 * Gives the app one entry point for its remote calls. Each request method asks ServiceGenerator
 * for a Retrofit interface, calls one request method on it and enqueues the call, so the method
 * returns at once and the outcome reaches the given callback later. Besides the single instance,
 * this class keeps no state. The multipart methods first wrap each text value in a RequestBody so
 * it travels as its own form part beside the file parts.
 */
package com.welsalor.Limkokwing.remote;

import com.welsalor.Limkokwing.Promotion.model.PromotionDetailsModel;
import com.welsalor.Limkokwing.Search.DataModels.SearchResponse;
import com.welsalor.Limkokwing.Utils.ProgressResponseBody;
import com.welsalor.Limkokwing.model.CalendarResponse;
import com.welsalor.Limkokwing.model.GCMUpdateResult;
import com.welsalor.Limkokwing.model.GlobalUniversityCourseDetailsResponse;
import com.welsalor.Limkokwing.model.InquiryQuestionResponse;
import com.welsalor.Limkokwing.model.InquiryThreadsResponse;
import com.welsalor.Limkokwing.model.LoginResponse;
import com.welsalor.Limkokwing.model.NormalSignUp;
import com.welsalor.Limkokwing.model.SocialMediaSignUp;
import com.welsalor.Limkokwing.model.VerificationResponse;
import com.welsalor.Limkokwing.model.about.AboutModel;
import com.welsalor.Limkokwing.model.admission.AdmissionDetailsModel;
import com.welsalor.Limkokwing.model.admission.AdmissionModel;
import com.welsalor.Limkokwing.model.awards.AwardDetailsModel;
import com.welsalor.Limkokwing.model.awards.AwardsModel;
import com.welsalor.Limkokwing.model.contact.ContactModel;
import com.welsalor.Limkokwing.model.countries.Countries;
import com.welsalor.Limkokwing.model.course_materials.CourseMaterialsModel;
import com.welsalor.Limkokwing.model.courses.CoursesModel;
import com.welsalor.Limkokwing.model.global_campus.FormData;
import com.welsalor.Limkokwing.model.global_campus.GeneralModel;
import com.welsalor.Limkokwing.model.global_campus.GlobalCampusProgrammesModel;
import com.welsalor.Limkokwing.model.global_campus.JoinForm;
import com.welsalor.Limkokwing.model.global_campus.JoinModel;
import com.welsalor.Limkokwing.model.landing_page.LandingPageModel;
import com.welsalor.Limkokwing.model.news.NewsDetailsModel;
import com.welsalor.Limkokwing.model.news.NewsModel;
import com.welsalor.Limkokwing.model.profile.ProfileModel;
import com.welsalor.Limkokwing.model.results.ResultsModel;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.welsalor.Limkokwing.remote.requests.AboutAPI;
import com.welsalor.Limkokwing.remote.requests.AdmissionAPI;
import com.welsalor.Limkokwing.remote.requests.AdmissionDetailsAPI;
import com.welsalor.Limkokwing.remote.requests.AwardAPI;
import com.welsalor.Limkokwing.remote.requests.AwardDetailsAPI;
import com.welsalor.Limkokwing.remote.requests.CalendarAPI;
import com.welsalor.Limkokwing.remote.requests.ContactAPI;
import com.welsalor.Limkokwing.remote.requests.CourseMaterialsAPI;
import com.welsalor.Limkokwing.remote.requests.CoursesAPI;
import com.welsalor.Limkokwing.remote.requests.GlobalCampusGeneralAPI;
import com.welsalor.Limkokwing.remote.requests.GlobalCampusJoinAPI;
import com.welsalor.Limkokwing.remote.requests.GlobalCampusProgrammeAPI;
import com.welsalor.Limkokwing.remote.requests.InquiriesAPI;
import com.welsalor.Limkokwing.remote.requests.JoinFormAPI;
import com.welsalor.Limkokwing.remote.requests.LandingPageAPI;
import com.welsalor.Limkokwing.remote.requests.LoginAPI;
import com.welsalor.Limkokwing.remote.requests.NewsAPI;
import com.welsalor.Limkokwing.remote.requests.NewsDetailsAPI;
import com.welsalor.Limkokwing.remote.requests.ProfileAPI;
import com.welsalor.Limkokwing.remote.requests.PromotionsAPI;
import com.welsalor.Limkokwing.remote.requests.ResultsAPI;
import com.welsalor.Limkokwing.remote.requests.SearchAPI;
import com.welsalor.Limkokwing.remote.requests.VerificationAPI;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class WebServices {

    /**
     * Created on first use by getInstance and reused afterwards.
     */
    private static WebServices instance;

    /**
     * Builds the instance lazily on the first call and returns that same object on later calls.
     */
    public static WebServices getInstance() {
        if (instance == null) {
            instance = new WebServices();
        }
        return instance;
    }

    /**
     * Sends a request with no arguments. The parsed AboutModel, or a failure, reaches the
     * callback's onResponse or onFailure once the asynchronous call finishes.
     */
    public void getAbout(Callback<AboutModel> callback) {
        ServiceGenerator.createService(AboutAPI.class).loadAbout().enqueue(callback);
    }

    /**
     * The map of login fields goes to LoginAPI.doLogin unchanged. No keys are added or checked
     * here, so an empty map is sent as it is.
     */
    public void doLogin(Callback<LoginResponse> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(LoginAPI.class).doLogin(map).enqueue(callback);
    }

    /**
     * Same pattern as doLogin, but through VerificationAPI; the map is forwarded without checks.
     */
    public void doVerification(Callback<VerificationResponse> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(VerificationAPI.class).doVerification(map).enqueue(callback);
    }

    /**
     * Sign-up shares the LoginAPI interface with doLogin and doSocialSignUp, but each uses its own
     * request method and response type.
     */
    public void doSignUp(Callback<NormalSignUp> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(LoginAPI.class).doSignUp(map).enqueue(callback);
    }

    public void doSocialSignUp(Callback<SocialMediaSignUp> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(LoginAPI.class).doSocialSignUp(map).enqueue(callback);
    }

    /**
     * year and no are forwarded as strings exactly as given, with no validation here.
     */
    public void getCalendar(Callback<CalendarResponse> callback, String year, String no) {
        ServiceGenerator.createGetService(CalendarAPI.class).fetchCalendar(year, no).enqueue(callback);
    }


    /**
     * The int user id is passed straight to fetchInquiryThreads; a zero or negative id is not
     * rejected here.
     */
    public void getInquiriesThreads(Callback<InquiryThreadsResponse> callback, int user_id) {
        ServiceGenerator.createGetService(InquiriesAPI.class).fetchInquiryThreads(user_id).enqueue(callback);
    }

    /**
     * Takes requestFrom before the callback, unlike most methods here. The int goes to
     * fetchCountries unchanged.
     */
    public void fetchCountries(int requestFrom, Callback<Countries> callback) {
        ServiceGenerator.createGetService(InquiriesAPI.class).fetchCountries(requestFrom).enqueue(callback);
    }

    /**
     * Sends each inquiry field as a separate positional argument to sendNewMessage through the
     * POST factory. The order here must follow that method's parameter order, or values land in
     * the wrong fields.
     */
    public void sendNewInquiry(String articleId, String articleTitle, String text, String userName, String email, String contactNumber, String countryCode, int userId, Callback<InquiryQuestionResponse> questionResponseCallback) {
        ServiceGenerator.createPOSTService(InquiriesAPI.class).sendNewMessage(articleId, articleTitle, text, userName, email, contactNumber, countryCode, userId).enqueue(questionResponseCallback);
    }

    /**
     * Builds the multipart form for a new inquiry with attachments: each text value becomes its
     * own part, then the parts and file parts are posted together. files must not be null because
     * its size is read below; with two file parts the count sent is the string "2".
     */
    public void sendNewInquiryWithFile(java.util.List<MultipartBody.Part> files, String action, String articleTitle, String text, String userName, String email, String contactNumber, String countryCode, int hasAttachments,  Callback<InquiryQuestionResponse> questionResponseCallback) {

        // Each text value is wrapped the same way, with the multipart/form-data type, so Retrofit
        // attaches it as a separate part of the request.
        RequestBody action_ = RequestBody.create(MediaType.parse("multipart/form-data"), action);
        RequestBody articleTitle_ = RequestBody.create(MediaType.parse("multipart/form-data"), articleTitle);
        RequestBody text_ = RequestBody.create(MediaType.parse("multipart/form-data"), text);
        RequestBody userId_ = RequestBody.create(MediaType.parse("multipart/form-data"), countryCode);
        RequestBody userName_ = RequestBody.create(MediaType.parse("multipart/form-data"), userName);
        RequestBody email_ = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody contactNumber_ = RequestBody.create(MediaType.parse("multipart/form-data"), contactNumber);
        // the attachment count sent is the number of file parts
        RequestBody hasAttachments_ = RequestBody.create(MediaType.parse("multipart/form-data"), "" + files.size());

        // Argument order must match sendNewMessageWithFile's parameters. Every text part is a
        // RequestBody, so a swap would still compile.
        ServiceGenerator.createPOSTService(InquiriesAPI.class).sendNewMessageWithFile(files, action_,articleTitle_,text_,userName_,email_,contactNumber_,userId_,hasAttachments_).enqueue(questionResponseCallback);
    }

    /**
     * Posts a reply to an existing topic with attachments. The topic id is turned into text, so 42
     * becomes the part "42", sent in the action slot.
     */
    public void sendReplyInquiryWithFile(ArrayList<MultipartBody.Part> files, String text, String userName, String email, int topicId, Callback<InquiryQuestionResponse> questionResponseCallback) {

        RequestBody text_ = RequestBody.create(MediaType.parse("multipart/form-data"), text);
        RequestBody userName_ = RequestBody.create(MediaType.parse("multipart/form-data"), userName);
        RequestBody email_ = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody action_ = RequestBody.create(MediaType.parse("multipart/form-data"), topicId + "");

        ServiceGenerator.createPOSTService(InquiriesAPI.class).sendMessageWithFile(files,text_,userName_,email_,action_).enqueue(questionResponseCallback);
    }

    /**
     * Builds the same parts as the overload above. The only difference is that the service comes
     * from createPOSTServiceWithProgress, which is handed progressListener.
     */
    public void sendReplyInquiryWithFile(ArrayList<MultipartBody.Part> files, String text, String userName, String email, int topicId, ProgressResponseBody.ProgressListener progressListener, Callback<InquiryQuestionResponse> questionResponseCallback) {

        RequestBody text_ = RequestBody.create(MediaType.parse("multipart/form-data"), text);
        RequestBody userName_ = RequestBody.create(MediaType.parse("multipart/form-data"), userName);
        RequestBody email_ = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        RequestBody action_ = RequestBody.create(MediaType.parse("multipart/form-data"), topicId + "");

        ServiceGenerator.createPOSTServiceWithProgress(InquiriesAPI.class,progressListener).sendMessageWithFile(files,text_,userName_,email_,action_).enqueue(questionResponseCallback);
    }

    /**
     * Forwards the map unchanged to fetchInquiryReplyResponse through the GET factory. The reply
     * type is the same InquiryQuestionResponse the POST inquiry methods use.
     */
    public void getPostingAQuestion(Callback<InquiryQuestionResponse> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(InquiriesAPI.class).fetchInquiryReplyResponse(map).enqueue(callback);
    }

    /**
     * course_name goes into the URL path without encoding, as GlobalCampusAPI declares. It must
     * already be encoded, so a name like "Graphic Design" should arrive as "Graphic%20Design".
     */
    public void getGlobalCampusDetails(Callback<GlobalUniversityCourseDetailsResponse> callback, String course_name) {
        ServiceGenerator.createService(GlobalCampusAPI.class).fetchGlobalUniversityCourseDetails(course_name).enqueue(callback);
    }

    public void getAdmission(Callback<AdmissionModel> callback) {
        ServiceGenerator.createService(AdmissionAPI.class).loadAdmission().enqueue(callback);
    }

    /**
     * The id string is handed to the details request as given; an empty or null id is not checked
     * here.
     */
    public void getAdmissionDetails(Callback<AdmissionDetailsModel> callback, String id) {
        ServiceGenerator.createService(AdmissionDetailsAPI.class).loadAdmissionDetails(id).enqueue(callback);
    }

    /**
     * Takes a BaseCallback instead of a plain Callback. enqueue accepts it, so BaseCallback is a
     * Callback for AwardsModel.
     */
    public void getAwards(BaseCallback<AwardsModel> callback) {
        ServiceGenerator.createService(AwardAPI.class).loadAwards().enqueue(callback);
    }

    public void getAwardDetails(Callback<AwardDetailsModel> callback, String id) {
        ServiceGenerator.createService(AwardDetailsAPI.class).loadAwardDetails(id).enqueue(callback);
    }

    public void getContactItems(Callback<ContactModel> callback) {
        ServiceGenerator.createService(ContactAPI.class).loadContact().enqueue(callback);
    }

    public void getCourses(Callback<CoursesModel> callback) {
        ServiceGenerator.createService(CoursesAPI.class).loadCourses().enqueue(callback);
    }

    /**
     * The five strings map, in order, to the deviceType, memberID, deviceOS, signInStat and
     * deviceToken query parameters of GCMUpdateAPI. Retrofit leaves out any query parameter whose
     * value is null.
     */
    public void updateGCM(Callback<GCMUpdateResult> callback, String deviceType, String memberID,
                          String deviceOS, String signInStat, String deviceToken) {
        ServiceGenerator.createGetService(GCMUpdateAPI.class)
                .updateGCM(deviceType, memberID, deviceOS, signInStat, deviceToken).enqueue(callback);
    }

    public void getGeneralGlobalCampus(Callback<GeneralModel> callback) {
        ServiceGenerator.createService(GlobalCampusGeneralAPI.class).loadGlobalCampusGeneral().enqueue(callback);
    }

    public void getProgrammeGlobalCampus(Callback<GlobalCampusProgrammesModel> callback) {
        ServiceGenerator.createService(GlobalCampusProgrammeAPI.class).loadGlobalCampusProgrammes().enqueue(callback);
    }

    public void getJoinGlobalCampus(Callback<JoinModel> callback) {
        ServiceGenerator.createService(GlobalCampusJoinAPI.class).loadJoinData().enqueue(callback);
    }

    /**
     * Unpacks JoinForm into separate arguments for getFormResults, built through
     * createaPostService. The getters here must stay in that method's parameter order, and
     * joinForm must not be null since its getters are called directly.
     */
    public void getJoinData(Callback<FormData> callback, JoinForm joinForm) {
        ServiceGenerator.createaPostService(JoinFormAPI.class)
                .getFormResults(joinForm.getFullname(), joinForm.getComments(),
                        joinForm.getCountry(), joinForm.getCourse(), joinForm.getEmail(),
                        joinForm.getFaculty(), joinForm.getProgramme(), joinForm.getTypeofstudent()).enqueue(callback);
    }

    public void getLandingPageDetails(Callback<LandingPageModel> callback) {
        ServiceGenerator.createService(LandingPageAPI.class).loadLandingPageData().enqueue(callback);
    }

    public void getNews(Callback<NewsModel> callback) {
        ServiceGenerator.createService(NewsAPI.class).loadNews().enqueue(callback);
    }

    /**
     * Search is the only method here built through createGetGSONService, and it sends the query
     * string unchanged.
     */
    public void doSearch(Callback<SearchResponse> callback,String query) {
        ServiceGenerator.createGetGSONService(SearchAPI.class).search(query).enqueue(callback);
    }

    /**
     * As with the other detail requests, the id is forwarded without any check.
     */
    public void getNewsDetails(Callback<NewsDetailsModel> callback, String id) {
        ServiceGenerator.createService(NewsDetailsAPI.class).loadNewsDetails(id).enqueue(callback);
    }

    /**
     * Promotion details come through createTestService, with the map forwarded as it is.
     */
    public void getPromotionDetails(Callback<PromotionDetailsModel> callback, Map<String, String> map) {
        ServiceGenerator.createTestService(PromotionsAPI.class).loadPromotionDetails(map).enqueue(callback);
    }

    /**
     * The response is kept as a Gson JsonObject rather than a model class, so callers read its
     * fields by name.
     */
    public void doFGFEmailSend(Callback<JsonObject> callback, Map<String, String> map) {
        ServiceGenerator.createGetJsonObjectService(PromotionsAPI.class).doFGFEmailSend(map).enqueue(callback);
    }

    public void getProfile(Callback<ProfileModel> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(ProfileAPI.class).loadProfileData(map).enqueue(callback);
    }

    /**
     * The request map is forwarded through the GET factory, and the reply is parsed into
     * ResultsModel, where any element missing from the reply comes back as a null field.
     */
    public void getResults(Callback<ResultsModel> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(ResultsAPI.class).loadResults(map).enqueue(callback);
    }

    /**
     * Course materials follow the same map-forwarding pattern as profile and results.
     */
    public void getCourseMaterials(Callback<CourseMaterialsModel> callback, Map<String, String> map) {
        ServiceGenerator.createGetService(CourseMaterialsAPI.class).loadCourseMaterials(map).enqueue(callback);
    }
}
