/*
 * Declares the server's customer API as Retrofit calls, which RetrofitRequestUseCase builds with
 * its shared client. Each {name} in a path is filled from the matching @Path argument, and @Query
 * and @QueryMap entries become URL parameters. Paths have no leading slash, so they resolve under
 * the base URL. The sign-in, passport and purchase endpoints carry no app id in the path. All
 * other endpoints are scoped by app id, and most of them also by customer id.
 */
package com.brideno.usecase;

import com.brideno.core.File;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's customer API, relative to IntegrationVidApp.apiBaseURL.
 */
public interface ApiService {

    /**
     * The sign-in endpoint answers with a LoginResponse built from the posted body.
     */
    @POST("customers/login")
    Call<LoginResponse> login(@Body LoginBody body);

    /**
     * Issues a new passport; AutoRefreshPassportHandler calls this with the stored sign-in details
     * when the current passport is refused.
     */
    @POST("passport")
    Call<PassportResponse> postPassport(@Body PostPassportBody body);

    @POST("purchases")
    Call<SavePurchaseResponse> savePurchase(@Body SavePurchaseBody body);

    /**
     * Lists purchases recorded under an order id; SavedSuccessPurchaseUseCase treats an empty list
     * as not yet saved.
     */
    @GET("{appId}/purchases")
    Call<List<Object>> getSavedPurchases(@Path("appId") String appId,
                                         @Query("OriginalTransactionId") String orderId);

    /**
     * The body is the string map built by AddLoggedInDeviceUseCase.getDefaultParams.
     */
    @POST("{appId}/customers/{customerId}/devices")
    Call<Object> addLoggedInDevice(@Path("appId") String appId, @Path("customerId") String customerId,
                                   @Body Map<String, String> body);

    /**
     * The body map mixes strings and numbers, as ProgressTrackingUseCase builds it, and Gson
     * writes it as a JSON object.
     */
    @PUT("{appId}/customers/{customerId}/progress")
    Call<Object> progressTracking(@Path("appId") String appId, @Path("customerId") String customerId,
                                  @Body Map<String, Object> body);

    @GET("{appId}/comments")
    Call<CommentsRepository> getAllComments(@Path("appId") String appId,
                                            @Query("DataSource") String dataSource,
                                            @Query("ItemId") String itemId,
                                            @Query("SourceId") String sourceId,
                                            @Query("Type") String type);

    @PUT("{appId}/comments")
    Call<CommentsRepository> putComment(@Path("appId") String appId, @Body CommentBody body);

    /**
     * The query map carries the event filters chosen by the caller.
     */
    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getEventsRequest(@Path("appId") String appId, @Path("customerId") String customerId,
                                          @QueryMap Map<String, String> params);

    /**
     * Same filters as getEventsRequest, limited to events the customer has watched.
     */
    @GET("{appId}/customers/{customerId}/events/watched")
    Call<EventsResponse> getWatchedEventVideoRequest(@Path("appId") String appId, @Path("customerId") String customerId,
                                                     @QueryMap Map<String, String> params);

    @PUT("{appId}/customers/{customerId}/events")
    Call<MarkVideoAsCompleteResponse> putMarkVideoAsComplete(@Path("appId") String appId, @Path("customerId") String customerId,
                                                             @Body MarkVideoAsCompleteBody body);

    /**
     * The favourites list uses the same customer path as the watchlist, with its own resource
     * name.
     */
    @GET("{appId}/customers/{customerId}/favourites")
    Call<FavouritesResponse> getFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @QueryMap Map<String, String> params);

    @PUT("{appId}/customers/{customerId}/favourites")
    Call<FavouritesResponse> putFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    /**
     * The item to remove goes in the path, and extra filters go in the query map.
     */
    @DELETE("{appId}/customers/{customerId}/favourites/{itemId}")
    Call<Object> deleteFavorite(@Path("appId") String appId, @Path("customerId") String customerId,
                                @Path("itemId") String itemId, @QueryMap Map<String, String> params);

    @GET("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> getWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @QueryMap Map<String, String> params);

    @PUT("{appId}/customers/{customerId}/watchlist")
    Call<WatchlistResponse> putWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                         @Body BrowseBody body);

    /**
     * Removes one watchlist item named in the path, like deleteFavorite.
     */
    @DELETE("{appId}/customers/{customerId}/watchlist/{itemId}")
    Call<Object> deleteWatchlist(@Path("appId") String appId, @Path("customerId") String customerId,
                                 @Path("itemId") String itemId, @QueryMap Map<String, String> params);

    /**
     * Returns the files attached to the item id, filtered by data source.
     */
    @GET("{appId}/files/{id}")
    Call<List<File>> getFiles(@Path("appId") String appId, @Path("id") String id,
                              @Query("DataSource") String dataSource);
}
