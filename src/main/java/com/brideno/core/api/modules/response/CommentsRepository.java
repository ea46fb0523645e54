/*
 * Comment list for one item as returned by the API, with the item's id, type, title and source
 * metadata. getTotalComments counts the top-level comments plus every reply under them. The int
 * constructor builds an instance that holds only an error code and no parsed data.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentsRepository {

    @SerializedName("ItemId")
    @Expose
    private String itemId;
    @SerializedName("ItemType")
    @Expose
    private String itemType;
    @SerializedName("ItemTitle")
    @Expose
    private String itemTitle;
    @SerializedName("Comments")
    @Expose
    private List<Comment> comments;
    @SerializedName("SourceItemId")
    @Expose
    private String sourceItemId;
    @SerializedName("AppId")
    @Expose
    private String appId;
    @SerializedName("DataSource")
    @Expose
    private String dataSource;

    /**
     * Has no SerializedName or Expose annotation. The shown code sets it only in the int
     * constructor, and it is 0 for an instance built with the no-arg constructor.
     */
    private int errorType;

    public CommentsRepository() {
    }

    public CommentsRepository(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public List<Comment> getComments() {
        // A null list becomes a fresh empty list on each call, so callers need no null check, but
        // items added to the returned list are not stored.
        return comments == null ? new ArrayList<Comment>() : comments;
    }

    public int getTotalComments() {
        // Starts from the number of top-level comments, then adds each comment's reply count. For
        // example, three comments with 2, 0 and 1 replies give 3 + 3 = 6. A comment with no
        // Responses adds 0, because getResponses never returns null.
        int total = getComments().size();
        for (Comment cm : getComments()) {
            total = total + cm.getResponses().size();
        }
        return total;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getSourceItemId() {
        return sourceItemId;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
