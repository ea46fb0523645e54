/*
 * Base for download lists. onViewCreated registers a broadcast receiver for the subclass's action
 * key and sets up a RecyclerView with the subclass's adapter, then calls setupDataSource, which
 * subclasses extend to load items. A broadcast with that action runs setupDataSource again when
 * canReload allows it. showNoVideo hides and empties the list before drawing the empty state. The
 * receiver is registered on LVATabUtilities.context and unregistered from the same context in
 * onDestroy.
 */
package com.brideno.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.json.R;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseDownloadedVideoAdapter;

import java.util.ArrayList;

public abstract class BaseDownloadsFragment extends BaseBrowseFragment {

    /**
     * Protected so subclass observers can show the list and hand it data once loading ends.
     */
    protected RecyclerView recyclerVideo;
    protected BaseDownloadedVideoAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Created once and kept for the fragment's life, so onDestroy unregisters the same instance
     * that was registered.
     */
    private RefreshDownloadsTab refreshDownloadTab;

    protected abstract BaseDownloadedVideoAdapter getAdapter(LayoutInflater inflater, Tab tab);

    protected abstract String getActionDownloadKey();

    @Override
    protected int getLayout() {
        // Default layout; subclasses may return their own, as the audio tab does.
        return com.lesweat.R.layout.fragment_downloads;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerRefreshDownloadsTab();
        setupRecyclerView(view);
    }

    private void setupRecyclerView(View view) {

        LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A Tab is built in code here rather than loaded, and passed to the subclass's adapter to
        // describe this list.
        Tab downloadTab = new Tab();
        downloadTab.setName("Downloads");
        downloadTab.setIsMainTab("1");
        downloadTab.setTemplateName("Videos (Small Thumbnails)");

        adapter = getAdapter(inflater, downloadTab);

        recyclerVideo = view.findViewById(R.id.list_item);
        progressBar = view.findViewById(com.lesweat.R.id.loading);

        // SRC_IN tints only the spinner's drawn pixels with the highlight colour; the spinner
        // starts visible.
        progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
        recyclerVideo.setBackgroundColor(GetPropertiesApp.getLindSeparate());

        recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        // The same dp spacing is converted to pixels and used for all four sides of each item.
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 1);

        recyclerVideo.addItemDecoration(itemDecorator);
        recyclerVideo.setAdapter(adapter);
        // Must run after recyclerVideo, progressBar and adapter are assigned, since
        // showProgressBar and subclass observers use them.
        setupDataSource();

    }

    protected void setupDataSource() {
        // Subclasses call this first and then start their own load.
        showProgressBar();
    }

    @Override
    protected String getTitleTextNoVideo() {
        return GetPropertiesApp.getDownloadsLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(com.lesweat.R.string.add_video_to_download_by_tap_the_icon));
    }

    @Override
    public void showNoVideo(View contentView) {
        // Guards against a call before setupRecyclerView has assigned these. When they are set,
        // the list is hidden and emptied so old items do not show again.
        if (recyclerVideo != null && adapter != null) {
            recyclerVideo.setVisibility(View.GONE);
            adapter.setDataSource(new ArrayList<>());
        }
        super.showNoVideo(contentView);
    }

    public class RefreshDownloadsTab extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null action is dropped before equals is called on it.
            if (intent.getAction() == null)
                return;

            if (intent.getAction().equals(getActionDownloadKey())) {
                // canReload returns true here, so every matching broadcast reloads unless a
                // subclass overrides it.
                if (canReload(intent))
                    setupDataSource();
            }
        }
    }

    private void registerRefreshDownloadsTab() {
        if (refreshDownloadTab == null) {
            refreshDownloadTab = new RefreshDownloadsTab();
        }
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(getActionDownloadKey());
            // Registered on the shared application-level context rather than the activity, so
            // unregistering must use that same context. Registration is skipped while the fragment
            // has no activity.
            LVATabUtilities.context.registerReceiver(refreshDownloadTab, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register condition: the receiver is unregistered only when an activity is
        // present.
        if (refreshDownloadTab != null && getActivity() != null) {
            LVATabUtilities.context.unregisterReceiver(refreshDownloadTab);
        }
    }

    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // Hides the list; only a subclass's result handler makes it visible again, since
        // hideProgressBar restores only the spinner.
        recyclerVideo.setVisibility(View.GONE);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected boolean canReload(Intent intent) {
        // Hook for subclasses to reject a refresh broadcast based on its intent.
        return true;
    }

    @Override
    protected int getDrawable() {
        return com.lesweat.R.drawable.ic_big_add_download;
    }
}
