/*
 * Fills the base comment adapter with the video comment and reply layouts, and restyles each row's
 * date, reply label and content background from the app's color properties.
 */
package com.brideno.core.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.helper.V2GetColorPropertiesApp;

import java.util.List;

public class V2CommentAdapter extends BaseCommentsAdapter {

    public V2CommentAdapter(List<Comment> comments, IItem item) {
        super(comments, item);
    }

    @Override
    protected int getRootCommentLayout() {
        return R.layout.item_comment_video;
    }

    @Override
    protected int getReplyCommentLayout() {
        return R.layout.item_response_video;
    }

    /**
     * Runs after the base styling, so these colors replace textColor for the date and the reply
     * label. The rounded background is applied only when the layout has a contentCmt view, since
     * findViewById returns null otherwise.
     */
    @Override
    protected void setupViewViewHolder(TextView replayComment, TextView labelContent, TextView labelName, TextView dataComment, View contentBG) {
        super.setupViewViewHolder(replayComment, labelContent, labelName, dataComment, contentBG);
        dataComment.setTextColor(V2GetColorPropertiesApp.getColor("SecondaryItemHEX"));
        replayComment.setTextColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
        if (contentBG != null) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(V2GetColorPropertiesApp.getColor("TertiaryElevationHEX"));
            background.setCornerRadius(LVATabUtilities.context.getResources().getDimension(R.dimen.corner_comment_item));

            contentBG.setBackground(background);
        }
    }

}
