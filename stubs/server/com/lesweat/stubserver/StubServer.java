/*
 * Stand-in for the app's backend server, which can't be had. Written from the app's own callers
 * (core/api/request, refactor/usecase, LoginCustomer, Utilities, ExternalPurchaseRequest) and the
 * paths of the client classes (ApiService, V1/V2 use cases). JDK HttpServer on 127.0.0.1; catalogue from catalogue.json
 * beside this folder's root (or -Dstub.data=FILE); what clients write is kept in memory.
 * Start alone, from the project root (port from the argument, -Dstub.port, else 18080):
 *   G=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
 *   javac -d target/stub-server -cp $G stubs/server/com/lesweat/stubserver/*.java
 *   java -cp target/stub-server:$G com.lesweat.stubserver.StubServer 18080
 * In-process (tests): StubServer s = StubServer.start(18080); ... s.stop();
 */
package com.lesweat.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class StubServer {
    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, JsonArray> lists = new HashMap<>();
    private final Map<String, JsonArray> hostedFiles = new HashMap<>();
    private final Map<String, Long> liveEnds = new HashMap<>();
    private final JsonArray purchases = new JsonArray();
    private int nextId = 100;

    private StubServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        this.data = data;
        String ds = data.getAsJsonObject("BasicInfo").get("DataSource").getAsString();
        JsonObject videos = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("Videos")) videos.add(s(e.getAsJsonObject(), "VideoId"), e);
        JsonObject tabs = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("Tabs")) tabs.add(s(e.getAsJsonObject(), "TabId"), e);
        for (JsonElement e : data.getAsJsonArray("Tabs")) fillTab(e.getAsJsonObject(), ds, videos, tabs);
        for (JsonElement e : data.getAsJsonArray("Videos")) fillVideo(e.getAsJsonObject(), ds);
        for (JsonElement e : data.getAsJsonArray("Products")) {
            JsonObject p = e.getAsJsonObject();
            fill(p, "ReadyForSaleAndroid", "", "ReadyForSale", "yes", "ProductIdAndroid", "", "ReferenceName", s(p, "DisplayName"),
                    "PriceTier", "1", "PriceUSD", "0", "Description", "", "RentalDays", "0", "SubscriptionDuration", "",
                    "SubscriptionTrial", "0", "IsIndividualPurchase", "0", "DataSource", ds, "SourceProductId", s(p, "ProductId"),
                    "SubscriptionDisplay", "", "TrialDisplay", "", "Items", new JsonArray());
            for (JsonElement i : p.getAsJsonArray("Items")) fill(i.getAsJsonObject(), "ProductId", s(p, "ProductId"));
        }
        for (JsonElement e : data.getAsJsonArray("Customers")) {
            for (String k : new String[]{"Products", "Events", "Favourites", "Watchlist", "Progress", "Devices"}) fill(e.getAsJsonObject(), k, new JsonArray());
        }
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("Comments").entrySet()) lists.put("comments:" + c.getKey(), c.getValue().getAsJsonArray());
        expand(data);
        hostedFiles.values().forEach(this::expand);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        String file = System.getProperty("stub.data", "stubs/server/catalogue.json");
        Path path = Paths.get(file);
        for (Path dir = Paths.get("").toAbsolutePath(); !Files.exists(path) && dir != null; dir = dir.getParent()) path = dir.resolve(file);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        Media.dir = path.toAbsolutePath().getParent();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer stub = new StubServer(http, data);
        http.createContext("/", ex -> {
            try {
                stub.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                stub.send(ex, 500, error(String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
        http.start();
        return stub;
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18080"));
        System.out.println("Stand-in server at " + start(port).getBaseUrl());
    }

    // ---- routing -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/api(?=/|$)", "");
        // "customers/login" and "purchases" may come without the app id (the body carries it)
        path = path.replaceFirst("^/(?=(customers/login|purchases)/?$)", "/_/");
        String[] p = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = readBody(ex);
        System.out.println(m + " " + ex.getRequestURI());
        if (p.length == 0) { send(ex, 200, new JsonPrimitive("stand-in server")); return; }
        if (p[0].equals("media") && p.length == 2) { sendMedia(ex, p[1]); return; }
        if (p.length == 1) {
            switch (p[0]) {
                case "api2_get_appbasicinfo.php": send(ex, 200, flat(data.getAsJsonObject("BasicInfo"))); return;
                case "api2_get_appproperties.php": send(ex, 200, flat(data.getAsJsonObject("AppProperties"))); return;
                case "api2_get_apptabs.php": send(ex, 200, data.get("Tabs")); return;
                case "api2_get_appvideos.php": send(ex, 200, data.get("Videos")); return;
                case "api2_get_appproducts.php": send(ex, 200, data.get("Products")); return;
                case "passport": passport(ex, body); return;
            }
        }
        if (p.length == 2) {
            switch (p[1]) {
                case "tabs": send(ex, 200, data.get("Tabs")); return;
                case "videos": send(ex, 200, data.get("Videos")); return;
                case "products": send(ex, 200, data.get("Products")); return;
                case "comments": comments(ex, m, q, body); return;
                case "purchases": purchase(ex, m, q, body); return;
                case "customers": externalPurchases(ex, q); return;
            }
        }
        if (p.length == 3 && p[1].equals("files")) {
            JsonArray files = hostedFiles.get(p[2]);
            send(ex, files == null ? 404 : 200, files == null ? new JsonArray() : files);
            return;
        }
        if (p.length == 3 && p[1].equals("customers") && p[2].equals("login")) { login(ex, body); return; }
        if (p.length >= 4 && p[1].equals("customers")) {
            JsonObject c = find("SourceCustomerId", p[2]);
            if (c == null) { send(ex, 404, error("Customer not found")); return; }
            String what = p[3];
            String sub = p.length > 4 ? p[4] : null;
            switch (what) {
                case "products":
                    if (!m.equals("GET")) addProduct(c, body);
                    send(ex, 200, view(c));
                    return;
                case "devices":
                    if (!m.equals("GET")) upsert(c.getAsJsonArray("Devices"), stamp(body), "DeviceId");
                    send(ex, 200, wrap("Devices", c.get("Devices")));
                    return;
                case "progress":
                    if (!m.equals("GET")) upsert(c.getAsJsonArray("Progress"), stamp(body), "VideoId");
                    send(ex, 200, wrap("Progress", c.get("Progress")));
                    return;
                case "events":
                    events(ex, m, c, sub, q, body);
                    return;
                case "favourites": case "favorites": case "watchlist":
                    JsonArray list = c.getAsJsonArray(what.equals("watchlist") ? "Watchlist" : "Favourites");
                    if (m.equals("DELETE")) {
                        String id = sub != null ? sub : q.getOrDefault("itemid", s(body, "ItemId"));
                        remove(list, id, "ItemId", "VideoId", "SourceItemId", "SourceVideoId", "Id");
                    } else if (!m.equals("GET")) {
                        String id = s(body, "ItemId");
                        remove(list, id, "ItemId");
                        body.addProperty("Id", nextId++);
                        body.addProperty("DateAdded", now("yyyy-MM-dd HH:mm:ss"));
                        body.remove("AccessToken");
                        body.remove("CustomURL");
                        list.add(body);
                    }
                    send(ex, 200, wrap("Items", list));
                    return;
            }
        }
        send(ex, 404, error("No such endpoint: " + m + " " + path));
    }

    // ---- customers, login, purchases -----------------------------------------------------------

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject c = find("Email", s(body, "Email"));
        if (c == null) { send(ex, 404, error("Customer not found")); return; }
        if (!s(c, "Password").equals(s(body, "Secret"))) { send(ex, 403, error("Incorrect password")); return; }
        c.addProperty("AccessToken", "tok-" + UUID.randomUUID());
        send(ex, 200, view(c));
    }

    private void passport(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject c = find("Email", s(body, "username"));
        if (c == null || !s(c, "Password").equals(s(body, "password"))) { send(ex, 403, error("Incorrect password")); return; }
        JsonObject r = new JsonObject();
        r.addProperty("PassportId", "pp-" + UUID.randomUUID());
        r.addProperty("Expires", System.currentTimeMillis() + 86400000L);
        send(ex, 200, r);
    }

    private void externalPurchases(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject c = find("SourceCustomerId", q.getOrDefault("sourcecustomerid", ""));
        if (c == null) c = find("Email", q.getOrDefault("email", ""));
        send(ex, c == null ? 404 : 200, c == null ? error("Customer not found") : view(c));
    }

    private void purchase(HttpExchange ex, String m, Map<String, String> q, JsonObject body) throws IOException {
        if (m.equals("GET")) {
            JsonArray found = new JsonArray();
            for (JsonElement e : purchases) if (s(e.getAsJsonObject(), "OriginalTransactionId").equals(q.getOrDefault("originaltransactionid", ""))) found.add(e);
            send(ex, 200, found);
            return;
        }
        if (s(body, "Email").isEmpty()) { send(ex, 400, error("Email is required")); return; }
        JsonObject c = find("Email", s(body, "Email"));
        if (c == null) {
            c = new JsonObject();
            int id = nextId++;
            c.addProperty("CustomerId", id);
            c.addProperty("SourceCustomerId", "cust-" + id);
            c.addProperty("Email", s(body, "Email"));
            c.addProperty("Name", s(body, "Name"));
            c.addProperty("Password", s(body, "Secret"));
            for (String k : new String[]{"Products", "Events", "Favourites", "Watchlist", "Progress", "Devices"}) c.add(k, new JsonArray());
            data.getAsJsonArray("Customers").add(c);
        } else if (!s(body, "Secret").isEmpty() && !s(c, "Password").equals(s(body, "Secret"))) {
            send(ex, 403, error("Incorrect password"));
            return;
        }
        JsonObject saved = stamp(body.deepCopy());
        saved.remove("Secret");
        purchases.add(saved);
        addProduct(c, body);
        send(ex, 200, view(c));
    }

    private void addProduct(JsonObject c, JsonObject body) {
        String src = s(body, "SourceProductId");
        for (JsonElement e : data.getAsJsonArray("Products")) {
            JsonObject p = e.getAsJsonObject();
            if (src.isEmpty() && (s(p, "ProductId").equalsIgnoreCase(s(body, "ProductId")) || s(p, "ProductIdAndroid").equalsIgnoreCase(s(body, "ProductId")))) src = s(p, "SourceProductId");
        }
        if (src.isEmpty()) src = s(body, "ProductId");
        JsonObject item = new JsonObject();
        item.addProperty("SourceProductId", src);
        item.addProperty("ProductId", s(body, "ProductId"));
        String date = s(body, "PurchaseDateString");
        item.addProperty("PurchaseDate", date.isEmpty() ? now("yyyy-MM-dd") : date);
        upsert(c.getAsJsonArray("Products"), item, "SourceProductId");
        if (!c.has("AccessToken")) c.addProperty("AccessToken", "tok-" + UUID.randomUUID());
    }

    /** The customer as LoginResponse / ExternalPurchase / SavePurchaseResponse read it. */
    private JsonObject view(JsonObject c) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"SourceCustomerId", "CustomerId", "Email", "Name", "ImageSource", "AccessToken", "Products"}) if (c.has(k)) r.add(k, c.get(k));
        r.addProperty("DataSource", data.getAsJsonObject("BasicInfo").get("DataSource").getAsString());
        JsonArray watched = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("Events")) {
            JsonObject ev = e.getAsJsonObject();
            if (!s(ev, "EventType").equalsIgnoreCase("watched")) continue;
            JsonObject w = new JsonObject();
            w.addProperty("ItemId", s(ev, "ItemId"));
            w.addProperty("ItemParentId", s(ev, "ItemParentId"));
            w.addProperty("Datetime", s(ev, "EventDate"));
            w.addProperty("Date", s(ev, "EventDate").length() >= 10 ? s(ev, "EventDate").substring(0, 10) : s(ev, "EventDate"));
            watched.add(w);
        }
        r.add("Watched", watched);
        return r;
    }

    // ---- events and comments -------------------------------------------------------------------

    private void events(HttpExchange ex, String m, JsonObject c, String sub, Map<String, String> q, JsonObject body) throws IOException {
        JsonArray all = c.getAsJsonArray("Events");
        if (m.equals("DELETE")) {
            remove(all, sub != null ? sub : q.getOrDefault("eventid", ""), "EventId");
        } else if (!m.equals("GET")) {
            JsonObject ev = new JsonObject();
            for (String k : new String[]{"ItemId", "ItemType", "ItemParentId", "SourceId", "DataSource", "EventType", "EventDate", "UserTimeZone"}) ev.addProperty(k, s(body, k));
            if (s(ev, "EventDate").isEmpty()) ev.addProperty("EventDate", now("yyyy-MM-dd HH:mm:ss"));
            boolean dup = false;
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                dup |= s(o, "ItemId").equals(s(ev, "ItemId")) && s(o, "EventType").equals(s(ev, "EventType")) && s(o, "EventDate").equals(s(ev, "EventDate"));
            }
            if (!dup) {
                ev.addProperty("EventId", String.valueOf(nextId++));
                all.add(ev);
            }
        }
        JsonArray out = new JsonArray();
        String from = q.getOrDefault("startdate", ""), to = q.getOrDefault("enddate", ""), item = q.getOrDefault("itemid", "");
        boolean watched = "watched".equals(sub);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            String day = s(o, "EventDate").length() >= 10 ? s(o, "EventDate").substring(0, 10) : "";
            if (m.equals("GET") && isDay(from) && isDay(to) && (day.compareTo(from.substring(0, 10)) < 0 || day.compareTo(to.substring(0, 10)) > 0)) continue;
            if (watched && !s(o, "EventType").equalsIgnoreCase("watched")) continue;
            if (!item.isEmpty() && !s(o, "ItemId").equals(item)) continue;
            out.add(o);
        }
        send(ex, 200, wrap("Events", out));
    }

    private void comments(HttpExchange ex, String m, Map<String, String> q, JsonObject body) throws IOException {
        String itemId = m.equals("GET") ? q.getOrDefault("itemid", "") : s(body, "ItemId");
        JsonArray list = lists.computeIfAbsent("comments:" + itemId, k -> new JsonArray());
        if (!m.equals("GET")) {
            JsonObject c = find("SourceCustomerId", s(body, "CustomerId"));
            if (c == null) c = find("Email", s(body, "Email"));
            if (c == null || (!s(body, "Secret").isEmpty() && !s(c, "Password").equals(s(body, "Secret")))) { send(ex, 403, error("Please sign in to comment")); return; }
            if (s(body, "Comment").trim().isEmpty()) { send(ex, 400, error("Comment is empty")); return; }
            JsonObject comment = new JsonObject();
            comment.addProperty("SourceCommentId", String.valueOf(nextId++));
            comment.addProperty("Name", s(body, "CustomerName").isEmpty() ? s(c, "Name") : s(body, "CustomerName"));
            comment.addProperty("Thumbnail", s(c, "ImageSource"));
            comment.addProperty("Comment", s(body, "Comment"));
            comment.addProperty("CommentDate", now("yyyy-MM-dd HH:mm:ss"));
            JsonArray target = list;
            for (JsonElement e : list) {
                if (s(e.getAsJsonObject(), "SourceCommentId").equals(s(body, "SourceParentCommentId"))) target = e.getAsJsonObject().getAsJsonArray("Responses");
            }
            if (target == list) comment.add("Responses", new JsonArray());
            target.add(comment);
        }
        JsonObject r = new JsonObject();
        r.addProperty("ItemId", itemId);
        r.addProperty("ItemType", m.equals("GET") ? q.getOrDefault("type", "") : s(body, "ItemType"));
        r.addProperty("SourceItemId", m.equals("GET") ? q.getOrDefault("sourceid", "") : s(body, "SourceItemId"));
        r.addProperty("DataSource", m.equals("GET") ? q.getOrDefault("datasource", "") : s(body, "DataSource"));
        r.addProperty("ItemTitle", title(itemId));
        r.add("Comments", list);
        send(ex, 200, r);
    }

    // ---- catalogue -----------------------------------------------------------------------------

    private void fillTab(JsonObject t, String ds, JsonObject videos, JsonObject tabs) {
        fill(t, "PreviewVideoId", "0", "Icon", "", "IsMainTab", "0", "Position", "0", "ThumbnailSource", "", "Description", "",
                "Type", "collection", "DataSource", ds, "SourceId", s(t, "TabId"), "TemplateId", "1", "TemplateName", "",
                "Published", "Published", "AccessibleInApp", 1, "Properties", new JsonObject(), "Items", new JsonArray(), "Resources", new JsonArray());
        thumbs(t);
        JsonArray items = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("Items")) {
            JsonObject i = e.isJsonPrimitive() ? new JsonObject() : e.getAsJsonObject();
            if (e.isJsonPrimitive()) {
                String[] tv = e.getAsString().split(":", 2);
                i.addProperty("Type", tv[0]);
                i.addProperty("ChildId", tv[1]);
            }
            JsonObject child = s(i, "Type").equals("video") ? obj(videos, s(i, "ChildId")) : obj(tabs, s(i, "ChildId"));
            fill(i, "DataSource", ds, "PreExerciseCountInDuration", 0, "AlottedDuration", 0, "Title", child == null ? "" : s(child, child.has("Title") ? "Title" : "Name"),
                    "Thumbnail", child == null ? "" : s(child, "ThumbnailSource"));
            if (child != null && child.has("DurationSeconds")) fill(i, "DurationSeconds", child.get("DurationSeconds").getAsInt());
            items.add(i);
        }
        t.add("Items", items);
        resources(t, s(t, "TabId"));
    }

    private void fillVideo(JsonObject v, String ds) {
        String id = s(v, "VideoId");
        fill(v, "Tag", "", "OriginalFilename", "", "Subtitle", "", "Description", "", "ThumbnailSource", "", "PreviewVideoId", "0",
                "DurationSeconds", "60", "ProductId", "0", "DataSource", ds, "SourceId", id, "Type", "video", "Published", "Published",
                "AccessibleInApp", 1, "Files", new JsonArray(), "Chapters", new JsonArray(), "Resources", new JsonArray(), "Properties", new JsonObject());
        thumbs(v);
        int n = 0;
        for (JsonElement e : v.getAsJsonArray("Files")) fill(e.getAsJsonObject(), "VideoFileId", id + "-" + (++n), "VideoId", id, "Size", "2048");
        n = 0;
        for (JsonElement e : v.getAsJsonArray("Chapters")) fill(e.getAsJsonObject(), "ChapterId", id + "-c" + (++n), "AppId", s(data.getAsJsonObject("BasicInfo"), "AppId"), "VideoId", id, "Position", String.valueOf(n));
        if (v.has("HostedFiles")) {
            for (JsonElement e : v.getAsJsonArray("HostedFiles")) fill(e.getAsJsonObject(), "VideoFileId", id + "-" + (++n), "VideoId", id, "Size", "2048");
            hostedFiles.put(s(v, "SourceId"), v.remove("HostedFiles").getAsJsonArray());
            if (!s(v, "JWPlayerId").isEmpty()) hostedFiles.put(s(v, "JWPlayerId"), hostedFiles.get(s(v, "SourceId")));
        }
        if (s(v, "SourceDateUploaded").equals("today")) v.addProperty("SourceDateUploaded", now("yyyy-MM-dd HH:mm:ss"));
        JsonObject props = v.getAsJsonObject("Properties");
        String live = s(props, "LiveEventStartDate");
        if (live.startsWith("+") || live.startsWith("-")) {
            long at = System.currentTimeMillis() + Long.parseLong(live.substring(0, live.length() - 1)) * 3600000L;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            props.addProperty("LiveEventStartDate", f.format(new Date(at)));
            // The stream answers "inactive" once the event is over (start + duration).
            for (JsonElement e : v.getAsJsonArray("Files")) {
                String url = s(e.getAsJsonObject(), "URL");
                liveEnds.put(url.substring(url.lastIndexOf('/') + 1), at + Long.parseLong(s(v, "DurationSeconds")) * 1000L);
            }
        }
        resources(v, id);
    }

    private static void thumbs(JsonObject o) {
        JsonObject th = new JsonObject();
        th.addProperty("medium", s(o, "ThumbnailSource"));
        th.addProperty("small", s(o, "ThumbnailSource"));
        fill(o, "Thumbnails", th);
    }

    private static void resources(JsonObject o, String parent) {
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("Resources")) fill(e.getAsJsonObject(), "ResourceId", parent + "-r" + (++n));
    }

    /** Turns each string "media/NAME" into an absolute URL on this server. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(expand(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private String title(String id) {
        for (String k : new String[]{"Videos", "Tabs"}) {
            for (JsonElement e : data.getAsJsonArray(k)) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(s(o, "VideoId")) || id.equals(s(o, "TabId"))) return s(o, o.has("Title") ? "Title" : "Name");
            }
        }
        return "";
    }

    // ---- media ---------------------------------------------------------------------------------

    private void sendMedia(HttpExchange ex, String name) throws IOException {
        if (liveEnds.containsKey(name) && System.currentTimeMillis() > liveEnds.get(name)) {
            JsonObject type = new JsonObject();
            type.addProperty("type", "live_stream_inactive");
            send(ex, 410, wrap("error", type));
            return;
        }
        byte[] b = Media.bytes(name, base + "media/");
        if (b == null) { send(ex, 404, error("No such file: " + name)); return; }
        ex.getResponseHeaders().set("Content-Type", Media.type(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = b.length - 1, code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(r[0]), b.length);
            if (r.length > 1 && !r[1].isEmpty()) to = Math.min(Integer.parseInt(r[1]), b.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            code = 206;
        }
        byte[] out = Arrays.copyOfRange(b, from, Math.max(from, to + 1));
        write(ex, code, out);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        write(ex, code, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int code, byte[] b) throws IOException {
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
        ex.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : query(text).entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /** Query parameters with lower-case keys. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8).toLowerCase(), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private JsonObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("Customers")) {
            if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void upsert(JsonArray list, JsonObject item, String key) {
        if (!s(item, key).isEmpty()) remove(list, s(item, key), key);
        list.add(item);
    }

    private static void remove(JsonArray list, String id, String... keys) {
        if (id == null || id.isEmpty()) return;
        for (int i = list.size() - 1; i >= 0; i--) {
            for (String k : keys) {
                if (s(list.get(i).getAsJsonObject(), k).equals(id)) { list.remove(i); break; }
            }
        }
    }

    private static JsonObject stamp(JsonObject o) {
        fill(o, "Date", now("yyyy-MM-dd HH:mm:ss"));
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray flat(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject obj(JsonObject map, String key) {
        return map.has(key) ? map.getAsJsonObject(key) : null;
    }

    /** Puts each key/value pair that the object lacks. */
    private static void fill(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            if (o.has(k)) continue;
            Object v = kv[i + 1];
            o.add(k, v instanceof JsonElement ? ((JsonElement) v).deepCopy() : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "";
    }

    private static boolean isDay(String d) {
        return d.matches("\\d{4}-\\d{2}-\\d{2}.*");
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
