package com.brideno.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

/**
 * Points Sentry at the app's project once the app's data is loaded: the DSN is the app property
 * "SentryDSN"; without it reports stay off. The app id and data source go on every report.
 */
public class SentryHelper {

    public static void setupDSNSentry(Context context) {
        String dsn = LVATabUtilities.getAppProperty("SentryDSN");
        if (context != null && !TextUtils.isEmpty(dsn)) {
            SentryAndroid.init(context, options -> options.setDsn(dsn));
        }
        Sentry.setTag("AppId", LVATabUtilities.getAppId());
        Sentry.setTag("DataSource", LVATabUtilities.getDataSource());
    }
}
