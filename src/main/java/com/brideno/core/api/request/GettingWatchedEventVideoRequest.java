/*
 * Asks for the watched-event record of one video. It combines the video id and source id given at
 * construction with the app id, customer id, data source and device time zone, then lets
 * configured custom entries override any of these query values.
 */
package com.brideno.core.api.request;

import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchedEventVideoRequest
        extends RetrofitRequestUseCase<EventsResponse, String> {
    /**
     * Kept separately even though the same id is also handed to the base class as the request
     * param.
     */
    private String videoId;
    private String sourceId;

    public GettingWatchedEventVideoRequest(String videoId, String sourceId) {
        super(videoId);
        this.videoId = videoId;
        this.sourceId = sourceId;
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        String appId = LVATabUtilities.getAppId();
        String externalCustomerId = Utilities.getExternalCustomerID();
        // Short name of the device's zone, the daylight name while daylight saving is in effect.
        String userTimeZone = DateOnBackgroundHelper.getTimezone();
        String dataSource = LVATabUtilities.getDataSource();
        // Unlike the favourites and watchlist requests, no access token is added here; every key
        // is put unconditionally, whatever its value.
        Map<String, String> overridingParams = new ArrayMap<>();
        overridingParams.put("DataSource", dataSource);
        overridingParams.put("UserTimeZone", userTimeZone);
        overridingParams.put("ItemId", videoId);
        overridingParams.put("SourceId", sourceId);
        Map<String, String> customUrl = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if (customUrl != null) {
            // Applied after the four fixed keys, so for example a custom UserTimeZone entry
            // replaces the device zone.
            overridingParams.putAll(customUrl);
        }
        return getService().getWatchedEventVideoRequest(appId,
                externalCustomerId,
                overridingParams);

    }
}
