package com.brideno.refactor.usecase.request;

import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Records a Google Play purchase on the app's server, which creates or updates the customer.
 */
public class SavePurchaseUseCase extends RetrofitRequestUseCase<SavePurchaseResponse, SavePurchaseBody> {
    public SavePurchaseUseCase(SavePurchaseBody body) {
        super(body);
    }

    @Override
    protected Call<SavePurchaseResponse> request(Callback<SavePurchaseResponse> callback) {
        return getService().savePurchase(getParams());
    }
}
