/*
 * Adds passport checking to a request. execute wraps the caller's callback so that each answer is
 * first shown to the handler registered by addAutoRefreshPassportId. An invalid-passport answer
 * starts a renewal instead of reaching the caller, and failures and other answers pass straight
 * through.
 */
package com.brideno.usecase;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A request that can renew an expired passport: when the added handler finds the answer says the
 * passport is invalid, a new passport is asked for and the handler repeats or fails the request.
 */
public abstract class BaseLogicRetrofitRequest<R, P> extends RetrofitRequestUseCase<R, P> {
    protected Callback<R> callback;
    protected Call<R> requestCalling;
    private AutoRefreshPassportHandler<R> autoRefreshPassportHandler;

    public BaseLogicRetrofitRequest(P params) {
        super(params);
    }

    protected void addAutoRefreshPassportId(AutoRefreshPassportHandler<R> handler) {
        this.autoRefreshPassportHandler = handler;
    }

    @Override
    public void execute(Callback<R> callback) {
        // Cancels any call still running so that only one call per object is in flight.
        cancel();
        this.callback = callback;
        Callback<R> checkingCallback = new Callback<R>() {
            @Override
            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                // Without a handler every answer passes through unchanged. An invalid-passport
                // answer is held back, and the handler's completion callbacks must repeat or fail
                // the request.
                if (autoRefreshPassportHandler != null && autoRefreshPassportHandler.isInvalidPassport(response)) {
                    autoRefreshPassportHandler.refreshPassportId();
                } else if (BaseLogicRetrofitRequest.this.callback != null) {
                    BaseLogicRetrofitRequest.this.callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                if (BaseLogicRetrofitRequest.this.callback != null) {
                    BaseLogicRetrofitRequest.this.callback.onFailure(call, t);
                }
            }
        };
        // The checking callback is what Retrofit notifies, so the caller always hears through it.
        requestCalling = request(checkingCallback);
        requestCalling.enqueue(checkingCallback);
    }

    @Override
    public void cancel() {
        // Cancels this class's own call, which is separate from the call field in the superclass.
        if (requestCalling != null) {
            requestCalling.cancel();
            requestCalling = null;
        }
    }
}
