package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a completion mark: all events of the customer, the new one included.
 */
public class MarkVideoAsCompleteResponse {

    @SerializedName("Events")
    public List<Event> events = new ArrayList<>();
}
