package com.brideno.refactor.tab.module;

import com.brideno.core.api.modules.response.CommentsRepository;

/**
 * Implemented by the screens that host a comment list (the list lives in their special tab).
 */
public interface CommentCallbackHandler {
    void onUpdatePaddingBottomForListComment(int paddingBottom);

    void onRevertPaddingBottomForListComment(int paddingBottom);

    void onUpdateComments(CommentsRepository commentsRepository, int position);
}
