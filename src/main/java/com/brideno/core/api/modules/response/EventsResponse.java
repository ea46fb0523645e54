/*
 * Gson fills events from the Events array. The initialiser keeps the list empty, not null, when
 * the key is missing.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's watched and scheduled events.
 */
public class EventsResponse {

    @SerializedName("Events")
    public List<Event> events = new ArrayList<>();
}
