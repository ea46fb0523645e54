package com.brideno.utilities;

import android.util.Log;

import io.sentry.Sentry;
import retrofit2.Call;

/**
 * Reports problems to Sentry: details are added as extras, then logReportIssue sends the error
 * with the details gathered so far.
 */
public class IssueLoggingReport {
    private static final String TAG = "IssueLoggingReport";

    public static void addLoggingError(String key, String value) {
        Log.d(TAG, key + ": " + value);
        Sentry.setExtra(String.valueOf(key), String.valueOf(value));
    }

    /**
     * Records the method and URL of a failed Retrofit request.
     */
    public static void addLoggingError(Call<?> call) {
        if (call == null || call.request() == null) {
            return;
        }
        addLoggingError("Method", call.request().method());
        addLoggingError("URL", call.request().url().toString());
    }

    /**
     * Like addLoggingError(Call), without the query, which may carry the customer's details.
     */
    public static void addLoggingErrorForLogin(Call<?> call) {
        if (call == null || call.request() == null) {
            return;
        }
        addLoggingError("Method", call.request().method());
        addLoggingError("URL", call.request().url().newBuilder().query(null).build().toString());
    }

    public static void logReportIssue(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, "logReportIssue: " + throwable);
        Sentry.captureException(throwable);
    }
}
