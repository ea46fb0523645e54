/*
 * Supplies only the two row layouts, for a top-level comment and for a reply. The comments and
 * item are passed straight to BaseCommentsAdapter.
 */
package com.brideno.core.adapter;

import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;

import java.util.List;

/**
 * Comment list of the classic detail screens.
 */
public class CommentAdapter extends BaseCommentsAdapter {

    public CommentAdapter(List<Comment> comments, IItem item) {
        super(comments, item);
    }

    @Override
    protected int getRootCommentLayout() {
        return R.layout.item_comment;
    }

    @Override
    protected int getReplyCommentLayout() {
        return R.layout.item_reply_comment;
    }
}
