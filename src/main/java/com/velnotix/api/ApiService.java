/*
 * Declares the Retrofit endpoints for officer-scoped server calls, each mapping one HTTP request
 * onto a path under "officers" with the officer id filled into the URL. Most methods also take a
 * query map whose entries are added to the query string next to any named query parameter. Every
 * method returns Call<Object>, so the response body stays untyped and callers must read it from
 * the generic value. Nothing is sent until the returned Call is executed or enqueued.
 */
package com.velnotix.api;

import com.velnotix.model.LatestIdRequest;
import com.velnotix.model.PostToken;
import com.velnotix.model.QueryBodyRequest;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * The map entries become query parameters, so the same map can be passed to every call that
     * needs the same extra parameters.
     */
    @GET("officers/{officerID}/categorySummary")
    Call<Object> getCategorySummary(@Path("officerID") String officerID,
                                    @QueryMap Map<String, Object> params);

    @POST("officers/find")
    Call<Object> findUser(@Body PostOTPRequest postOTPRequest);

    @POST("officers/sendOTP")
    Call<Object> postOTP(@Body PostOTPRequest postOTPRequest);

    @POST("officers/resendOTP")
    Call<Object> postReSendOTP(@Body PostOTPRequest postOTPRequest);

    /**
     * The page number goes out as the "page" query parameter beside the map entries; for example,
     * page 2 gives feed?page=2 followed by the map's pairs.
     */
    @GET("officers/{officerID}/feed")
    Call<Object> getFeed(@Path("officerID") String officerID,
                         @Query("page") int page, @QueryMap Map<String, Object> params);

    /**
     * Both path ids are ints here, unlike the String officer id in the feed and summary calls.
     * Retrofit writes them out as text, so 12 becomes "12" in the URL.
     */
    @GET("officers/{officerID}/escalations/{escalationID}")
    Call<Object> getEscalationInfo(@Path("officerID") int officerID,
                                   @Path("escalationID") int escalationID,
                                   @QueryMap Map<String, Object> params);

    /**
     * This reads the bare officer path with a page parameter; postOfficerProfile below posts a
     * multipart body to the same path.
     */
    @GET("officers/{officerID}")
    Call<Object> getEscalations(@Path("officerID") int officerID,
                                @Query("page") int page, @QueryMap Map<String, Object> params);

    @GET("officers/{officerID}/grievances/{grievanceID}")
    Call<Object> getGrievanceInfo(@Path("officerID") int officerID,
                                  @Path("grievanceID") int grievanceID,
                                  @QueryMap Map<String, Object> params);

    /**
     * The comment and status parts are named by their annotations. The file part carries its own
     * name and filename from the MultipartBody.Part the caller builds.
     */
    @Multipart
    @POST("officers/{officerID}/escalations/{escalationID}/actions")
    Call<Object> postActions(@Part("comment") RequestBody comment,
                             @Part("status") RequestBody status,
                             @Part MultipartBody.Part file,
                             @Path("officerID") int officerID,
                             @Path("escalationID") int escalationID,
                             @QueryMap Map<String, Object> params);

    @Multipart
    @POST("officers/{officerID}/updateProfilePicture")
    Call<Object> postOfficerDisplayPicture(@Path("officerID") String officerID,
                                           @Part MultipartBody.Part DP,
                                           @QueryMap Map<String, Object> params);

    @Multipart
    @POST("officers/{officerID}")
    Call<Object> postOfficerProfile(@Path("officerID") String officerID,
                                    @Part("name") RequestBody name,
                                    @Part MultipartBody.Part DP,
                                    @QueryMap Map<String, Object> params);

    @GET("officers/{officerID}/notifications")
    Call<Object> getNotifications(@Path("officerID") String officerID,
                                  @Query("page") int page, @QueryMap Map<String, Object> params);

    @GET("officers/{officerID}/stats")
    Call<Object> getStats(@Path("officerID") String officerID,
                          @QueryMap Map<String, Object> params);

    /**
     * The ending notification id is placed in the path, and the LatestIdRequest is serialized as
     * the request body by the client's converter.
     */
    @POST("officers/{officerID}/notifications/{endingNotificationId}/markAsRead")
    Call<Object> postLastReadNotification(@Path("officerID") String officerID,
                                          @Path("endingNotificationId") int endingNotificationId,
                                          @Body LatestIdRequest latestIdRequest,
                                          @QueryMap Map<String, Object> params);

    /**
     * The body is a PostToken even though the parameter is named latestIdRequest.
     */
    @POST("officers/{officerID}/setDeviceToken")
    Call<Object> postDeviceToken(@Path("officerID") String officerID,
                                 @Body PostToken latestIdRequest,
                                 @QueryMap Map<String, Object> params);

    /**
     * The search query is sent as the JSON body, not in the query string; the map still adds query
     * parameters.
     */
    @POST("officers/{officerID}/search")
    Call<Object> postSearchQuery(@Body QueryBodyRequest query,
                                 @Path("officerID") String officerID,
                                 @QueryMap Map<String, Object> params);

    @GET("officers/{officerID}/popup")
    Call<Object> getPopupData(@Path("officerID") String officerID,
                              @QueryMap Map<String, Object> params);

    @GET("officers/{officerID}/mandalSummary")
    Call<Object> getMandalSummary(@Path("officerID") String officerID,
                              @QueryMap Map<String, Object> params);


}
