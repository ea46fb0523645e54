/*
 * Builds the device-description body with getDefaultParams and posts it to the customer's devices
 * endpoint. The app id and external customer id are read when the request is built, so the
 * customer must already be known.
 */
package com.brideno.usecase;

import android.content.Context;
import android.provider.Settings;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Registers this device with the signed-in customer's account.
 */
public class AddLoggedInDeviceUseCase extends RetrofitRequestUseCase<Object, Map<String, String>> {

    public AddLoggedInDeviceUseCase(Map<String, String> params) {
        super(params);
    }

    public static Map<String, String> getDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // ANDROID_ID may come back null, and it is sent as an empty string then, so the body
        // always has all five keys.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("DeviceId", deviceId == null ? "" : deviceId);
        params.put("DeviceName", GetPropertiesApp.getDeviceType());
        params.put("Platform", "Android");
        // The version is turned into text because the body map holds only strings.
        params.put("AppVersion", String.valueOf(GetPropertiesApp.getCurrentVersionApp()));
        params.put("OsVersion", GetPropertiesApp.getOSVersion());
        return params;
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        // Retrofit delivers the answer to the callback passed to enqueue by execute, so this
        // method only builds the call.
        return getService().addLoggedInDevice(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), getParams());
    }
}
