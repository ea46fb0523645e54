package com.brideno.core;

/**
 * One item a product unlocks: a video, a collection ("tab"/"collection") or "all".
 */
public class ProductItem {
    private String productId;
    private String childId;
    private String type;

    public String getProductId() { return productId; }

    public void setProductId(String productId) { this.productId = productId; }

    public String getChildId() { return childId; }

    public void setChildId(String childId) { this.childId = childId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
