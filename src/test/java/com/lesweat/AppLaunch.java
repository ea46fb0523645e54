package com.lesweat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.navigator.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lesweat.host.AppHost;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** The shown text view whose text is {@code text}, under {@code view}. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the stand-in server answers (it keeps the customer's lists, events and comments). */
    public static String server(String method, String path, String... json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + path).openConnection();
        c.setRequestMethod(method);
        if (json.length > 0) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json[0].getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
