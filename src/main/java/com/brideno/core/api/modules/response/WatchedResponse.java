/*
 * Watched-item record, parsed inside LoginResponse or built with the constructors. Two records
 * match by item id, and a parent id can break a match only when both sides have one. hashCode uses
 * only the item id, so it agrees with equals.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

public class WatchedResponse {
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("ItemParentId")
    public String itemParentId;
    @SerializedName("Datetime")
    public String dateTime;
    @SerializedName("Date")
    public String date;

    public WatchedResponse() {

    }

    public WatchedResponse(String itemId, String itemParentId, String dateTime, String date) {
        this(itemId,itemParentId,dateTime);
        this.date = date;
    }

    public WatchedResponse(String itemId, String itemParentId, String dateTime) {
        this.itemId = itemId;
        this.dateTime = dateTime;
        // A null or empty parent id is not stored, which leaves itemParentId null.
        if (!TextUtils.isEmpty(itemParentId)) {
            this.itemParentId = itemParentId;
        }
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getItemId() {
        return ObjectPool.valueString(itemId);
    }

    public String getItemParentId() {
        return ObjectPool.valueString(itemParentId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WatchedResponse) {
            WatchedResponse res = (WatchedResponse) obj;
            String id = res.getItemId();
            String parentId = res.getItemParentId();

            // Returns false when the item ids differ, or when both parent ids are non-empty and
            // differ; otherwise it returns true. For example, ids A and A with parents P and empty
            // match, but with parents P and Q they do not.
            return !getItemId().equals(id) || (!TextUtils.isEmpty(parentId)
                    && !TextUtils.isEmpty(getItemParentId()) &&
                    !getItemParentId().equals(parentId)) ? false : true;
        }
        return false;
    }

    public String getDate() {
        return ObjectPool.valueString(date);
    }

    @Override
    public int hashCode() {
        // Hashes the item id alone, so records that are equal by item id hash alike whatever their
        // parent ids.
        return ObjectPool.valueString(itemId).hashCode();
    }
}
