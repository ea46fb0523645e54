/*
 * Wraps a request and reissues it on failure. Each attempt gets a fresh request from
 * onCreateRequest, and shouldRetry decides whether a failed answer is worth another try. With
 * maxRetries 2 there are at most three attempts. The callback hears only the final answer, and
 * after cancel it hears nothing.
 */
package com.brideno.usecase;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a request and, while an answer fails (no answer, or not 2xx) and shouldRetry agrees,
 * runs it again, up to maxRetries more times. The last answer goes to the callback.
 */
public abstract class BaseAutoRetryRequest<R, P> {
    private final int maxRetries;
    /**
     * Holds only the latest attempt, so cancel stops the attempt currently in flight.
     */
    private RetrofitRequestUseCase<R, P> currentRequest;
    private boolean cancelled;

    public BaseAutoRetryRequest(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    protected abstract RetrofitRequestUseCase<R, P> onCreateRequest(P params);

    protected abstract boolean shouldRetry(Call<R> call, Response<R> response);

    public void execute(P params, Callback<R> callback) {
        // Clears an earlier cancel so the same object can be executed again.
        cancelled = false;
        run(params, callback, 0);
    }

    private void run(final P params, final Callback<R> callback, final int retried) {
        // A new request object per attempt avoids reusing a Retrofit call that has already run.
        currentRequest = onCreateRequest(params);
        currentRequest.execute(new Callback<R>() {
            @Override
            public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                if (cancelled) {
                    return;
                }
                // A 2xx answer is passed on at once; shouldRetry is asked only about failed
                // answers and only while attempts remain.
                if (!response.isSuccessful() && retried < maxRetries && shouldRetry(call, response)) {
                    run(params, callback, retried + 1);
                } else if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                if (cancelled || call.isCanceled()) {
                    return;
                }
                // The response is null here because no answer was received.
                if (retried < maxRetries && shouldRetry(call, null)) {
                    run(params, callback, retried + 1);
                } else if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
    }
}
