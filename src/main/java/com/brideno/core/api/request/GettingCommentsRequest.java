/*
 * Loads the comments for one item, with the String param as the item id. It first looks that id up
 * among cached videos and, failing that, among tabs, to fill in data source, source id and type
 * before calling getAllComments.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingCommentsRequest extends RetrofitRequestUseCase<CommentsRepository, String> {
    public GettingCommentsRequest(String params) {
        super(params);
    }

    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        // A video match wins even if a tab shares the id; when neither lookup finds anything, the
        // three fields stay null and the call still goes out with only the app id and item id set.
        Video video = LVATabUtilities.vidAppVideos.get(getParams());
        String itemId = getParams();
        String dataSource = null;
        String sourceId = null;
        String type = null;
        if (video != null) {
            dataSource = video.getDataSource();
            sourceId = video.getSourceId();
            type = video.getType();
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getParams());
            if (tab != null) {
                dataSource = tab.getDataSource();
                sourceId = tab.getSourceId();
                type = tab.getType();
            }
        }
        return getService().getAllComments(LVATabUtilities.getAppId(),
                dataSource, itemId, sourceId, type);
    }
}
