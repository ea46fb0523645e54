/*
 * Base for network use cases. execute stores the callback and has the subclass build and send the
 * request, and dispose drops the callback and cancels queued requests that carry this use case's
 * tag. Subclasses supply the URL, tag, cache key and API key.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.usecase.base.VolleyResponseCallback;
import com.brideno.utilities.IssueLoggingReport;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestUseCase<T, Params> {

    protected VolleyResponseCallback<T> responseCallback;

    protected abstract void buildUseCaseObservable(Params params);

    protected abstract String getNameCacheKey();

    protected abstract String getTag();

    protected abstract String getApiKey();

    protected String getNameCacheKeyTemp() {
        // For example, Tab yields Tab-temp.
        return String.format("%s-%s", getNameCacheKey(), "temp");
    }

    public abstract String getUrl();

    public void execute(VolleyResponseCallback<T> observer, Params params) {
        // A null observer starts nothing and is only reported.
        if (observer != null) {
            responseCallback = observer;
            buildUseCaseObservable(params);
        } else
            IssueLoggingReport.logReportIssue(new IllegalArgumentException("API call twice before it is completed" + getUrl()));
    }

    public void dispose() {
        responseCallback = null;
        // Cancels every request in the shared queue with this tag, including those of other
        // instances that use the same tag.
        LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
    }

    protected Map<String, String> getHeaders() {
        return getDefaultHeaders();
    }

    /**
     * Builds a new map on each call, so callers may add to it.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Version", String.valueOf(GetPropertiesApp.getCurrentVersionApp()));
        headers.put("Code-Version", GetPropertiesApp.getCodeVersion());
        headers.put("Device-Type", GetPropertiesApp.getDeviceType());
        headers.put("Os-Version", GetPropertiesApp.getOSVersion());
        return headers;
    }
}
