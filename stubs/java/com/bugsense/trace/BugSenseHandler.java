// Stand-in for the BugSense crash-report SDK (discontinued, not served by Maven Central). It
// keeps the session's extra data and writes reported exceptions to the log; nothing is sent.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BugSenseHandler {
    private static final Map<String, String> extraData = new HashMap<>();
    private static String apiKey;

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
        Log.d("BugSense", "session started for " + (context != null ? context.getPackageName() : "?"));
    }

    public static void addCrashExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static void sendException(Exception e) {
        Log.e("BugSense", "exception " + extraData, e);
    }
}
