/*
 * Turns a list of comments into a flat RecyclerView list in which each top-level comment is
 * followed by its replies, or into a single placeholder row for loading, errors, an empty thread
 * or a signed-out user. Data comes in through the constructor, updateData, refreshData,
 * updateError or addItemAtFirst, and each of these rebuilds or edits the comments list.
 * getItemViewType reads each row's type code so that onCreateViewHolder can pick a layout and
 * holder. Subclasses supply the root and reply layouts and can restyle rows through
 * setupViewViewHolder, and reply taps reach the listener set with setListener along with the
 * tapped row.
 */
package com.brideno.core.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.module.CommentInboxHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<BaseCommentsAdapter.ViewHolder> {

    /**
     * Rows actually shown, with replies flattened in after their parent; every adapter callback
     * indexes into this list.
     */
    protected List<CommentItem> comments;
    /**
     * The last list passed to initCommentData, kept unflattened so refreshData can rebuild the
     * rows from it.
     */
    protected List<Comment> storeComments;
    private CommentInboxHandler.ReplyListener listener;
    private IItem item;

    /**
     * Static, so all adapter instances share one color, and each constructor sets it again; rows
     * created later use whichever value was read last.
     */
    private static int textColor;

    /**
     * Replaces every row with the single error row and redraws the whole list. storeComments is
     * left as it was, so a later refreshData brings the comments back.
     */
    public void updateError(ErrorComment errorComment){
        if (comments != null) {
            comments.clear();
        } else {
            comments = new ArrayList<>();
        }
        comments.add(errorComment);
        notifyDataSetChanged();
    }

    public void updateData(List<Comment> list){
        initCommentData(list);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from the stored list, which picks up a change in sign-in state; it does
     * nothing before any data has arrived.
     */
    public void refreshData(){
        if (storeComments!=null){
            updateData(storeComments);
        }
    }

    /**
     * A null list means comments are not available yet. When connected, the placeholder carries
     * 10005, which onCreateViewHolder shows as the loading row; otherwise it carries 10003, the
     * no-connection row.
     */
    public BaseCommentsAdapter(List<Comment> comments, IItem item) {
        if (comments == null) {
            this.comments = new ArrayList<>();
            if(LVATabUtilities.isConnected()) {
                this.comments.add(new ErrorComment(10005));
            } else {
                this.comments.add(new ErrorComment(10003));
            }
        } else {
            initCommentData(comments);
        }
        // Read here, before any view holder exists, because setupViewViewHolder applies it while
        // rows are being created.
        textColor = V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
        this.item = item;
    }

    /**
     * The signed-out check comes first, so a signed-out user sees the sign-in row (1007) even when
     * comments exist. A signed-in user with a null or empty list gets the 10004 row, the
     * first-comment message. Callers other than the constructor must call notifyDataSetChanged
     * afterwards, as updateData does.
     */
    private void initCommentData(List<Comment> comments){
        storeComments = comments;

        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        else{
            this.comments.clear();
        }

        if (!Utilities.userIsSignedIn()) {
            this.comments.add(new ErrorComment(1007));
        } else if (comments == null || comments.isEmpty()) {
            this.comments.add(new ErrorComment(10004));
        } else {
            initData(comments);
        }
    }

    private void initData(List<Comment> dataSet) {
        // Reverses a copy, so storeComments keeps the server's order and a refresh shows the same
        // order again.
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            dataSet = new ArrayList<>(dataSet);
            Collections.reverse(dataSet);
        }
        expand(dataSet);
    }

    public void setListener(CommentInboxHandler.ReplyListener listener) {
        this.listener = listener;
    }

    private boolean isCheckValidComment(List<Comment> comments){
        return comments != null && comments.size() > 0 && Utilities.userIsSignedIn();
    }

    /**
     * Inserts without touching storeComments, so the new comment disappears on the next
     * refreshData or updateData unless the caller's list also holds it. A placeholder row already
     * present stays below the new comment.
     */
    public void addItemAtFirst(Comment comment){
        if (comments == null){
            comments = new ArrayList<>();
        }
        comments.add(0, comment);
        notifyItemInserted(0);
    }

    /**
     * Flattens roots and replies in order: roots A (with replies r1 and r2) and B become A, r1,
     * r2, B. Each getResponses result is added as it is, so it must not be null.
     */
    private void expand(List<Comment> dataSet) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        else{
            comments.clear();
        }
        for (Comment item : dataSet) {
            comments.add(item);
            comments.addAll(item.getResponses());
        }
    }

    /**
     * Layout for rows of type 10001 and for any type the switch does not recognise; it must
     * contain the ids the one-argument ViewHolder constructor looks up.
     */
    protected abstract int getRootCommentLayout();

    /**
     * Layout for reply rows (type 10002); it needs the same ids as the root layout.
     */
    protected abstract int getReplyCommentLayout();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each placeholder row gets its message here, once per created holder, because the error
        // holders ignore bind.
        switch (viewType) {
            case 10001:
                View view = LayoutInflater.from(parent.getContext()).inflate(getRootCommentLayout(), parent, false);
                return new CommentViewHolder(view);
            case 10002:
                View replyView = LayoutInflater.from(parent.getContext()).inflate(getReplyCommentLayout(), parent, false);
                return new RespondViewHolder(replyView);
            case 10006:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String error = String.format("%s. %s", LVATabUtilities.getLocalizedString(R.string.comments_failed_to_load), LVATabUtilities.getLocalizedString(R.string.error_try_again_later));
                return new ErrorViewHolder(view4, error);
            case 10004:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String firstComment = LVATabUtilities.getLocalizedString(view5.getResources().getString(R.string.the_first_person_comment));
                return new ErrorViewHolder(view5, firstComment);
            case 10003:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String connection = String.format("%s. %s", LVATabUtilities.getLocalizedString(R.string.no_internet_connection_), LVATabUtilities.getLocalizedString(R.string.error_try_again_later));
                return new ErrorViewHolder(view6, connection);
            case 10005:
                View view7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_comment, parent, false);
                return new LoadingViewHolder(view7);
            case 1007:
                View signInError = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                String noSignIn = LVATabUtilities.getLocalizedString(signInError.getResources().getString(R.string.sign_in_before_read_comment));
                return new ErrorViewHolder(signInError, noSignIn);
            // Unknown types fall back to the root comment layout, so an unexpected type still
            // renders as a comment.
            default:
                View defaultview = LayoutInflater.from(parent.getContext()).inflate(getRootCommentLayout(), parent, false);
                return new CommentViewHolder(defaultview);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CommentItem item = comments.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type code decides which holder onCreateViewHolder builds for it.
        CommentItem item = comments.get(position);
        return item.getTypeComment();
    }

    /**
     * Shared holder for comment and reply rows and base for the placeholder holders; it also
     * handles reply taps.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //for User comment
        TextView labelName;
        TextView labelContent;
        RoundedImageView ivAvatar ;
        TextView dataComment;
        TextView replayComment;

        // For rows without comment views (loading and error rows)
        public ViewHolder(View view, boolean none) {
            // Skips every findViewById, so the comment fields stay null; any holder built this way
            // must override bind, as the loading and error holders do.
            super(view);
        }

        public ViewHolder(View rowView) {
            super(rowView);
            labelName = rowView.findViewById(R.id.labelName);
            labelContent = rowView.findViewById(R.id.labelContent);
            ivAvatar = rowView.findViewById(R.id.ivAvatar);
            // The layout must provide every id looked up here, otherwise setOval fails on a null
            // view.
            ivAvatar.setOval(true);
            dataComment = rowView.findViewById(R.id.date_comment);
            replayComment = rowView.findViewById(R.id.reply_comment);
            View contentCmt = rowView.findViewById(R.id.contentCmt);

            // Called from the constructor, so styling and the shared text color are fixed once per
            // created view, not on every bind. An override runs before its own subclass's
            // constructor body.
            setupViewViewHolder(replayComment, labelContent, labelName, dataComment, contentCmt);

            // For Kajabi data, tapping any comment row opens a dialog whose only button dismisses
            // it and does nothing else.
            if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sorry)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pls_use_the_website)))
                                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                });
            }
        }

        public void bind(CommentItem item) {
            // An empty name or text leaves whatever a recycled view last showed; content is shown
            // trimmed.
            if (!TextUtils.isEmpty(item.getName())) {
                labelName.setText(item.getName());
            }
            if (!TextUtils.isEmpty(item.getTextComment())) {
                labelContent.setText(item.getTextComment().trim());
            }

            // Glide shows the default avatar while loading and on failure. With no URL the default
            // is set directly, replacing any image left from a recycled row.
            if (!TextUtils.isEmpty(item.getUrlThumbnail())) {
                Glide.with(ivAvatar.getContext())
                        .load(item.getUrlThumbnail())
                        .placeholder(R.drawable.ic_avt_default)
                        .error(R.drawable.ic_avt_default)
                        .into(ivAvatar);
            } else {
                ivAvatar.setImageDrawable(LVATabUtilities.context.getDrawable(R.drawable.ic_avt_default));
            }

            // Only root comments (type 10001) get a reply action, and only when the item allows
            // writing comments; replies, and rows with a null item, hide it.
            if (item.getTypeComment() == 10001 && BaseCommentsAdapter.this.item != null && BaseCommentsAdapter.this.item.canWriteComments()) {
                replayComment.setVisibility(View.VISIBLE);
                replayComment.setOnClickListener(this);
            }
            else{
                replayComment.setVisibility(View.GONE);
            }

            dataComment.setText(item.getDateTextComment());
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.reply_comment) {
                // The position is read at tap time rather than at bind time, so inserts such as
                // addItemAtFirst do not send the tap to the wrong row. The check also covers
                // NO_POSITION (-1) while the holder is being removed.
                int position = getAdapterPosition();
                if (position < 0 || position >= comments.size()) {
                    return;
                }
                CommentItem selectItem = comments.get(position);
                // With no listener set, reply taps are ignored.
                if (listener != null) {
                    listener.onReplyListener(selectItem);
                }
            }
        }
    }


    public class CommentViewHolder extends ViewHolder {

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the loading row: its text is fixed at creation and bind does nothing.
     */
    public class LoadingViewHolder extends ViewHolder {

        TextView textView;

        public LoadingViewHolder(View view) {
            super(view, true);
            textView = view.findViewById(R.id.text);
            String loadingCmt = LVATabUtilities.getLocalizedString(textView.getResources().getString(R.string.loading_comment));
            textView.setText(loadingCmt + "...");
            FontHandler.setupFont(textView, 9);
        }

        @Override
        public void bind(CommentItem item) {
        }
    }

    /**
     * Holder for error and empty-state rows; the message comes from onCreateViewHolder and the
     * icon is tinted with the divider color.
     */
    public class ErrorViewHolder extends ViewHolder {

        TextView textView;
        ImageView imageView;

        public ErrorViewHolder(View rowView, String error) {
            super(rowView, true);
            textView = rowView.findViewById(R.id.text);
            textView.setText(error);

            imageView = rowView.findViewById(R.id.image);
            imageView.setColorFilter(rowView.getResources().getColor(R.color.color_divider));
            FontHandler.setupFont(textView, 9);
        }

        @Override
        public void bind(CommentItem item) {

        }
    }

    /**
     * Reply rows reuse the full comment holder; only the layout differs.
     */
    public class RespondViewHolder extends ViewHolder {

        public RespondViewHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Base styling for a comment row: a localized reply label, plus fonts and the shared textColor
     * on all four text views. contentBG is unused here and left for subclasses.
     */
    protected void setupViewViewHolder(TextView replayComment, TextView labelContent, TextView labelName, TextView dataComment, View contentBG) {
        String commentReply = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cmt_reply));
        replayComment.setText(commentReply);
        FontHandler.setupFont(replayComment, 9);
        replayComment.setTextColor(textColor);

        FontHandler.setupFont(labelContent, 9);
        labelContent.setTextColor(textColor);

        FontHandler.setupFont(labelName, 5);
        labelName.setTextColor(textColor);

        FontHandler.setupFont(dataComment, 9);
        dataComment.setTextColor(textColor);
    }


}
