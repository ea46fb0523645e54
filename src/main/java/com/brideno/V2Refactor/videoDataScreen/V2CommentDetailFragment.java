/*
 * Comment screen for a video or a tab. The item type and id are stored as fragment arguments, and
 * the comment adapter is built for whichever item they name in the shared maps.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.os.Bundle;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.V2CommentAdapter;
import com.brideno.core.details_video.CommentDetailFragment;

public class V2CommentDetailFragment extends CommentDetailFragment {
    public static V2CommentDetailFragment newInstance(String itemType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("ItemType", itemType);
        bundle.putString("itemId", itemId);
        V2CommentDetailFragment fragment = new V2CommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseCommentsAdapter createAdapter() {
        IItem iItem;
        if (getItemType().equals("video")) {
            iItem = LVATabUtilities.vidAppVideos.get(getItemId());
        } else {
            iItem = LVATabUtilities.vidAppTabs.get(getItemId());
        }
        if (iItem != null) {
            return new V2CommentAdapter(null, iItem);
        }
        // When the id is not found in the selected map, no adapter is created.
        return null;
    }
}
