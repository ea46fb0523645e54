package com.lesweat;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.navigator.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lesweat.host.AppHost;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/** Launches the app through the host, as its users start it, for the job tests. */
public final class AppLaunch {
    private AppLaunch() {
    }

    /** From the launcher until MainActivity shows the main tabs loaded from the stand-in server. */
    public static MainActivity mainActivity() throws Exception {
        clearData();
        AppHost.launch(() -> !LVATabUtilities.mainTabs.isEmpty());
        // The lists ignore taps for 2 s (real time) after they are built, their guard against a
        // double tap; a person looks at the screen first.
        Thread.sleep(2000);
        return LVATabUtilities.mainActivity;
    }

    /** As in a new process: no activity and no data yet (Robolectric keeps the app's statics). */
    public static void clearData() {
        LVATabUtilities.mainActivity = null;
        LVATabUtilities.mainTabs = new ArrayList<>();
        LVATabUtilities.vidAppTabs = new HashMap<>();
        LVATabUtilities.vidAppVideos = new HashMap<>();
        // No listener for the network's return yet (an earlier launch's was on its own application).
        try {
            Field receiver = NetworkChangeReceiver.class.getDeclaredField("receiver");
            receiver.setAccessible(true);
            receiver.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The names of the main tabs in the stand-in server's catalogue, in tab-bar order. */
    public static List<String> catalogueMainTabNames() throws Exception {
        JsonObject catalogue;
        try (FileReader reader = new FileReader("stubs/server/catalogue.json")) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement tab : catalogue.getAsJsonArray("Tabs")) {
            JsonObject t = tab.getAsJsonObject();
            if (t.has("IsMainTab") && "1".equals(t.get("IsMainTab").getAsString())) {
                tabs.add(t);
            }
        }
        tabs.sort(Comparator.comparingInt(t -> t.get("Position").getAsInt()));
        List<String> names = new ArrayList<>();
        for (JsonObject t : tabs) {
            names.add(t.get("Name").getAsString());
        }
        return names;
    }
}
