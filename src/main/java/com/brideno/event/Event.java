/*
 * Gson fills the fields from the JSON keys named in SerializedName; there are no setters. Most
 * getters turn a missing string into "", but getItemId, getItemParentId and getSourceId can return
 * null.
 */
package com.brideno.event;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's calendar event from the server: a video watched or scheduled on a date.
 */
public class Event {
    @SerializedName("EventId")
    private String eventId;
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("ItemParentId")
    private String itemParentId;
    @SerializedName("SourceId")
    private String sourceId;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("EventType")
    private String eventType;
    @SerializedName("EventDate")
    private String eventDate;
    @SerializedName("UserTimeZone")
    private String userTimeZone;

    /**
     * Null when the JSON has no ItemId.
     */
    public String getItemId() { return itemId; }

    public String getItemType() { return itemType == null ? "" : itemType; }

    public String getItemParentId() { return itemParentId; }

    public String getSourceId() { return sourceId; }

    public String getDataSource() { return dataSource == null ? "" : dataSource; }

    public String getEventType() { return eventType == null ? "" : eventType; }

    /**
     * The date is returned as the server's text; nothing here parses it.
     */
    public String getEventDate() { return eventDate == null ? "" : eventDate; }
}
