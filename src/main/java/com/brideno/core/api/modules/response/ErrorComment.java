/*
 * Placeholder adapter item that carries only a comment type and no content, so its text, name,
 * date, format and thumbnail getters return null.
 */
package com.brideno.core.api.modules.response;

import com.brideno.core.adapter.CommentItem;

public class ErrorComment extends CommentItem {

    private int type;

    public ErrorComment(@TypeComment int type) {
        this.type = type;
    }

    @Override
    public int getTypeComment() {
        return type;
    }

    @Override
    public String getDateComment() {
        return null;
    }

    @Override
    protected String getFormatDateForUsreen() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getSourceCommentId() {
        // Returns an empty string rather than null for the id.
        return "";
    }

    @Override
    public String getTextComment() {
        return null;
    }

    @Override
    public String getUrlThumbnail() {
        return null;
    }
}
