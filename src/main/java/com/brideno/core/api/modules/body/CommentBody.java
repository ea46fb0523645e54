/*
 * Gson request body with setters only and no getters, so values leave the object only through
 * serialization. Each field maps to the capitalised JSON key in its SerializedName. Under Gson's
 * default settings, unset fields stay null and are left out of the JSON rather than sent as null.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new comment, or of a reply when SourceParentCommentId is set.
 */
public class CommentBody {

    @SerializedName("CustomerName")
    private String customerName;

    @SerializedName("CustomerId")
    private String customerId;

    /**
     * ItemType and ItemId identify the item that the comment is sent for.
     */
    @SerializedName("ItemType")
    private String itemType;

    @SerializedName("ItemId")
    private String itemId;

    @SerializedName("Comment")
    private String comment;

    /**
     * SourceItemId and DataSource are set independently of ItemId, and nothing here ties the two
     * ids together.
     */
    @SerializedName("SourceItemId")
    private String sourceItemId;

    @SerializedName("DataSource")
    private String dataSource;

    /**
     * Like every field here, this value is written only through its setter and read only by
     * serialization.
     */
    @SerializedName("Secret")
    private String secret;

    @SerializedName("Email")
    private String email;

    @SerializedName("SourceParentCommentId")
    private String sourceParentCommentId;

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSourceItemId(String sourceItemId) {
        this.sourceItemId = sourceItemId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSourceParentCommentId(String sourceParentCommentId) {
        this.sourceParentCommentId = sourceParentCommentId;
    }
}
