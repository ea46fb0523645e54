/*
 * Drives a comment input bar. The constructor looks up the views and tints the post button and
 * spinner with a half-transparent highlight colour. It enables posting only once the text holds a
 * non-blank character, and it turns the keyboard Done action into a click on the post button,
 * whose listener the caller supplies. The caller then builds the request with getCommentBody,
 * which carries the reply target set by displayReplyComment. displayProgressBar clears the input
 * and the reply state while a post runs, and hideProgressBar brings the button back. When the item
 * is null or refuses comments, the constructor returns early and every view field stays null.
 */
package com.brideno.refactor.tab.module;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lesweat.R;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.font.FontHandler;

/**
 * This class handles adding a comment and the interaction of the EditTextView
 */
public class CommentInboxHandler {
    private EditText editText;
    private ProgressBar progressBar;
    /**
     * contentView is the whole input bar that gets shown or hidden; contentReplyView is the
     * "replying to" banner above it.
     */
    private View contentView, contentReplyView;
    /**
     * May be null; getCommentBody then returns null, and displayCommentInbox does nothing.
     */
    private IItem item;

    private TextView post;
    //reply part
    private static final String formatReplyFromForEnglish = "%s %s's %s";
    /**
     * The Spanish format puts the commenter's name after the word for comment. The generic format
     * used for other loaded languages leaves the name out.
     */
    private static final String formatReplyFromForES = "%s %s de %s";
    private static final String formatReplyFromForRest = "%s %s";
    /**
     * An empty value means a top-level comment; only a non-empty value is sent as the parent id.
     */
    private String sourceParentCommentId = "";

    public CommentInboxHandler(View layout, View.OnClickListener commentClickListener, IItem item) {
        this.item = item;

        // Returning here leaves editText, post, progressBar and both containers null. Only the
        // null-guarded methods are usable after that.
        if (item == null || !item.canWriteComments()) return;
        contentView = layout.findViewById(R.id.containerComment);
        //will be the color of our "post" button,
        int color = GetPropertiesApp.getHighlightHEX();
        // Masks off the colour's own alpha and forces alpha to 0x80 (128 of 255, about half); &
        // binds before |, so 0xFF336699 becomes 0x80336699.
        int transColor = 0x80000000 | color & 0xffffff;  // apply ~50%
        post = layout.findViewById(R.id.tvPost);
        post.setText(LVATabUtilities.getLocalizedString(layout.getResources().getString(R.string.cmt_post)));
        post.setTextColor(transColor);
        //register the editText
        editText = layout.findViewById(R.id.txtComment);
        editText.setTextColor(GetPropertiesApp.getTextNormal());
        // set the action button
        editText.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);
        FontHandler.setupFont(editText, 9);
        //the button starts off unselectable until the user writes something
        post.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // enable the "post" text view only if there is characters in this EditText
                if (s != null && s.length() > 0 && s.toString().trim().length() > 0) {
                    post.setEnabled(true);
                } else {
                    post.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // handle the keyboard "done" action of this edit text
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Done consumes the event, so the keyboard's default handling
                // does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // When offline, this shows an error dialog and keeps the typed text for a
                    // later retry.
                    if (!LVATabUtilities.isConnected()) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                                .setTitle(LVATabUtilities.mainActivity.getString(R.string.error))
                                .setMessage(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again))
                                .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                        return true;
                    }

                    // Blank input is cleared and the keyboard closed, and nothing is posted.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        editText.setText("");
                        LVATabUtilities.hideKeyboard();
                        return true;
                    } else {
                        // Routes Done through the same click listener as tapping the post button,
                        // so both paths share one posting routine.
                        post.performClick();
                    }
                    return true;
                }
                // Any other action id returns false and keeps the editor's default behaviour.
                return false;
            }
        });


        // Lets make sure that we don't handle comments for channel like Kajabi
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            // The bar is hidden for this data source, but the listeners below are still attached.
            hideCommentInbox();
        }
//        will attach the view click listener
        post.setOnClickListener(commentClickListener);


        progressBar = layout.findViewById(R.id.post_progress_bar);
        progressBar.getIndeterminateDrawable().
                setColorFilter(transColor
                        , PorterDuff.Mode.SRC_IN);
        // init view
        setupComment();
        // The close-reply icon gets the same listener as the post button, so the caller's listener
        // must tell them apart by the clicked view.
        setupReplyComment(layout, commentClickListener);

    }

    /**
     * Call getCommentBody before this, because clearing the text and the reply id here would
     * otherwise empty the comment body. Clearing the text also disables post through the watcher.
     */
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        post.setVisibility(View.GONE);
        editText.setText("");
        hideReplyComment();
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        post.setVisibility(View.VISIBLE);
    }

    private void setupReplyComment(View layout, View.OnClickListener commentClickListener) {
        contentReplyView = layout.findViewById(R.id.reply_comment);
        ImageView close_reply = layout.findViewById(R.id.close_reply);
        close_reply.setOnClickListener(commentClickListener);

    }

    /**
     * Stores the parent comment id even if the banner view is missing, so the next getCommentBody
     * marks the comment as a reply.
     */
    public void displayReplyComment(CommentItem commentItem) {
        sourceParentCommentId = commentItem.getSourceCommentId();
        if (contentReplyView != null) {
            contentReplyView.setVisibility(View.VISIBLE);
            TextView reply_from = contentReplyView.findViewById(R.id.reply_from);
            if (reply_from != null) {
                String vReplyFrom = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.replying_to));
                String comment = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.comment));

                // The Spanish or generic format is used only when localized strings are loaded.
                // Otherwise the English form applies, giving for example "Replying to Ana's
                // comment" from "Replying to", "Ana" and "comment".
                if (LVATabUtilities.localizedStrings != null && !LVATabUtilities.localizedStrings.isEmpty()) {
                    if (LVATabUtilities.getAppProperty("LanguageCode").equals("es"))
                        reply_from.setText(String.format(formatReplyFromForES, vReplyFrom, comment, commentItem.getName()));
                    else
                        reply_from.setText(String.format(formatReplyFromForRest, vReplyFrom, comment));
                } else reply_from.setText(String.format(formatReplyFromForEnglish, vReplyFrom, commentItem.getName(), comment));
            }
        }

    }

    /**
     * Resetting the id makes the next post top-level again.
     */
    public void hideReplyComment() {
        if (contentReplyView != null)
            contentReplyView.setVisibility(View.GONE);
        sourceParentCommentId = "";
    }

    private void setupComment() {
        // the background color
        contentView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        FontHandler.setupFont(post, 6);
        post.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);

        // will change the hint and enable edit to appears or disappears
        if (Utilities.userIsSignedIn()) {
            editText.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.write_a_comment)));
            editText.setEnabled(true);

        } else {
            editText.setHint(LVATabUtilities.getLocalizedString(post.getResources().getString(R.string.sign_in_before_read_comment)));
            editText.setEnabled(false);

        }

    }

    /**
     * Hides the comment inbox, e.g. for a Kajabi data source
     */
    public void hideCommentInbox() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment inbox if the item allows writing comments
     */
    public void displayCommentInbox() {
        // This rechecks canWriteComments, so it cannot reveal a bar that the constructor never set
        // up.
        if (contentView != null && item != null && item.canWriteComments()) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the raw, untrimmed text, or "" when the constructor returned early.
     */
    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        } else return "";
    }

    /**
     * Creates a CommentBody with values of this layout.
     *
     * @return CommentBody
     */
    public CommentBody getCommentBody() {
        // Credentials and the customer identity come from stored preferences; the item supplies
        // type, ids and data source.
        if (item != null) {
            CommentBody commentBody = new CommentBody();
            commentBody.setCustomerName(SharedPreferences.getUserName(LVATabUtilities.context));
            commentBody.setCustomerId(Utilities.getExternalCustomerID());
            commentBody.setItemType(item.getType());
            commentBody.setItemId(item.getItemId());
            commentBody.setComment(getText());
            commentBody.setSourceItemId(item.getSourceId());
            commentBody.setDataSource(item.getDataSource());
            commentBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
            commentBody.setEmail(Utilities.getCustomerEmail());
            // The parent id is attached only while a reply is pending.
            if (!TextUtils.isEmpty(sourceParentCommentId))
                commentBody.setSourceParentCommentId(sourceParentCommentId);
            return commentBody;
        }
        return null;
    }

    public IItem getItem() {
        return item;
    }

    public interface ReplyListener {
        void onReplyListener(CommentItem item);
    }

    /**
     * The height is 0 without a reply view and 56sdp as a base. It adds 40sdp whenever the banner
     * is not GONE, including when it is INVISIBLE.
     */
    public int getHeightInbox() {
        if (contentReplyView == null) return 0;
        int height = (int) contentReplyView.getResources().getDimension(R.dimen._56sdp);
        if (contentReplyView == null || contentReplyView.getVisibility() != View.GONE)
            height = (int) (height + LVATabUtilities.context.getResources().getDimension(R.dimen._40sdp));
        return height;
    }

}
