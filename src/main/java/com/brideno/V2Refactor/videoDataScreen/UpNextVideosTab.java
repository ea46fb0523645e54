/*
 * Fragment that lists the videos coming after a given video within a tab. newInstance stores the
 * tab id and the video id as arguments. When the view is created, a list supplied through
 * setUpNextVideos is used if there is one; otherwise the list is computed from the tab found in
 * the shared tab map. If either id is empty, the list is left without an adapter.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.fragment.BaseFragment;

import java.util.List;

public class UpNextVideosTab extends BaseFragment {
    /**
     * Stays null until it is supplied from outside or computed from the tab.
     */
    private List<Video> upNextVideos;
    /**
     * Takes effect only if called before onViewCreated; afterwards the adapter already holds the
     * earlier list.
     */
    public void setUpNextVideos(List<Video> upNextVideos) {
        this.upNextVideos = upNextVideos;
    }
    public static UpNextVideosTab newInstance(String tabId, String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("TabId", tabId);
        bundle.putString("VideoId", videoId);
        UpNextVideosTab fragment = new UpNextVideosTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String tabId = getTabId();
        String videoId = getVideoId();
        if (TextUtils.isEmpty(tabId) || TextUtils.isEmpty(videoId)) return;

        // A list supplied from outside takes priority over computing one, and an unknown tab id
        // leaves the list null.
        if (upNextVideos == null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
            if (tab != null) {
                upNextVideos = TabHelper.getUpNextVideos(tab, videoId);
            }
        }
        // The tab id is passed to the adapter along with the videos, which may be null when the
        // tab was not found.
        V2UpNextVideoAdapter adapter = new V2UpNextVideoAdapter(tabId);
        adapter.setItems(upNextVideos);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, 0, 1));
        recyclerView.setAdapter(adapter);
    }

    private String getVideoId() {
        // Returns an empty id when there are no arguments, which makes onViewCreated return early.
        return getArguments() != null ? getArguments().getString("VideoId") : "";
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_up_next;
    }

}
