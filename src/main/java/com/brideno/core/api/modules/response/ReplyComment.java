/*
 * Reply under a top-level Comment, parsed from its Responses array. It implements the CommentItem
 * getters from private JSON fields that can also be changed through setters. It always reports
 * RESPONSE_TYPE, which sets it apart from Comment and ErrorComment items.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.adapter.CommentItem;

public class ReplyComment extends CommentItem {

    @SerializedName("Thumbnail")
    private String thumbnail;

    @SerializedName("Name")
    private String name;

    @SerializedName("SourceCommentId")
    private String sourceCommentId;

    @SerializedName("Comment")
    private String comment;

    @SerializedName("CommentDate")
    private String commentDate;

    /**
     * @return The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * @return The commentDate
     */
    public String getCommentDate() {
        return commentDate;
    }

    /**
     * @param commentDate The commentDate
     */
    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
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
        // Returns the same field as getComment, just as getDateComment returns the same field as
        // getCommentDate.
        return comment;
    }

    @Override
    public String getDateComment() {
        return commentDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSourceCommentId() {
        return sourceCommentId;
    }

    public void setSourceCommentId(String sourceCommentId) {
        this.sourceCommentId = sourceCommentId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    protected String getFormatDateForUsreen() {
        // Same pattern as Comment: the trailing Z is a literal letter, not a zone token.
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    @Override
    public int getTypeComment() {
        // The type is fixed, so every reply reports RESPONSE_TYPE whatever its content.
        return TypeComment.RESPONSE_TYPE;
    }
}
