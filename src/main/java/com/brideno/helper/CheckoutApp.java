/*
 * Static checks for the running app id, login state, and whether the current network may be used.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;

public class CheckoutApp {

	public static boolean runningApp(String appName) {
		return LVATabUtilities.getAppId().equals(appName);
	}

	public static boolean loggedIn() {
		return !TextUtils.isEmpty(Utilities.getExternalCustomerID());
	}


	/**
	 * Allowed when connected and either on Wi-Fi or with the Wi-Fi-only download setting off; on
	 * mobile data with that setting on it returns false.
	 */
	public static boolean canUseCurrentInternetInApp() {
		return LVATabUtilities.isConnected() && (LVATabUtilities.isConnectedWifi() || !SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context));
	}

}
