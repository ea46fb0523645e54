package com.brideno.core.adapter;

/**
 * Read-only accessors that a comment row exposes to the adapter and its view holders.
 */
public interface ICommentItem {

    int getTypeComment();

    String getSourceCommentId();

    String getTextComment();

    String getDateComment();

    String getUrlThumbnail();

    String getName();

    String getDateTextComment();
}
