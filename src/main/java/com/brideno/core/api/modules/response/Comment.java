/*
 * Top-level comment parsed from JSON that plugs into the CommentItem adapter model. Its getters
 * map the abstract accessors onto the JSON fields, and it carries its own list of nested
 * ReplyComment objects. It always reports COMMENT_TYPE, which sets it apart from ReplyComment and
 * ErrorComment items.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class Comment extends CommentItem {

    @SerializedName("Thumbnail")
    public String thumbnail;

    @SerializedName("Name")
    public String name;

    @SerializedName("Comment")
    public String comment;

    @SerializedName("SourceCommentId")
    public String sourceCommentId;

    @SerializedName("Responses")
    private List<ReplyComment> responses;

    @SerializedName("CommentDate")
    public String commentDate;

    @Override
    public String getSourceCommentId() {
        return sourceCommentId;
    }

    public List<ReplyComment> getResponses() {
        // A missing Responses array gives a new empty list on each call, so items added to the
        // result are not kept; use setResponses to store replies.
        return responses == null ? new ArrayList<ReplyComment>() : responses;
    }

    public void setResponses(List<ReplyComment> responses) {
        this.responses = responses;
    }

    @Override
    public String getUrlThumbnail() {
        return thumbnail;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTextComment() {
        return comment;
    }

    @Override
    public String getDateComment() {
        return commentDate;
    }

    @Override
    protected String getFormatDateForUsreen() {
        // The quoted 'Z' is matched as a literal letter, not parsed as a zone offset.
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    @Override
    public int getTypeComment() {
        return TypeComment.COMMENT_TYPE;
    }
}
