package com.brideno.core;

/**
 * Start of an app whose content comes from DAP. Its collections and videos arrive through the
 * app server's lists like every other data source, so only the data source is checked here.
 */
public class IntegrationDAP {
    public static final String DAP = "DAP";

    public static void init() {
        if (DAP.equals(LVATabUtilities.getDataSource())) {
            android.util.Log.d("BRIDENO", "DAP app: content from the app server lists");
        }
    }
}
