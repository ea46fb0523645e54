/*
 * Loads an item's comments and posts new ones through two request objects that are created on
 * first use and re-parametrised afterwards. Every outcome goes back to the view: a successful
 * response passes its body, a failed load passes a CommentsRepository built with an error code,
 * and a failed post calls onPutFailComment. dispose cancels both requests and nulls the view, and
 * each callback checks the view, so results arriving later never reach it.
 */
package com.brideno.refactor.tab.presenter;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.request.GettingCommentsRequest;
import com.brideno.core.api.request.PuttingCommentRequest;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Implementation of comment repository to get a list of comment and put a comment */
public class CommentRepositoryImpl implements CommentRepository
{
    //main object reference
    View view;
    // will allow retreiving the comment from servers
    GettingCommentsRequest commentsRequest;
    /**
     * Reused across posts; putComments only swaps its body.
     */
    PuttingCommentRequest puttingCommentRequest;

    public CommentRepositoryImpl(View view)
    {
        this.view = view;
    }


    @Override
    public void getComments(String itemId)
    {
        // The same request object is reused for later item ids, so a second call rebinds it rather
        // than creating another.
        if(commentsRequest == null)
            commentsRequest = new GettingCommentsRequest(itemId);
        else
            commentsRequest.setParams(itemId);
        //checks the network first
        if(LVATabUtilities.isConnected())
        {
            // When offline, no request is sent and the view receives error code 10003 instead.
            commentsRequest.execute(new Callback<CommentsRepository>()
            {
                @Override
                public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response)
                {
                    // checks the data and response
                    if(view != null && response.code() == 200 && response.body() != null)
                    {
                        view.onComments(response.body());
                    } else
                    {
                        // A non-200 status or an empty body yields code 10006 for the view. The
                        // response is logged even when the view is already gone.
                        if (view != null)
                        {
                            view.onComments(new CommentsRepository(10006));
                        }
                        IssueLoggingReport.addLoggingError(call);
                        IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                    }
                }

                @Override
                public void onFailure(Call<CommentsRepository> call, Throwable t)
                {
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(t);
                    // A transport failure gets the same 10006 code as a bad response, so the view
                    // cannot tell them apart.
                    if (view != null)
                    {
                        view.onComments(new CommentsRepository(10006));
                    }
                }
            });
        } else
        {
            // no internet connection
            if (view != null)
                view.onComments(new CommentsRepository(10003));
        }
    }

    @Override
    public void dispose()
    {
        // Cancelling both requests and dropping the view keeps the presenter from calling into a
        // destroyed screen.
        if(commentsRequest != null)
        {
            commentsRequest.cancel();
        }
        if (puttingCommentRequest != null)
        {
            puttingCommentRequest.cancel();
        }
        view = null;
    }

    @Override
    public void putComments(CommentBody commentBody)
    {
        if(puttingCommentRequest == null)
        {
            puttingCommentRequest = new PuttingCommentRequest(commentBody);
        } else
        {
            puttingCommentRequest.setParams(commentBody);
        }
        // Unlike getComments, this sends without a connectivity check, so an offline post surfaces
        // through onFailure.
        puttingCommentRequest.execute(new Callback<CommentsRepository>()
        {
            @Override
            public void onResponse(Call<CommentsRepository> call, Response<CommentsRepository> response)
            {
                // checks the data and response
                if (response.code() == 200 && response.body() != null)
                {
                    // A successful post delivers the returned repository to the view, while
                    // failures only get a signal with no payload.
                    if(view != null)
                        view.onPutComment(response.body());
                } else
                {
                    if (view != null)
                    {
                        view.onPutFailComment();
                    }
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                }
            }

            @Override
            public void onFailure(Call<CommentsRepository> call, Throwable t)
            {
                // A failed post is logged with its call and cause after the view has been told.
                if (view != null)
                {
                    view.onPutFailComment();
                }
                IssueLoggingReport.addLoggingError(call);
                IssueLoggingReport.logReportIssue(t);
            }
        });

    }


}
