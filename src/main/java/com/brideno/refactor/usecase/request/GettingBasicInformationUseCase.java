/*
 * Fetches the app's basic information as a JSON array and flattens every object in it into one
 * key-value map. The request targets the app base URL with the app id and sends the app key, not
 * the API key, as x-api-key.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.utilities.IssueLoggingReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingBasicInformationUseCase extends GettingArrayResponseUseCase<Map<String, String>> {

    @Override
    protected String getNameCacheKey() {
        return "information";
    }

    @Override
    protected String getTag() {
        return "information";
    }

    @Override
    protected int getTimeOutRequest() {
        return 30000;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> params = RequestUseCase.getDefaultHeaders();
        params.put("content-type", "application/json");
        params.put("accept", "application/json");
        params.put("x-api-key", getApiKey());
        return params;
    }

    @Override
    protected Map<String, String> parseData(JSONArray obj) {
        Log.e("BRIDENO", "getAppBasicInformation Response - ");
        try {
            Map<String, String> result = new HashMap<>();

            // Later objects overwrite earlier keys: [{"a":"1"},{"a":"2","b":"3"}] becomes {a=2,
            // b=3}, and an empty array gives an empty map.
            for (int i = 0; i < obj.length(); i++) {
                for (Iterator<String> iter = obj.getJSONObject(i).keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    result.put(key, obj.getJSONObject(i).getString(key));
                }

            }
            return result;
        } catch (JSONException ex) {
            // A JSON error discards the partial map and the method returns null, so callers see
            // null rather than an empty map.
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(ex);
        }
        return null;
    }

    @Override
    protected String getApiKey() {
        // Distinct from the API key used by the purchase requests; getHeaders sends this value in
        // the x-api-key header.
        return IntegrationVidApp.appKey;
    }

    @Override
    public String getUrl() {
        return IntegrationVidApp.appBaseURL + "/api2_get_appbasicinfo.php?appId=" + LVATabUtilities.getAppId();
    }
}
