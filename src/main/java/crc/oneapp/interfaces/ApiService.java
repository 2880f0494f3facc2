/*
 * Declares the app's remote HTTP endpoints as a Retrofit interface, from which Retrofit builds an
 * implementation that turns each method call into one request. The annotations fix the verb and
 * path, the arguments fill path segments, query parameters or a body serialized by the converter
 * on the Retrofit instance, and the declared return type fixes how the response is decoded.
 * Methods returning Call send nothing until the caller executes or enqueues the call, while those
 * returning Observable send the request when subscribed. Most account, favorites, alert-schedule
 * and check-in endpoints take an account id in the path and an authTokenId query value.
 */
package crc.oneapp.interfaces;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.brokenCamera.FreeTextFeedbackResponse;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.models.VideoStream;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.modules.oversize.model.OverSizedObject;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.favorites.fragments.model.AlertSchedule;
import crc.oneapp.ui.favorites.fragments.model.CameraLocationViews;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.favorites.fragments.model.TravelTimeMessageSchedule;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserAlertInformation;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.ui.search.fragments.roadway.model.RouteStatistics;
import crc.publicaccountskit.models.PublicAccount;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import nlp.NLPResponse;

import okhttp3.ResponseBody;

import oversized.model.FeedbackResponse;
import oversized.model.OverSizedLoadLocation;
import oversized.model.Permit;

import calneTec.model.login.LoginRequestResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Relative paths such as events_v1/... are appended to the base URL's path, while paths starting
 * with a slash are resolved from the host root. For a base URL ending in /gateway/,
 * getRoadWayRoute therefore goes to /locations_v1/... and not /gateway/locations_v1/..., so check
 * both styles when the base URL changes.
 */
public interface ApiService {
    /**
     * Only the classification filter is sent, and Retrofit leaves a null query value out of the
     * URL, so passing null requests reports with no classification filter.
     */
    @GET("events_v1/api/eventReports")
    Call<List<EventReport>> getEventReportsList(@Query("eventClassifications") String eventClassification);

    /**
     * The designator fills one path segment and is percent-encoded, so a slash inside it stays
     * within that segment; a null designator makes Retrofit throw before any request is sent.
     */
    @GET("/locations_v1/api/shapes/routes/{route_designator}")
    Call<RoadwayRouteModel> getRoadWayRoute(
            @Path("route_designator") String routeDesignator
    );

    /**
     * Takes no arguments, so every call builds the same request; the decoded list may be empty if
     * the server returns none.
     */
    @GET("/locations_v1/api/popular/routes")
    Call<List<RoadwayModel>> getAllRoadways();

    /**
     * Retrofit percent-encodes the search text, so spaces or ampersands typed by the user are
     * escaped instead of splitting the query string.
     */
    @GET("/events_v1/api/routeStatistics")
    Call<List<RouteStatistics>> getRouteStatistics(@Query("searchText") String searchText);

    @POST("calnetec_v1/api/accounts/{userId}/password/reset")
    Call<Response<Void>> resetPassword(@Query("userId") String userId,
                                                  @Body Object resetObj);

    /**
     * Both values travel as query parameters with no body, and Call<Void> decodes no body, so
     * success is judged from the response status alone.
     */
    @POST("calnetec_v1/api/accounts/password/requestReset")
    Call<Void> requestResetCode(@Query("userId") String userId,
                                @Query("appContextId") String appContextId);

    /**
     * The account id is a primitive int here, so it can never be null, and the request carries an
     * activation token instead of an auth token; the reply is decoded with the same type as the
     * login calls.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/activateAndAuth")
    Call<LoginRequestResponse> activateAccount(
            @Path("accountId") int accountId,
            @Query("activationToken") String activationToken
    );

    /**
     * The user id is a String here, unlike the Integer ids of the account endpoints, and the body
     * object is sent exactly as the converter serializes it.
     */
    @POST("workerpresence_v1/api/workerpresence/{userId}/checkins")
    Call<WorkerPresenceCheckIn> checkinWorksite(
            @Path("userId") String userId,
            @Query("authTokenId") String authToken,
            @Body Object bodyCheckinWorksite
            );

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("publicreporting_v1/api/reports") // Content-Type: application/json;charset=UTF-8
    Call<Response<Void>> createReport(
            @Body Object bodyCreateReport
    );

    /**
     * No path is given, so the caller's URL replaces the base URL if absolute or is resolved
     * against it if relative; input and state are then appended as query parameters.
     */
    @GET
    Call<NLPResponse> getNlpResponse(
            @Url String url,
            @Query("input") String input,
            @Query("state") String stateAbbreviation
    );

    /**
     * Takes no filters, so the whole camera list comes back in one response.
     */
    @GET("cameras_v1/api/cameras")
    Call<List<TGCamera>> getCameraList();

    /**
     * The boxed id fills the path; a null id makes Retrofit throw before sending.
     */
    @GET("cameras_v1/api/cameras/{id}")
   Call<CameraLocationViews> getCameraViewImage (
            @Path("id") Integer id);


    /**
     * interface for getting list of favorites camera
     */

    @GET("calnetec_v1/api/accounts/{userId}/cameraViews")
    Call<List<FavCamera>> getFavoriteCameraList(
            @Path("userId") Integer userId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * interface for removing favorites camera
     */

    @DELETE("calnetec_v1/api/accounts/{userId}/cameraViews/{userCameraViewId}")
    Call<Response<Void>> removeFavoriteCamera(
            @Path("userId") Integer userId,
            @Path("userCameraViewId") Integer cameraViewId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * interface for creating favorite cameras
     */

    @POST("calnetec_v1/api/accounts/{userId}/cameraViews")
    Call<FavCamera> createFavoriteCamera(
            @Path("userId") Integer userId,
            @Query("authTokenId") String authTokenId,
            @Body FavCameraRequestBody favCameraRequestBody
    );

    /**
     * Each filter that is null is left out of the query, so a caller can filter by fips, route
     * designator or bounds alone, or by any mix of them.
     */
    @GET("fueling-stations_v1/fueling-stations")
    Call<List<TGFuelingStation>> getFuelingStations(
            @Query("fips") Integer fips,
            @Query("routeDesignator") String routeDesignator,
            @Query("bounds") String bounds
    );

    @GET("fueling-stations_v1/fueling-stations/geometryFilter")
    Call<List<TGFuelingStation>> getFuelingStationByGeometryFilter(
            @Body Object bodyObj
    );

    /**
     * Uses the same endpoint as getEventReportsList but returns an Observable, which Retrofit can
     * build only when an RxJava 3 call adapter factory is registered. Each subscription sends its
     * own request, and null filters are dropped from the query.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getRoadwayEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                      @Query("eventClassifications") String eventClassifications,
                                                      @Query("fips") Integer fips,
                                                      @Query("routeDesignator") String routeDesignator);

    /**
     * Adds minBeginDateOffset to the arguments of getNearByEventList, so the caller can bound the
     * begin-date offset from below as well as from above.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getFutureEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                     @Query("minBeginDateOffset") String minBeginDateOffset,
                                                     @Query("eventClassifications") String eventClassifications,
                                                     @Query("bounds") String bounds);

    /**
     * Filters by a single bounds string; compare getCurrentEventList, which sends the bounds as
     * separate numeric parameters.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getNearByEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                     @Query("eventClassifications") String eventClassifications,
                                                     @Query("bounds") String bounds);

    /**
     * Each map entry becomes its own query parameter named by its key, with the Double's string
     * form as its value; an entry with key k and value 34.5 adds k=34.5. Retrofit rejects a null
     * key or value in the map.
     */
    @GET("events_v1/api/eventReports")
    Observable<List<EventReport>> getCurrentEventList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                      @Query("eventClassifications") String eventClassifications,
                                                      @QueryMap Map<String, Double> boundsMap);

    /**
     * Handles the bounds map the same way as getCurrentEventList and also sends zoomLevel, which
     * is left out when null; it returns a Call rather than an Observable.
     */
    @GET("events_v1/api/eventMapFeatures")
    Call<List<EventMapFeature>> getCurrentEventMapFeatureList(@Query("maxBeginDateOffset") String maxBeginDateOffset,
                                                              @Query("eventClassifications") String eventClassifications,
                                                              @QueryMap Map<String, Double> boundsMap,
                                                              @Query("zoomLevel") Integer zoomLevel);

    /**
     * Sends the filter as a POST body instead of query parameters; like the other Observable
     * methods, it makes one request per subscription.
     */
    @POST("events_v1/api/eventReports/geometryFilter")
    Observable<List<EventReport>> getCustomRouteEventList(@Body Object bodyCreateReport);

    /**
     * The id is a String placed in the path, yet the response is decoded as a list, so the caller
     * reads the station from that list.
     */
    @GET("fueling-stations_v1/fueling-stations/{id}")
    Call<List<TGFuelingStation>> getFuelingStationById(
            @Path("id") String id
    );

    /**
     * The whole address comes from the caller, so when it is absolute no base URL path applies;
     * the response is decoded into a VideoStream.
     */
    @GET
    Call<VideoStream> getStreamingUrl(@Url String url);

    /**
     * Interface for removing favorite places
     */
    @DELETE("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<Response<Void>> removeFavoritePlaces(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * Interface for retrieving favorite routes
     */
    @GET("calnetec_v1/api/accounts/{accountId}/trips")
    Call<List<UserTrip>> getFavoriteRoutesList(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Query("embed") String embed,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken
    );

    /**
     * Interface for retrieving a favorite route by id
     */
    @GET("calnetec_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<UserTrip> getFavoriteRouteById(
            @Path("accountId") Integer accountId,
            @Path("tripPk") Integer tripPk,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Query("embed") String embed
    );

    /**
     * Interface for updating a favorite route by id
     */
    @PUT("calnetec_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<UserTrip> updateFavoriteRouteById(
            @Path("accountId") Integer accountId,
            @Path("tripPk") Integer tripPk,
            @Query("authTokenId") String authTokenId,
            @Body Object bodyObj
    );

    /**
     * Interface for making a custom route favorite
     */
    @POST("calnetec_v1/api/accounts/{accountId}/trips")
    Call<UserTrip> makeCustomRouteFavorite(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Body Object bodyObj
    );

    /**
     * Interface for removing favorite routes
     */
    @DELETE("calnetec_v1/api/accounts/{accountId}/trips/{tripPk}")
    Call<Response<Void>> removeFavoriteRoutes(
            @Path("accountId") Integer accountId,
            @Path("tripPk") Integer tripPk,
            @Query("authTokenId") String authTokenId
    );

    /**
     * Reads the same resource as getUserAccount but decodes the body directly into
     * UserAlertInformation.
     */
    @GET("calnetec_v1/api/accounts/{accountId}")
    Call<UserAlertInformation> getPublicAccountDetails(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * Same GET as getPublicAccountDetails, with the body decoded as PublicAccount inside a
     * Response type.
     */
    @GET("calnetec_v1/api/accounts/{accountId}")
    Call<Response<PublicAccount>> getUserAccount(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * PUTs to the same path that getPublicAccountDetails reads, and decodes the reply into the
     * same UserAlertInformation type.
     */
    @PUT("calnetec_v1/api/accounts/{accountId}")
    Call<UserAlertInformation> updatePublicAccountDetails(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Body Object body
    );

    /**
     * Returns the raw ResponseBody, so the caller parses it itself and must close it to release
     * the underlying connection.
     */
    @POST("calnetec_v1/api/accounts/createAccountAndLogin")
    Call<ResponseBody> registerAccount(
            @Query("appContextId") String appContextId,
            @Body Object registerAccountObject
    );

    /**
     * Hits the same endpoint as registerAccount and adds captchaToken and recaptchaAction as query
     * parameters; with both left null, Retrofit omits them and the request matches
     * registerAccount.
     */
    @POST("calnetec_v1/api/accounts/createAccountAndLogin")
    Call<ResponseBody> registerAccountRecaptcha(
            @Query("appContextId") String appContextId,
            @Query("captchaToken") String captchaToken,
            @Query("recaptchaAction") String recaptchaAction,
            @Body Object registerAccountObject
    );

    /**
     * Credentials go in the body and only appContextId goes in the query, so the credentials do
     * not appear in the URL.
     */
    @POST("calnetec_v1/api/authTokens")
    Call<LoginRequestResponse> makeLogin(
            @Query("appContextId") String appContextId,
            @Body Object loginObject
    );

    /**
     * Same request as makeLogin, plus two captcha query parameters that are omitted when null.
     */
    @POST("calnetec_v1/api/authTokens")
    Call<LoginRequestResponse> makeLoginRecaptcha(
            @Query("appContextId") String appContextId,
            @Query("captchaToken") String captchaToken,
            @Query("recaptchaAction") String action,
            @Body Object loginObject
    );

    /**
     * The token to delete fills the path, percent-encoded, and no separate authTokenId query
     * parameter is sent.
     */
    @DELETE("calnetec_v1/api/authTokens/{authTokenId}")
    Call<Response<Void>> deleteAuthToken(
            @Path("authTokenId") String authTokenId
    );

    /**
     * Sends no body; the account id in the path and appContextId in the query are the only inputs.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/sendAccountActivationEmail")
    Call<Response<Void>> sendActivationEmail(
            @Path("accountId") Integer accountId,
            @Query("appContextId") String appContextId
    );

    /**
     * Needs both authTokenId and appContextId in the query alongside the new email in the body.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/settings/email/change")
    Call<Response<Void>> updateEmail(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Query("appContextId") String appContextId,
            @Body Object emailObj
    );

    /**
     * PUTs to the same settings/basic path that getUserType reads with GET.
     */
    @PUT("calnetec_v1/api/accounts/{accountId}/settings/basic")
    Call<Response<Void>> updateName(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Body Object firstLastNameObj
    );

    @HTTP(method = "DELETE", path = "calnetec_v1/api/accounts/{accountId}", hasBody = true)
    Call<Response<Void>> deleteAccount(
            @Path("accountId") Integer accountId,
            @Body Object passwordObj
    );

    /**
     * POSTs the mobile number body to sms/change; verifyMobileCode uses the sibling sms/verify
     * path and sends the code as a query parameter.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/settings/sms/change")
    Call<Response<Void>> getPhoneVerificationCode(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Query("appContextId") String appContextId,
            @Body Object mobileNumberObj
    );

    /**
     * The code goes in the query and there is no body, so it is percent-encoded into the URL.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/settings/sms/verify")
    Call<Response<Void>> verifyMobileCode(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Query("verificationCode") String verificationCode
    );

    /**
     * Sends only the password body under the account path, with no authTokenId query value.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/changePassword")
    Call<Response<Void>> updatePassword(
            @Path("accountId") Integer accountId,
            @Body Object passwordObj
    );

    /**
     * Reads the settings/basic resource that updateName writes.
     */
    @GET("calnetec_v1/api/accounts/{accountId}/settings/basic")
    Call<UserTypeInformation> getUserType(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * Needs neither an account id nor a token.
     */
    @GET("calnetec_v1/api/mobileCarriers")
    Call<List<MobileCarrier>> getMobileCarriers();

    /**
     * With encoded set, Retrofit puts the token into the URL without percent-encoding, so a token
     * containing reserved characters must be encoded by the caller first. The list variant takes
     * embed and the token in the opposite order, and since both are Strings, swapping them at a
     * call site compiles but sends wrong values.
     */
    @GET("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<UserPlaces> getFavoritePlaceById(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Query("embed") String embed
    );

    /**
     * Same encoded-token rule as getFavoritePlaceById; embed comes before the token here.
     */
    @GET("calnetec_v1/api/accounts/{accountId}/customAreas")
    Call<List<UserPlaces>> getFavoritePlacesList(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Query("embed") String embed,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken
    );

    /**
     * Mirrors makeCustomRouteFavorite, but under customAreas, and decodes the created place.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/customAreas")
    Call<UserPlaces> makeCustomPlaceFavorite(
            @Path("accountId") Integer accountId,
            @Query("authTokenId") String authTokenId,
            @Body Object bodyObj
    );

    /**
     * Mirrors updateFavoriteRouteById, using customAreaId in place of the trip key.
     */
    @PUT("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}")
    Call<UserPlaces> updateFavoritePlaceById(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Query("authTokenId") String authTokenId,
            @Body Object bodyObj
    );

    /**
     * Despite the update name, this is a POST whose body replaces or creates the trip's schedule;
     * removeTravelTimeMessageSchedule deletes that same path.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/trips/{tripId}/travelTimeMessageSchedule")
    Call<TravelTimeMessageSchedule> updateTravelTimeMessageSchedule(
            @Path("accountId") Integer accountId,
            @Path("tripId") Integer tripId,
            @Query("authTokenId") String authTokenId,
            @Body Object bodyObj
    );

    /**
     * Same path as updateTravelTimeMessageSchedule, sent with DELETE and no body.
     */
    @DELETE("calnetec_v1/api/accounts/{accountId}/trips/{tripId}/travelTimeMessageSchedule")
    Call<Response<Void>> removeTravelTimeMessageSchedule(
            @Path("accountId") Integer accountId,
            @Path("tripId") Integer tripId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * Trip alert schedules form a set with the create and update methods below; all three send the
     * token unencoded.
     */
    @GET("calnetec_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules")
    Call<List<AlertSchedule>> getAlertScheduleForTrip(
            @Path("accountId") Integer accountId,
            @Path("tripId") Integer tripId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken
    );

    /**
     * Creates a schedule under the trip and decodes the single created AlertSchedule.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules")
    Call<AlertSchedule> createAlertScheduleForTrip(
            @Path("accountId") Integer accountId,
            @Path("tripId") Integer tripId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Body Object bodyObj
    );

    /**
     * Adds the schedule id as a third path segment; all three ids are boxed, and a null one makes
     * Retrofit throw.
     */
    @PUT("calnetec_v1/api/accounts/{accountId}/trips/{tripId}/alertSchedules/{alertScheduleId}")
    Call<AlertSchedule> updateAlertScheduleForTrip(
            @Path("accountId") Integer accountId,
            @Path("tripId") Integer tripId,
            @Path("alertScheduleId") Integer alertScheduleId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Body Object bodyObj
    );

    /**
     * Same shape as getAlertScheduleForTrip, keyed by customAreaId instead of tripId.
     */
    @GET("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules")
    Call<List<AlertSchedule>> getAlertScheduleForPlace(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken
    );

    /**
     * Place counterpart of createAlertScheduleForTrip.
     */
    @POST("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules")
    Call<AlertSchedule> createAlertScheduleForPlace(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Body Object bodyObj
    );

    /**
     * Place counterpart of updateAlertScheduleForTrip, with the same three path ids.
     */
    @PUT("calnetec_v1/api/accounts/{accountId}/customAreas/{customAreaId}/alertSchedules/{alertScheduleId}")
    Call<AlertSchedule> updateAlertScheduleForPlace(
            @Path("accountId") Integer accountId,
            @Path("customAreaId") Integer customAreaId,
            @Path("alertScheduleId") Integer alertScheduleId,
            @Query("authTokenId") String authTokenId,
            @Query(value = "firebaseRegistrationToken", encoded = true) String firebaseRegistrationToken,
            @Body Object bodyObj
    );

    /**
     * Reads the same checkins path that checkinWorksite POSTs to and checkoutWorksite DELETEs.
     */
    @GET("workerpresence_v1/api/workerpresence/{accountId}/checkins")
    Call<List<WorkerPresenceCheckIn>> getAllCheckins(
            @Path("accountId") String accountId,
            @Query("authTokenId") String authTokenId
    );

    /**
     * The DELETE names the check-in to remove through the situationId query value rather than a
     * path segment or a body.
     */
    @DELETE("workerpresence_v1/api/workerpresence/{accountId}/checkins")
    Call<Response<Void>> checkoutWorksite(
            @Path("accountId") String accountId,
            @Query("authTokenId") String authTokenId,
            @Query("situationId") String situationId
    );

    /**
     * The captcha token goes in the query and the feedback in the body; the captcha value is
     * omitted when null.
     */
    @POST("eventfeedback_v1/freeText")
    Call<FreeTextFeedbackResponse> reportBrokenCamera(
            @Query("captchaToken") String captchaToken,
            @Body Object bodyObj
    );

    /**
     * The path placeholder is named trips but is filled from the integer id argument.
     */
    @GET("oversize-load-check-in_v1/api/oversizeLoads/{trips}")
    Call<OverSizedObject> getOverSizedRemainingLoadLocation(@Path("trips") Integer id);

    /**
     * Issues a POST carrying the body, not a GET, and decodes the server's feedback reply.
     */
    @POST("oversize-load-check-in_v1/api/trips/{id}/feedback")
    Call<FeedbackResponse> getOverSizedTripFeedback(@Path("id") Integer id, @Body Object bodyObj);

    /**
     * Position is sent as query parameters on a POST with no body; any null value, such as a
     * missing heading, is left out of the URL.
     */
    @POST("oversize-load-check-in_v1/api/trips/{id}/locations")
    Call<OverSizedLoadLocation> updateOverSizedLoadLocation(@Path("id") Integer id, @Query("lat") Double lat, @Query("lon") Double lon, @Query("heading") Integer heading);

    /**
     * The new status travels as a query value on a PUT with no body, and the reply is decoded as a
     * Permit.
     */
    @PUT("oversize-load-check-in_v1/api/trips/{id}/updateStatus")
    Call<Permit> updateOverSizedLoadStatus(@Path("id") Integer id, @Query("statusUpdate") String statusUpdate);

    /**
     * The permit number fills the trip path segment, percent-encoded, and the POST has no body.
     */
    @POST("oversize-load-check-in_v1/api/trips/{permitNumber}")
    Call<Permit> validateOverSizedLoadPermit(@Path("permitNumber") String permitNumber);
}
