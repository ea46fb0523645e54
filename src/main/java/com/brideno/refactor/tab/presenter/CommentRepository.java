package com.brideno.refactor.tab.presenter;

import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;

/** Gets the comments of an item and posts new ones. */
public interface CommentRepository
{
    void getComments(String itemId);

    void putComments(CommentBody commentBody);

    void dispose();

    /** Receives the results. */
    interface View
    {
        void onComments(CommentsRepository commentsRepository);

        void onPutComment(CommentsRepository commentsRepository);

        void onPutFailComment();
    }
}
