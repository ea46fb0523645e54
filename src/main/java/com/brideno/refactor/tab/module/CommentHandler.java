/*
 * Drives the comments tab of an item's detail screen by tying a comment repository, an inbox view
 * and a tab layout together. The constructor creates the repository with this object as its view,
 * requests the item's comments, and watches tab changes to show or hide the inbox. Repository
 * callbacks rewrite the comments tab label with the total count and pass the result to the
 * callback handler, together with the tab position. Taps on post and close-reply, and reply
 * requests from the inbox, change the inbox, whose height is then sent back as bottom padding.
 * onDestroyView releases the repository and clears the fields.
 */
package com.brideno.refactor.tab.module;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lesweat.R;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.tab.presenter.CommentRepository;
import com.brideno.refactor.tab.presenter.CommentRepositoryImpl;

public class CommentHandler implements CommentRepository.View, View.OnClickListener, CommentInboxHandler.ReplyListener {

    private CommentCallbackHandler commentCallbackHandler;
    /**
     * Owned here: created in the constructor and disposed and cleared in onDestroyView.
     */
    private CommentRepository commentRepository;
    private LVATabLayout tabLayout;
    private CommentInboxHandler commentInboxHandler;

    public CommentHandler(View root, IItem item, LVATabLayout tabLayout, CommentCallbackHandler commentCallbackHandler) {
        this.commentCallbackHandler = commentCallbackHandler;
        this.tabLayout = tabLayout;
        // The repository must exist before getComments is called, and it reports back through
        // onComments on this object.
        this.commentRepository = new CommentRepositoryImpl(this);
        commentInboxHandler = new CommentInboxHandler(root, this, item);
        if (commentRepository != null) {
            commentRepository.getComments(item.getItemId());
        }
        // Inside this listener, tabLayout and commentCallbackHandler are the captured constructor
        // arguments, not the fields. commentInboxHandler is the field, so the listener does
        // nothing once onDestroyView has cleared it.
        tabLayout.setSpecialTabListener(new LVATabLayout.SpecialTabListener() {
            @Override
            public void onTabSpecialSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (commentInboxHandler != null) {
                    // The special tab is the comments tab. Selecting it shows the inbox and pads
                    // the list by its height; any other tab hides the inbox and resets the padding
                    // to 0.
                    if (tab.getPosition() == tabLayout.getPositionSpecialTab()) {
                        commentInboxHandler.displayCommentInbox();
                        updatePaddingBottomForCommentTab();
                    } else {
                        commentInboxHandler.hideCommentInbox();
                        if (commentCallbackHandler != null) {
                            commentCallbackHandler.onRevertPaddingBottomForListComment(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onComments(CommentsRepository commentBody) {
        if (commentCallbackHandler != null) {
            // The label is rewritten only when the error type is 0, e.g. "<label> (12)" for 12
            // comments. The callback still receives the body on error.
            if (commentBody.getErrorType() == 0) {
                String tabCommentName = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), commentBody.getTotalComments());
                int positionSpecialTab = tabLayout.getPositionSpecialTab();
                TabLayout.Tab tab = tabLayout.getTabAt(positionSpecialTab);
                if (tab != null) {
                    tab.setText(tabCommentName);
                }
            }
            commentCallbackHandler.onUpdateComments(commentBody, tabLayout.getPositionSpecialTab());
        }
    }

    @Override
    public void onPutComment(CommentsRepository commentBody) {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }
        if (tabLayout != null) {
            int positionSpecialTab = tabLayout.getPositionSpecialTab();
            TabLayout.Tab tab = tabLayout.getTabAt(positionSpecialTab);
            String tabCommentName = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), commentBody.getTotalComments());
            if (tab != null) {
                tab.setText(tabCommentName);
            }
        }
        if (commentCallbackHandler != null && tabLayout != null) {
            commentCallbackHandler.onUpdateComments(commentBody, tabLayout.getPositionSpecialTab());
        }
    }

    @Override
    public void onPutFailComment() {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }
        // The dialog is built on the shared main activity. Any exception while showing it is
        // printed and swallowed, so a failed post may show no message.
        try {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.error)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.something_wrong_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), (dialog, which) -> {

                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // When online, the inbox's body is posted, the progress bar is shown and the padding is
        // recomputed for the inbox's new height. When offline, only a dialog appears. The keyboard
        // is hidden in both cases.
        if (v.getId() == R.id.tvPost) {
            if (LVATabUtilities.isConnected()) {
                if (commentRepository != null) {
                    if (commentInboxHandler != null) {
                        commentRepository.putComments(commentInboxHandler.getCommentBody());
                        if (commentInboxHandler != null) {
                            commentInboxHandler.displayProgressBar();
                            updatePaddingBottomForCommentTab();
                        }
                    }
                }
            } else {
                try {
                    new android.app.AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LVATabUtilities.hideSoftKeyboard(v);
        } else if (v.getId() == R.id.close_reply) {
            if (commentInboxHandler != null) {
                commentInboxHandler.hideReplyComment();
                updatePaddingBottomForCommentTab();
            }
        }
    }

    /**
     * Disposes the repository before dropping it, then clears the other references.
     */
    public void onDestroyView() {
        if (commentRepository != null) {
            commentRepository.dispose();
            commentRepository = null;
        }
        commentCallbackHandler = null;
        tabLayout = null;
        commentInboxHandler = null;
    }

    /**
     * Passes the inbox's current height as the list's bottom padding. It reads commentInboxHandler
     * without a null check, so callers only reach it while the inbox is set.
     */
    private void updatePaddingBottomForCommentTab() {
        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdatePaddingBottomForListComment(commentInboxHandler.getHeightInbox());
        }
    }

    @Override
    public void onReplyListener(CommentItem commentItem) {
        if (commentItem != null) {
            if (commentInboxHandler != null) {
                commentInboxHandler.displayReplyComment(commentItem);
                updatePaddingBottomForCommentTab();
            }
        }
    }
}
