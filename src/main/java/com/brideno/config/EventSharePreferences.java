/*
 * Lazily created single store for event alarm markers; each value is saved as a key with an empty
 * string, so the file works as a set of names.
 */
package com.brideno.config;

import com.brideno.core.LVATabUtilities;

public class EventSharePreferences extends BaseSharePreferences {
    private static EventSharePreferences instance;
    /**
     * Package name followed directly by "event_table" with no separator; LVATabUtilities.context
     * must be set when the instance is first created.
     */
    private final String eventTable = LVATabUtilities.context.getPackageName() + "event_table";

    private EventSharePreferences() {

    }

    public static EventSharePreferences getInstance() {
        if (instance == null) {
            instance = new EventSharePreferences();
        }
        return instance;
    }

    @Override
    protected String getNameTable() {
        return eventTable;
    }

    public void addStoreEventAlarm(String value) {
        storeString(value, "");
    }

}
