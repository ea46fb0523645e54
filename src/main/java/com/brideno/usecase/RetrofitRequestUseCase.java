/*
 * Runs requests against ApiService through one shared Retrofit client. Subclasses supply request,
 * execute enqueues it after cancelling any earlier call, and answers are posted to the main
 * thread. The client is rebuilt only when the base URL changes.
 */
package com.brideno.usecase;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brideno.core.IntegrationVidApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.usecase.request.RequestUseCase;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One call of the app server's customer API (ApiService). The subclass builds the call from its
 * params; the answer reaches the callback on the main thread. Every call carries the app's
 * default headers, the API key and, where a passport is required, the passport id.
 */
public abstract class RetrofitRequestUseCase<R, P> {
    /**
     * Shared by all requests and guarded by the synchronized getApiService.
     */
    private static ApiService service;
    /**
     * Remembers which base URL the cached service was built for.
     */
    private static String serviceBaseUrl;

    private P params;
    private Call<R> call;

    public RetrofitRequestUseCase(P params) {
        this.params = params;
    }

    protected abstract Call<R> request(Callback<R> callback);

    public P getParams() {
        return params;
    }

    public void setParams(P params) {
        this.params = params;
    }

    public void execute(Callback<R> callback) {
        cancel();
        // The subclass only builds the call; enqueue sends it and routes the answer to the
        // callback.
        call = request(callback);
        call.enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    protected ApiService getService() {
        return getApiService();
    }

    public static synchronized ApiService getApiService() {
        String baseUrl = IntegrationVidApp.apiBaseURL;
        // A change of IntegrationVidApp.apiBaseURL triggers a rebuild, so later calls go to the
        // new server.
        if (service == null || !baseUrl.equals(serviceBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The interceptor runs on every request, so header values read here are
                        // always the current ones.
                        Request.Builder builder = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : RequestUseCase.getDefaultHeaders().entrySet()) {
                            builder.header(header.getKey(), header.getValue());
                        }
                        // The key header is always sent, empty when no key is set.
                        builder.header("x-api-key", TextUtils.isEmpty(IntegrationVidApp.apiKey) ? "" : IntegrationVidApp.apiKey);
                        String passportId = SharedPreferences.getPassportId();
                        // The passport header is added only when the feature asks for it and an id
                        // is stored.
                        if (ConditionUsingFeature.requirePassportInHeaderForAllAPI() && !TextUtils.isEmpty(passportId)) {
                            builder.header("Passport-Id", passportId);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            serviceBaseUrl = baseUrl;
        }
        return service;
    }
}
