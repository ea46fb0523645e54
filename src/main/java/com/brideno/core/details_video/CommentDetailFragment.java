/*
 * Shows a vertical list of comments for one video or tab, using a comment adapter built from an
 * item looked up in the static maps of LVATabUtilities. The adapter is created either early by
 * setListener or lazily in onCreateView. It is kept in a field across view recreation, while the
 * RecyclerView reference is dropped in onDestroyView. Callers push data, errors and refreshes
 * through the update methods, which do nothing until an adapter exists.
 */
package com.brideno.core.details_video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.IItem;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.module.CommentInboxHandler;

import java.util.List;

public class CommentDetailFragment extends LVAFragment {
    private BaseCommentsAdapter commentsAdapter;
    private RecyclerView rvComment;

    /**
     * Puts the type and id into the fragment arguments, so they are restored when the system
     * recreates the fragment.
     */
    public static CommentDetailFragment newInstance(String itemType, String itemId) {
        Bundle args = new Bundle();
        args.putString("ItemType", itemType);
        args.putString("itemId", itemId);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void updateComments(List<Comment> comments) {
        if (commentsAdapter != null) {
            commentsAdapter.updateData(comments);
        }
    }

    public void updateErrorComments(ErrorComment errorComment) {
        if (commentsAdapter != null) {
            commentsAdapter.updateError(errorComment);
        }
    }


    public void refeshData() {
        if (commentsAdapter != null) {
            commentsAdapter.refreshData();
        }
    }


    /**
     * Builds the adapter here if no view has done so yet, so a listener set before onCreateView is
     * kept. The second null check is needed because createAdapter returns null when no item
     * matches the id.
     */
    public void setListener(CommentInboxHandler.ReplyListener callback) {
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        if (commentsAdapter != null) {
            commentsAdapter.setListener(callback);
        }
    }


    /**
     * Picks the lookup map by item type: exactly "video" uses vidAppVideos and any other type uses
     * vidAppTabs. getItemType() must not be null, since equals is called on it. Returns null when
     * the id has no entry, which leaves the list without an adapter.
     */
    protected BaseCommentsAdapter createAdapter() {
        BaseCommentsAdapter adapter = null;
        IItem item = null;
        if (getItemType().equals("video")) {
            item = LVATabUtilities.vidAppVideos.get(getItemId());
        } else {
            item = LVATabUtilities.vidAppTabs.get(getItemId());
        }
        if (item != null) {
            adapter = new CommentAdapter(null, item);
        }
        return adapter;
    }


    /**
     * Drops the adapter's listener and detaches it from the discarded RecyclerView, but keeps the
     * commentsAdapter field. A recreated view then reuses the same adapter and its data.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (commentsAdapter != null) {
            commentsAdapter.setListener(null);
        }
        if (rvComment != null) {
            rvComment.setAdapter(null);
            rvComment = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_collection, container, false);
        Context context = view.getContext();
        rvComment = (RecyclerView) view.findViewById(R.id.list_item);
        rvComment.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvComment.setBackgroundColor(GetPropertiesApp.getColorScheme());
        rvComment.setVisibility(View.VISIBLE);
        // Reuses an adapter made earlier by setListener or by a previous view of this fragment.
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        rvComment.setAdapter(commentsAdapter);
        // Uses the same padding constant, converted to pixels, for all four sides of the divider
        // spacing.
        rvComment.addItemDecoration(new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , 1));
        // Applies the default bottom padding. Callers can replace it later through
        // updatePaddingBottomForInboxComment.
        updatePaddingBottomForInboxComment((int) rvComment.getResources().getDimension(R.dimen._56sdp));
        return view;
    }


    /**
     * Changes only the bottom padding and keeps the other three sides. Does nothing while no view
     * exists.
     */
    public void updatePaddingBottomForInboxComment(int paddingBottom) {
        if (rvComment != null) {
            rvComment.setPadding(rvComment.getPaddingLeft(), rvComment.getPaddingTop(), rvComment.getPaddingRight(), paddingBottom);
        }
    }

}
