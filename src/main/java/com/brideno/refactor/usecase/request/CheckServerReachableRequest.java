/*
 * Sends a GET to a caller-supplied URL through Retrofit and keeps the pending call so dispose can
 * cancel it; didEndLiveStream inspects a failed response for an ended live stream.
 */
package com.brideno.refactor.usecase.request;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class CheckServerReachableRequest {
    private Call<Object> request;

    public void execute(Callback<Object> callback, String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API.URL_BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        API api = retrofit.create(API.class);
        // @Url makes the caller's absolute URL replace the base URL, which the builder still
        // requires.
        request = api.call(url);
        request.enqueue(callback);
    }

    public interface API {
        String URL_BASE = "https://viapp/";

        @GET
        Call<Object> call(@Url String url);
    }

    public boolean didEndLiveStream(Response<Object> response) {
        ResponseBody errorResponse = response.errorBody();
        if (errorResponse != null) {
            try {
                // Expects a body shaped like {"error": {"type": ...}}; a missing body, unparsable
                // text or absent keys all end in false.
                JSONObject jsObj = new JSONObject(errorResponse.string());
                String errorType = jsObj.getJSONObject("error").getString("type");
                return errorType.equals("live_stream_inactive");
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void dispose() {
        if (request != null) request.cancel();
    }
}
