package com.brideno.usecase.passport;

import com.brideno.usecase.RetrofitRequestUseCase;

/**
 * A request of the passport API (the passport is what other requests are authorised with).
 */
public abstract class BasePassportRequest<R, P> extends RetrofitRequestUseCase<R, P> {
    public BasePassportRequest(P params) {
        super(params);
    }
}
