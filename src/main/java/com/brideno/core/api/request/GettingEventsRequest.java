/*
 * Requests events from the start of today up to the date helper's sixty-days-ahead value. It
 * passes that range, plus any configured custom query entries, as one map to getEventsRequest
 * together with the app id and external customer id.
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

public class GettingEventsRequest extends RetrofitRequestUseCase<EventsResponse, Void> {
    public GettingEventsRequest() {
        // No parameters are needed, so the base class is given null.
        super(null);
    }

    @Override
    protected Call<EventsResponse> request(Callback<EventsResponse> callback) {
        Map<String, String> overridingParams = new ArrayMap<>();
        String today = DateOnBackgroundHelper.getStartingTodayDateString();
        String future = DateOnBackgroundHelper.getNext60DaysFromTodayDate();
        overridingParams.put("StartDate", today);
        overridingParams.put("EndDate", future);

        Map<String, String> customUrl = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if (customUrl != null) {
            // Custom entries are added after the dates, so a custom StartDate or EndDate key
            // replaces the computed one.
            overridingParams.putAll(customUrl);
        }
        return getService().getEventsRequest(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(),
                overridingParams);
    }
}
