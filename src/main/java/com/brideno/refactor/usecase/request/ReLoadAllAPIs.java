/*
 * Restarts the product, tab and video downloads and writes their results into shared static state.
 * Products go to the billing handler, tabs and videos go to LVATabUtilities, and preview ids from
 * tabs and videos are merged into one list. Each download is held in a field that is non-null only
 * while its request runs, which stops a second reload of the same kind from starting. Completion
 * disposes the use case and clears the field. For tabs and videos it also broadcasts an intent,
 * whether the request succeeded or failed.
 */
package com.brideno.refactor.usecase.request;

import android.content.Intent;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.usecase.base.VolleyResponseCallback;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;

import java.util.ArrayList;
import java.util.Map;

public class ReLoadAllAPIs {
    private GettingProductDataUseCase gettingProductDataUseCase;
    private GettingVideoDataUseCase gettingVideoDataUseCase;
    private GettingTabDataUseCase gettingTabDataUseCase;

    public void reloadAPIs() {
        // The preview list is reset before any request starts, so tab and video results append to
        // a fresh list in whatever order they arrive.
        LVATabUtilities.previewItems = new ArrayList<>();
        reloadProductData();
        reloadTabData();
        reloadVideoData();
    }

    private void reloadProductData() {
        // A request of this kind is still running, so this returns rather than starting a
        // duplicate.
        if (gettingProductDataUseCase != null)
            return;

        // The feature flag picks the V1 or V2 endpoint, and the choice is made again on every
        // reload.
        if (ConditionUsingFeature.isV1AppContentApi())
            gettingProductDataUseCase = new V1GettingAppProductDataUseCase();
        else
            gettingProductDataUseCase = new V2GettingAppProductDataUseCase();

        String url = gettingProductDataUseCase.getUrl();
        Log.e("BRIDENO", "getProductData - " + url);

        gettingProductDataUseCase.execute(new VolleyResponseCallback<Map<String, Product>>() {
            @Override
            public void onNext(Map<String, Product> products) {
                Log.d("BRIDENO", "onNext: ProductData");
                BillingHandler.getInstance().setVidAppProducts(products);
                // onNext calls onComplete itself, so cleanup runs right after the data is stored.
                onComplete();
            }

            @Override
            public void onError(Throwable t) {
                onComplete();
            }

            @Override
            public void onComplete() {
                // The null check means a second call to onComplete does not dispose again.
                if (gettingProductDataUseCase != null) {
                    gettingProductDataUseCase.dispose();
                    gettingProductDataUseCase = null;
                }
            }
        }, url);
    }

    private void reloadVideoData() {
        if (gettingVideoDataUseCase != null)
            return;

        if (ConditionUsingFeature.isV1AppContentApi())
            gettingVideoDataUseCase = new V1GettingAppVideoDataUseCase();
        else
            gettingVideoDataUseCase = new V2GettingAppVideoDataUseCase();

        String url = gettingVideoDataUseCase.getUrl();
        Log.e("BRIDENO", " - " + url);

        gettingVideoDataUseCase.execute(new VolleyResponseCallback<GettingVideoData>() {
            @Override
            public void onNext(GettingVideoData gettingVideoData) {
                Log.d("BRIDENO", "onNext: VideoData");
                LVATabUtilities.vidAppVideos = gettingVideoData.getVidAppVideos();
                // Appends to the list reset in reloadAPIs, or adopts this result's list if the
                // shared list is null.
                if (LVATabUtilities.previewItems != null)
                    LVATabUtilities.previewItems.addAll(gettingVideoData.getPreviewItems());
                else
                    LVATabUtilities.previewItems = gettingVideoData.getPreviewItems();

                onComplete();
            }

            @Override
            public void onError(Throwable t) {
                onComplete();
            }

            @Override
            public void onComplete() {
                if (gettingVideoDataUseCase != null) {
                    gettingVideoDataUseCase.dispose();
                    gettingVideoDataUseCase = null;
                }
                // Sent on success and on error alike, so listeners learn that the retry finished
                // but must check the shared maps to see whether data arrived.
                LVATabUtilities.context.sendBroadcast(
                        new Intent("retry_video_data_completed"));
            }
        }, url);

    }

    private void reloadTabData() {
        if (gettingTabDataUseCase != null)
            return;

        if (ConditionUsingFeature.isV1AppContentApi())
            gettingTabDataUseCase = new V1GettingAppTabDataUseCase();
        else
            gettingTabDataUseCase = new V2GettingAppTabDataUseCase();

        String url = gettingTabDataUseCase.getUrl();
        Log.e("BRIDENO", "getTabData - " + url);

        gettingTabDataUseCase.execute(new VolleyResponseCallback<GettingTabData>() {
            @Override
            public void onNext(GettingTabData gettingTabData) {
                Log.d("BRIDENO", "onNext: TabData");
                LVATabUtilities.vidAppTabs = gettingTabData.getVidAppTabs();
                if (LVATabUtilities.previewItems != null)
                    LVATabUtilities.previewItems.addAll(gettingTabData.getPreviewItems());
                else
                    LVATabUtilities.previewItems = gettingTabData.getPreviewItems();

                onComplete();
            }

            @Override
            public void onError(Throwable t) {
                onComplete();
            }

            @Override
            public void onComplete() {
                if (gettingTabDataUseCase != null) {
                    gettingTabDataUseCase.dispose();
                    gettingTabDataUseCase = null;
                }
                LVATabUtilities.context.sendBroadcast(
                        new Intent("retry_tab_data_completed"));
            }
        }, url);

    }
}
