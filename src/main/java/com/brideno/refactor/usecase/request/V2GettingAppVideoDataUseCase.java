package com.brideno.refactor.usecase.request;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

import java.util.Map;

/**
 * The app's video list from the content API on the API base URL (property ContentAPI picks V1 or V2).
 */
public class V2GettingAppVideoDataUseCase extends GettingVideoDataUseCase {

    @Override
    protected int getTimeOutRequest() {
        return 30000;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> params = RequestUseCase.getDefaultHeaders();
        params.put("accept", "application/json");
        params.put("x-api-key", getApiKey());
        return params;
    }

    @Override
    protected String getApiKey() {
        return IntegrationVidApp.apiKey;
    }

    @Override
    public String getUrl() {
        return IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/videos";
    }
}
