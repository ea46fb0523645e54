package com.brideno.refactor.usecase.base;

/**
 * Result of a Volley request use case, delivered on the main thread.
 */
public interface VolleyResponseCallback<T> {
    void onNext(T result);

    void onError(Throwable throwable);

    void onComplete();
}
