/*
 * Adapts the audio downloads list: it reuses BaseDownloadedVideoAdapter's rows and swaps in a
 * holder whose tap resolves the row's Resource through getResource and opens it in the podcast
 * player. The detectResource override deletes the file through Mp3Downloader and then reloads the
 * audio fragment. Both paths act only on GettingAllAudioDownloadItemUseCase.AudioTabItem data and
 * ignore anything else.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Rows of the audio downloads tab. A tap plays the downloaded file; delete removes it.
 */
public class DownloadedAudioAdapter extends BaseDownloadedVideoAdapter {

    public DownloadedAudioAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth, false);
    }

    @Override
    public String getTemplateName() {
        // Without a tab the template name is the empty string, never null.
        return tab != null ? tab.getTemplateName() : "";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder<TabItem> holder = super.onCreateViewHolder(parent, viewType);
        // Only the base's TabItemViewHolder rows are replaced; any other holder the base creates
        // is returned unchanged.
        if (holder instanceof TabItemViewHolder) {
            // Same row view; the new holder takes over its click listeners.
            return new AudioItemViewHolder(holder.itemView);
        }
        return holder;
    }

    @Override
    protected void detectResource(TabItem tabItem, int position) {
        // Other item types are ignored, so nothing is deleted and the fragment is not reloaded.
        if (tabItem instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem) {
            Mp3Downloader.getInstance().deleteDownloaded((GettingAllAudioDownloadItemUseCase.AudioTabItem) tabItem);
            Utilities.reloadAudioFragment();
        }
    }

    @Override
    protected void moreResource(TabItem tabItem, int position) {
        // Audio rows have no more button.
    }

    /**
     * The resource a row stands for, looked up in its video or collection.
     */
    static Resource getResource(GettingAllAudioDownloadItemUseCase.AudioTabItem item) {
        // Items of type "video" look up their parent in vidAppVideos; any other type is treated as
        // a collection id in vidAppTabs. A parent missing from either map gives null.
        if ("video".equals(item.getType())) {
            Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
            return video != null ? video.getResourceFromId(item.getIdResourced()) : null;
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
        return tab != null ? tab.getResourceFromId(item.getIdResourced()) : null;
    }

    class AudioItemViewHolder extends TabItemViewHolder {
        AudioItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void handleOnClickItem() {
            // Rows bound to anything other than an AudioTabItem do nothing on tap.
            if (!(getData() instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem)) {
                return;
            }
            Resource resource = getResource((GettingAllAudioDownloadItemUseCase.AudioTabItem) getData());
            // The medium thumbnail goes into AudioHelper.parse with the resource; when parse
            // yields null, no screen is opened.
            Audio audio = AudioHelper.parse(resource, getData().getThumbnailURI("medium"));
            if (audio != null) {
                FullScreenNavigator.open(PodcastFragment.newInstance(audio), "Podcast");
            }
        }
    }
}
