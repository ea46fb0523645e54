package com.brideno.refactor.usecase.request;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

import java.util.Map;

/**
 * The app's tab list from the older content API on the app base URL (property ContentAPI picks V1 or V2).
 */
public class V1GettingAppTabDataUseCase extends GettingTabDataUseCase {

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
        return IntegrationVidApp.appKey;
    }

    @Override
    public String getUrl() {
        return IntegrationVidApp.appBaseURL + "/api2_get_apptabs.php?appId=" + LVATabUtilities.getAppId();
    }
}
