/*
 * Reports the customer's viewing progress for one video by putting a map built by getDefaultParams
 * to the progress endpoint. The app id and external customer id are read when the request is
 * built.
 */
package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Sends how far the signed-in customer has watched a video.
 */
public class ProgressTrackingUseCase extends RetrofitRequestUseCase<Object, Map<String, Object>> {

    public ProgressTrackingUseCase(Map<String, Object> params) {
        super(params);
    }

    /**
     * For videoId "v1" at 125 seconds and 40 percent, the body holds CurrentSeconds 125,
     * PercentComplete 40 and the device's current date and time.
     */
    public static Map<String, Object> getDefaultParams(String videoId, long currentSeconds, int percentComplete) {
        Map<String, Object> params = new HashMap<>();
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        params.put("VideoId", videoId);
        // A video missing from the loaded catalogue is still reported, with an empty SourceId and
        // the app-wide data source.
        params.put("SourceId", video != null ? video.getSourceId() : "");
        params.put("DataSource", video != null ? video.getDataSource() : LVATabUtilities.getDataSource());
        params.put("CurrentSeconds", currentSeconds);
        params.put("PercentComplete", percentComplete);
        params.put("Date", DateOnBackgroundHelper.getTodayIncludeTimeString());
        return params;
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        return getService().progressTracking(LVATabUtilities.getAppId(), Utilities.getExternalCustomerID(), getParams());
    }
}
