package com.brideno.usecase;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether a Google Play order was already recorded. The answer is a list of the
 * purchases saved under that order id; an empty list means it still has to be saved.
 */
public class SavedSuccessPurchaseUseCase extends RetrofitRequestUseCase<List<Object>, String> {

    public interface EmptyResponse {
        void onCallBack(boolean isEmptyResponse);
    }

    public SavedSuccessPurchaseUseCase(String orderId) {
        super(orderId);
    }

    @Override
    protected Call<List<Object>> request(Callback<List<Object>> callback) {
        return getService().getSavedPurchases(LVATabUtilities.getAppId(), getParams());
    }

    /**
     * The callback runs only when the server answered; a failed request leaves the purchase for
     * the next check.
     */
    public static void isSaveSuccessPurchase(String orderId, final EmptyResponse emptyResponse) {
        new SavedSuccessPurchaseUseCase(orderId).execute(new Callback<List<Object>>() {
            @Override
            public void onResponse(@NonNull Call<List<Object>> call, @NonNull Response<List<Object>> response) {
                if (response.isSuccessful() && emptyResponse != null) {
                    emptyResponse.onCallBack(response.body() == null || response.body().isEmpty());
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Object>> call, @NonNull Throwable t) {
            }
        });
    }
}
