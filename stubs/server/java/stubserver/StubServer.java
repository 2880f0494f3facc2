/*
 * Stand-in for the app's backend services and for Google's web APIs (directions, geocoding, place
 * autocomplete and details, static maps), which cannot be reached here. It answers every path the
 * app calls on 127.0.0.1:8765 from the made-up region in stubs/server/data/, keeps accounts,
 * tokens, favourites, alert schedules, reports and check-ins in memory, and makes the codes a user
 * would receive by mail or SMS (read them with lastCode). Run alone with
 * java -cp <gson jar>:<classes> stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Layers.array;
import static stubserver.Layers.obj;

/**
 * Answers the app's HTTP calls on one local port from JSON data files and in-memory state. serve
 * parses each exchange, and dispatch runs the first handler registered by routes whose pattern and
 * method both match. The result becomes a Reply: null is sent as 204, another object as JSON with
 * status 200, and a thrown Failure as a JSON error carrying its status. The Google web API paths
 * are answered from the local road and place data, so their results differ from Google's in the
 * ways noted at those handlers.
 */
public final class StubServer {

    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final String CAPTCHA_PREFIX = "recaptcha-stand-in:";

    private static StubServer running;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Geo geo;
    private final Layers layers;
    private final JsonArray mobileCarriers;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final List<Handler> handlers = new ArrayList<>();

    // In-memory state, guarded by "this".
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<Integer, JsonObject> trips = new HashMap<>();

    /** A public account with everything the app keeps under it. */
    private static final class Account {
        int id;
        String userId;
        String password;
        JsonObject info;
        String activationCode;
        String resetCode;
        String smsCode;
        JsonObject pendingPhone;
        final Map<Integer, JsonObject> cameraViews = new LinkedHashMap<>();
        final Map<Integer, JsonObject> customAreas = new LinkedHashMap<>();
        final Map<Integer, JsonObject> trips = new LinkedHashMap<>();
        final Map<Integer, List<JsonObject>> schedules = new HashMap<>();
        final Map<Integer, JsonObject> travelTimeSchedules = new HashMap<>();
        final List<JsonObject> checkIns = new ArrayList<>();
    }

    private record Request(String method, String path, Map<String, String> query, byte[] body, String contentType, Matcher m) {
        String q(String name) {
            return query.get(name);
        }

        String p(int group) {
            return URLDecoder.decode(m.group(group), StandardCharsets.UTF_8);
        }

        int intP(int group) {
            return Integer.parseInt(p(group));
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                throw new Failure(400, "A JSON body is required");
            }
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw new Failure(400, "The body is not valid JSON");
            }
        }
    }

    private record Reply(int status, String contentType, byte[] body) { }

    private interface Action {
        Object run(Request r) throws IOException;
    }

    private record Handler(String method, Pattern pattern, Action action) { }

    /** An error answer: status and the message the app shows. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Reply NO_CONTENT = new Reply(204, null, new byte[0]);

    // ----- lifetime -----

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized StubServer start() {
        // Another test JVM on this machine may hold the port for a while: wait for it, up to ten minutes.
        for (int attempt = 0; running == null; attempt++) {
            try {
                running = new StubServer();
            } catch (IOException e) {
                if (attempt >= 1200) {
                    throw new IllegalStateException("Stub server could not start: " + e.getMessage(), e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Stub server could not start: interrupted", interrupted);
                }
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server listening on " + BASE);
        Thread.currentThread().join();
    }

    /** The last code made for an account (activation or SMS) or its reset link, as its user would read it. */
    public static String lastCode(String userId) {
        return start().lastCodes.get(userId.toLowerCase(Locale.ROOT));
    }

    /** Copies of the public reports, voice recordings and feedback received so far. */
    public static synchronized List<JsonObject> receivedReports() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : start().reports) {
            out.add(r.deepCopy());
        }
        return out;
    }

    private StubServer() throws IOException {
        geo = new Geo(read("roads.json").getAsJsonObject());
        layers = new Layers(geo, BASE, System.currentTimeMillis(), read("events.json").getAsJsonObject(),
                read("devices.json").getAsJsonObject(), read("rwis_fields.json").getAsJsonArray(),
                read("layers.json").getAsJsonObject(), read("notices.json").getAsJsonObject());
        JsonObject accountData = read("accounts.json").getAsJsonObject();
        mobileCarriers = accountData.getAsJsonArray("mobileCarriers");
        for (JsonElement e : accountData.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = newAccount(a.get("userId").getAsString(), a.get("password").getAsString(),
                    a.get("firstName").getAsString(), a.get("lastName").getAsString(), a.get("accountStatus").getAsString());
            acc.info.addProperty("userType", a.get("userType").getAsString());
            acc.info.addProperty("isAuthorizedWorker", a.get("isAuthorizedWorker").getAsBoolean());
        }
        for (Layers.Item load : layers.oversizeLoads) {
            trips.put(Integer.parseInt(load.id), load.json);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(8, runnable -> {
            Thread t = new Thread(runnable, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    private static Path findDataDir() {
        String configured = System.getProperty("stubserver.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        try {
            Path code = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = code; p != null; p = p.getParent()) {
                if (Files.isDirectory(p.resolve("stubs/server/data"))) {
                    return p.resolve("stubs/server/data");
                }
            }
        } catch (Exception ignored) {
            // fall through to the error below
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data=<dir>");
    }

    /** A data file: from the class path (stubserver/data/, as the build copies it), else from the folder. */
    private static JsonElement read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data/" + name)) {
            if (in != null) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(Files.readString(findDataDir().resolve(name)));
    }

    // ----- dispatch -----

    private void on(String method, String regex, Action action) {
        handlers.add(new Handler(method, Pattern.compile(regex), action));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath().replaceAll("/{2,}", "/");
            Request base = new Request(ex.getRequestMethod(), path, query(uri.getRawQuery()), in.readAllBytes(),
                    ex.getRequestHeaders().getFirst("Content-Type"), null);
            reply = dispatch(base);
        } catch (Failure f) {
            reply = json(f.status, obj("message", f.getMessage(), "details", new JsonArray()));
        } catch (RuntimeException e) {
            reply = json(400, obj("message", "Bad request: " + e.getMessage(), "details", new JsonArray()));
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : reply.body.length);
        if (reply.status != 204) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Request base) throws IOException {
        boolean pathKnown = false;
        for (Handler h : handlers) {
            Matcher m = h.pattern.matcher(base.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!h.method.equals(base.method)) {
                continue;
            }
            Object out = h.action.run(new Request(base.method, base.path, base.query, base.body, base.contentType, m));
            if (out instanceof Reply reply) {
                return reply;
            } else if (out == null) {
                return NO_CONTENT;
            }
            return json(200, out instanceof JsonElement j ? j : gson.toJsonTree(out));
        }
        throw new Failure(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such resource: ") + base.method + " " + base.path);
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private void routes() {
        String ev = "/events_v1/api";
        on("POST", ev + "/eventMapFeatures/updateMap", this::updateMap);
        on("GET", ev + "/eventMapFeatures/?", r -> featuresFor(filterEvents(r.query, null)));
        on("GET", ev + "/eventMapFeatures/([^/]+)", r -> feature(r.p(1)));
        on("GET", ev + "/eventReports/?", r -> items(filterEvents(r.query, null)));
        on("POST", ev + "/eventReports/geometryFilter", r -> items(filterEvents(fields(r.json()), r.json().getAsJsonObject())));
        on("GET", ev + "/eventReports/([^/]+)", r -> event(r.p(1)).json);
        on("GET", ev + "/eventCount", r -> filterEvents(r.query, null).size());
        on("GET", ev + "/eventDelays/?", r -> new ArrayList<>(layers.delays.values()));
        on("GET", ev + "/eventDelays/([^/]+)", r -> found(layers.delays.get(r.p(1)), "event delay"));
        on("GET", ev + "/routeStatistics", this::routeStatistics);

        String cam = "/cameras_v1/api/cameras";
        on("GET", cam + "/?\\.?", r -> items(inBounds(layers.cameras, r.query)));
        on("POST", cam + "/geometryFilter", r -> items(publicOnly(geometryFilter(layers.cameras, r), r)));
        on("GET", cam + "/(\\d+)", r -> byId(layers.cameras, r.p(1), "camera"));
        on("GET", cam + "/(\\d+)/videoStreams/(\\d+)", this::videoStream);
        on("GET", "/video/(\\d+)-(\\d+)\\.m3u8", r -> new Reply(200, "application/vnd.apple.mpegurl",
                ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\n/video/"
                        + r.p(1) + "-" + r.p(2) + "-0.png\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8)));
        on("GET", "/camera-images/([^/]+)/(\\d+)\\.png", r -> png(Images.snapshot(caption(r.p(1), r.intP(2)), r.p(1).hashCode() + r.intP(2), 480, 270)));
        on("GET", "/video/(\\d+)-(\\d+)-(\\d+)\\.png", r -> png(Images.snapshot("Live " + caption(r.p(1), r.intP(2)), r.p(1).hashCode(), 480, 270)));

        String sgn = "/signs_v1/api/signs";
        on("GET", sgn + "/?", r -> items(onRoute(inBounds(layers.signs, r.query), r.query)));
        on("POST", sgn + "/geometryFilter", r -> items(geometryFilter(layers.signs, r)));

        String rw = "/rwis_v1/api";
        on("GET", rw + "/stationReports/?", r -> items(onRoute(inBounds(layers.stations, r.query), r.query)));
        on("POST", rw + "/stationReports/geometryFilter", r -> items(geometryFilter(layers.stations, r)));
        on("GET", rw + "/stationReports/(\\d+)", r -> byId(layers.stations, r.p(1), "weather station"));
        on("GET", rw + "/config/fieldsDisplay", r -> layers.rwisFields);

        String plw = "/plows_v1/api";
        on("GET", plw + "/plows/?", r -> items(recentPlows(inBounds(layers.plows, r.query), r.query)));
        on("POST", plw + "/plows/geometryFilter", r -> items(recentPlows(geometryFilter(layers.plows, r), r.query)));
        on("GET", plw + "/plows/([^/]+)", r -> byId(layers.plows, r.p(1), "plow"));
        on("GET", plw + "/images/([^/]+)/(\\d+)\\.png", r -> png(Images.snapshot(r.p(1) + " " + java.time.Instant.ofEpochMilli(Long.parseLong(r.p(2))),
                r.p(1).hashCode(), 480, 270)));

        String ra = "/rest-areas_v1/api/restAreas";
        on("GET", ra + "/?", r -> items(onRoute(inBounds(layers.restAreas, r.query), r.query)));
        on("POST", ra + "/geometryFilter", r -> items(geometryFilter(layers.restAreas, r)));

        String fs = "/fueling-stations_v1/fueling-stations";
        on("GET", fs + "/?", r -> items(onRoute(inBounds(layers.fuelingStations, r.query), r.query)));
        on("POST", fs + "/geometryFilter", r -> items(geometryFilter(layers.fuelingStations, r)));
        on("GET", fs + "/geometryFilter", r -> items(r.body.length > 0 ? geometryFilter(layers.fuelingStations, r) : layers.fuelingStations));
        on("GET", fs + "/([^/]+)", r -> array(byId(layers.fuelingStations, r.p(1), "fueling station")));

        String loc = "/locations_v1/api";
        on("GET", loc + "/shapes/routes/([^/]+)", r -> routeShape(r.p(1)));
        on("POST", loc + "/snapToRoutePoint", this::snapToRoutePoint);
        on("GET", loc + "/popular/routes", r -> popularRoutes());

        on("GET", "/customlayers_v1/api/layers", r -> items(byClassification(inBounds(layers.customLayers, r.query), r.q("classifications"))));
        on("GET", "/customlayers_v1/api/countyClosures", r -> items(inBounds(layers.countyClosures, r.query)));
        on("GET", "/milepoints_v1/api/milePoints", this::milePoints);
        on("GET", "/winter_v1/api/roadConditions", r -> winterConditions());
        on("GET", "/cms_v1/api/messages", r -> layers.cms);
        on("GET", "/cms_v1/api/floodgates", r -> layers.floodgates);
        on("GET", "/nlp_v1/api/search", this::nlp);

        String os = "/oversize-load-check-in_v1/api";
        on("GET", os + "/oversizeLoads/?", r -> items(inBounds(layers.oversizeLoads, r.query)));
        on("POST", os + "/oversizeLoads/geometryFilter", r -> items(geometryFilter(layers.oversizeLoads, r)));
        on("GET", os + "/oversizeLoads/(\\d+)", r -> trip(r.intP(1)));
        on("POST", os + "/trips/(\\d+)/locations", this::tripLocation);
        on("PUT", os + "/trips/(\\d+)/updateStatus", this::tripStatus);
        on("POST", os + "/trips/(\\d+)/feedback", this::tripFeedback);
        on("POST", os + "/trips/([^/]+)", r -> checkInPermit(r.p(1)));

        on("POST", "/publicreporting_v1/api/reports", this::publicReport);
        on("POST", "/publicreporting_v1/api/reports/publicReport/voiceRecording", this::voiceReport);
        on("POST", "/eventfeedback_v1/freeText", this::freeTextFeedback);

        String wp = "/workerpresence_v1/api/workerpresence/(\\d+)/checkins";
        on("GET", wp, r -> checkIns(r));
        on("POST", wp, this::checkIn);
        on("DELETE", wp, this::checkOut);

        accountRoutes("/calnetec_v1/api");

        on("GET", "/icons/(.+)", this::icon);
        on("GET", "/images/(.+)", this::icon);
        on("GET", "/pages/(.+)", r -> new Reply(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + Layers.AGENCY + "</h1><p>" + r.p(1) + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        on("GET", "/(wms/radar|geoserver/geo/wms)", this::wms);

        on("GET", "/maps/api/directions/json", this::directions);
        on("GET", "/maps/api/geocode/json", this::geocode);
        on("GET", "/maps/api/place/autocomplete/json", this::autocomplete);
        on("GET", "/maps/api/place/details/json", this::placeDetails);
        on("GET", "/maps/api/staticmap", this::staticMap);
    }

    // ----- events -----

    private Object updateMap(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        List<Layers.Item> found = filterEvents(fields(body), null);
        java.util.Set<String> known = new java.util.HashSet<>();
        if (body.has("knownKeys") && body.get("knownKeys").isJsonArray()) {
            body.getAsJsonArray("knownKeys").forEach(k -> known.add(k.getAsString()));
        }
        JsonArray add = new JsonArray();
        java.util.Set<String> present = new java.util.HashSet<>();
        for (Layers.Item i : found) {
            JsonObject f = layers.features.get(i.id);
            present.add(f.get("key").getAsString());
            present.add(i.id);
            if (!known.contains(f.get("key").getAsString()) && !known.contains(i.id)) {
                add.add(f);
            }
        }
        JsonArray remove = new JsonArray();
        for (String k : known) {
            if (!present.contains(k)) {
                remove.add(k);
            }
        }
        return obj("add", add, "update", new JsonArray(), "remove", remove);
    }

    /** Flattens a JSON body's top-level values into strings, the way query parameters arrive. */
    private static Map<String, String> fields(JsonElement body) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray()) {
                List<String> parts = new ArrayList<>();
                v.getAsJsonArray().forEach(x -> parts.add(x.isJsonPrimitive() ? x.getAsString() : x.toString()));
                out.put(e.getKey(), String.join(",", parts));
            } else if (v.isJsonObject() && e.getKey().equals("bounds")) {
                JsonObject b = v.getAsJsonObject();
                out.put("bounds", "[" + b.get("minLon") + "," + b.get("minLat") + "," + b.get("maxLon") + "," + b.get("maxLat") + "]");
            } else if (v.isJsonPrimitive()) {
                out.put(e.getKey(), v.getAsString());
            }
        }
        return out;
    }

    /**
     * Events that match the classifications, time window (offsets in milliseconds from now),
     * priorities, bounds, route and geometry asked for; ended events are never returned.
     */
    private List<Layers.Item> filterEvents(Map<String, String> q, JsonObject geometryBody) {
        long now = System.currentTimeMillis();
        List<String> classes = list(q.get("eventClassifications"));
        Long max = offset(q.get("maxBeginDateOffset"));
        Long min = offset(q.get("minBeginDateOffset"));
        Long minPriority = offset(q.get("minPriority"));
        Long maxPriority = offset(q.get("maxPriority"));
        List<Layers.Item> out = new ArrayList<>();
        for (Layers.Item i : layers.events) {
            if (i.end < now || (!classes.isEmpty() && !classes.contains(i.classification))
                    || (max != null && i.begin > now + max) || (min != null && i.begin < now + min)
                    || (minPriority != null && i.priority < minPriority) || (maxPriority != null && i.priority > maxPriority)) {
                continue;
            }
            out.add(i);
        }
        out = onRoute(inBounds(out, q), q);
        if (geometryBody != null && geometryBody.has("geometry")) {
            out = Layers.nearGeometry(out, geometryBody.getAsJsonObject("geometry"), padding(geometryBody));
        }
        return out;
    }

    private JsonArray featuresFor(List<Layers.Item> events) {
        JsonArray out = new JsonArray();
        events.forEach(i -> out.add(layers.features.get(i.id)));
        return out;
    }

    private Layers.Item event(String id) {
        for (Layers.Item i : layers.events) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        throw new Failure(404, "Event " + id + " not found");
    }

    private JsonObject feature(String id) {
        event(id);
        return layers.features.get(id);
    }

    private Object routeStatistics(Request r) {
        String text = r.q("searchText") == null ? "" : r.q("searchText").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (Geo.Road road : geo.roads) {
            boolean byFips = text.equals(String.valueOf(geo.fips));
            if (!text.isEmpty() && !byFips && !road.designator.toLowerCase(Locale.ROOT).contains(text)
                    && !road.name.toLowerCase(Locale.ROOT).contains(text)) {
                continue;
            }
            int total = 0, critical = 0;
            for (Layers.Item e : layers.events) {
                if (e.route.equals(road.designator) && e.begin <= now && e.end >= now) {
                    total++;
                    critical += e.priority <= 2 ? 1 : 0;
                }
            }
            out.add(obj("routeKey", obj("fips", geo.fips, "routeDesignator", road.designator),
                    "routeClassification", List.of("INTERSTATE", "US_HIGHWAY", "STATE_HIGHWAY").indexOf(road.classification) + 1, "totalCount", total, "criticalCount", critical,
                    "routeNameOverride", road.name));
        }
        return out;
    }

    // ----- devices and layers -----

    private static JsonArray items(List<Layers.Item> items) {
        JsonArray out = new JsonArray();
        items.forEach(i -> out.add(i.json));
        return out;
    }

    private static JsonObject byId(List<Layers.Item> items, String id, String what) {
        for (Layers.Item i : items) {
            if (i.id.equalsIgnoreCase(id)) {
                return i.json;
            }
        }
        throw new Failure(404, "No " + what + " with id " + id);
    }

    private static <T> T found(T value, String what) {
        if (value == null) {
            throw new Failure(404, "No such " + what);
        }
        return value;
    }

    /** Filters by a "bounds" parameter ([minLon,minLat,maxLon,maxLat] or lat first) or minLat/minLon/maxLat/maxLon. */
    private static List<Layers.Item> inBounds(List<Layers.Item> items, Map<String, String> q) {
        double[] box = null;
        if (q.get("bounds") != null && !q.get("bounds").isBlank()) {
            double[] n = numbers(q.get("bounds"));
            if (n.length < 4) {
                throw new Failure(400, "bounds needs four numbers");
            }
            box = Math.abs(n[0]) > 90 || Math.abs(n[2]) > 90
                    ? new double[]{Math.min(n[1], n[3]), Math.min(n[0], n[2]), Math.max(n[1], n[3]), Math.max(n[0], n[2])}
                    : new double[]{Math.min(n[0], n[2]), Math.min(n[1], n[3]), Math.max(n[0], n[2]), Math.max(n[1], n[3])};
        } else if (q.containsKey("minLat") && q.containsKey("maxLat")) {
            box = new double[]{Double.parseDouble(q.get("minLat")), Double.parseDouble(q.get("minLon")),
                    Double.parseDouble(q.get("maxLat")), Double.parseDouble(q.get("maxLon"))};
        }
        return box == null ? items : Layers.inBounds(items, box);
    }

    private List<Layers.Item> onRoute(List<Layers.Item> items, Map<String, String> q) {
        String route = q.get("routeDesignator");
        String fips = q.get("fips");
        if (fips != null && !fips.isBlank() && !fips.equals("null") && !fips.equals(String.valueOf(geo.fips))) {
            return List.of();
        }
        if (route == null || route.isBlank() || route.equals("null")) {
            return items;
        }
        List<Layers.Item> out = new ArrayList<>();
        for (Layers.Item i : items) {
            if (route.equalsIgnoreCase(i.route)) {
                out.add(i);
            }
        }
        return out;
    }

    private static List<Layers.Item> byClassification(List<Layers.Item> items, String classifications) {
        List<String> wanted = list(classifications);
        if (wanted.isEmpty()) {
            return items;
        }
        List<Layers.Item> out = new ArrayList<>();
        items.stream().filter(i -> wanted.contains(i.classification)).forEach(out::add);
        return out;
    }

    private static List<Layers.Item> geometryFilter(List<Layers.Item> items, Request r) {
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("geometry") || !body.get("geometry").isJsonObject()) {
            throw new Failure(400, "geometry is required");
        }
        return Layers.nearGeometry(items, body.getAsJsonObject("geometry"), padding(body));
    }

    private static double padding(JsonObject body) {
        return body.has("geometryPadding") && !body.get("geometryPadding").isJsonNull() ? body.get("geometryPadding").getAsDouble() : 0.001;
    }

    private static List<Layers.Item> publicOnly(List<Layers.Item> cams, Request r) {
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("publicOnly") || !body.get("publicOnly").getAsBoolean()) {
            return cams;
        }
        List<Layers.Item> out = new ArrayList<>();
        cams.stream().filter(c -> c.json.get("public").getAsBoolean()).forEach(out::add);
        return out;
    }

    /** Plows whose last status is newer than lastUpdatedLocationPlowOffset milliseconds (on the data's clock), when that is given. */
    private List<Layers.Item> recentPlows(List<Layers.Item> plows, Map<String, String> q) {
        Long maxAge = offset(q.get("lastUpdatedLocationPlowOffset"));
        if (maxAge == null || maxAge <= 0) {
            return plows;
        }
        long now = layers.now;
        List<Layers.Item> out = new ArrayList<>();
        for (Layers.Item p : plows) {
            JsonArray statuses = p.json.getAsJsonArray("statuses");
            if (statuses.size() > 0 && now - statuses.get(0).getAsJsonObject().get("timestamp").getAsLong() <= maxAge) {
                out.add(p);
            }
        }
        return out;
    }

    private String caption(String id, int view) {
        for (Layers.Item c : layers.cameras) {
            if (c.id.equals(id)) {
                JsonArray views = c.json.getAsJsonArray("views");
                return c.json.get("name").getAsString() + (view < views.size() ? " - " + views.get(view).getAsJsonObject().get("name").getAsString() : "");
            }
        }
        return id;
    }

    private Object videoStream(Request r) {
        JsonObject cam = byId(layers.cameras, r.p(1), "camera");
        JsonArray views = cam.getAsJsonArray("views");
        int n = r.intP(2);
        if (n >= views.size() || views.get(n).getAsJsonObject().get("type").getAsString().equals("STILL_IMAGE")) {
            throw new Failure(404, "Camera " + r.p(1) + " has no video on view " + n);
        }
        String hls = BASE + "/video/" + r.p(1) + "-" + n + ".m3u8";
        return obj("urls", obj("lq", obj("rtsp", "rtsp://127.0.0.1:" + PORT + "/video/" + r.p(1) + "-" + n, "hls", hls)),
                "startBy", System.currentTimeMillis() + 60_000);
    }

    private JsonObject routeShape(String key) {
        String designator = key.contains(":") ? key.substring(key.indexOf(':') + 1) : key;
        Geo.Road road = found(geo.road(designator), "route " + key);
        JsonArray lines = new JsonArray();
        lines.add(Layers.lonLat(road.points));
        return obj("id", geo.fips + ":" + road.designator, "bounds", Layers.bounds(Geo.bounds(road.points)),
                "geometry", obj("type", "MultiLineString", "coordinates", lines));
    }

    private Object snapToRoutePoint(Request r) {
        double lat = Double.parseDouble(required(r, "latitude"));
        double lon = Double.parseDouble(required(r, "longitude"));
        double maxMiles = r.q("maxDistanceMiles") == null ? 1 : Double.parseDouble(r.q("maxDistanceMiles"));
        double[] s = geo.snap(lat, lon);
        if (s[2] > maxMiles) {
            throw new Failure(404, "No route within " + maxMiles + " miles");
        }
        Geo.Road road = geo.roads.get((int) s[0]);
        return obj("latitude", s[3], "longitude", s[4], "linearReference", s[1], "dotLinearReference", s[1],
                "routeId", (int) s[0] + 1, "routeName", road.designator);
    }

    private JsonArray popularRoutes() {
        JsonArray out = new JsonArray();
        int order = 0;
        for (Geo.Road road : geo.roads) {
            out.add(obj("name", road.designator, "sortOrder", order++, "popular", road.popular,
                    "bounds", Layers.bounds(Geo.bounds(road.points))));
        }
        return out;
    }

    /** A mile marker at every whole mile of every route, limited to the bounds when given. */
    private Object milePoints(Request r) {
        List<Layers.Item> points = new ArrayList<>();
        for (Geo.Road road : geo.roads) {
            for (int mile = 0; mile <= road.length(); mile++) {
                double[] p = road.pointAt(mile);
                points.add(new Layers.Item(road.designator + ":" + mile,
                        obj("ref", String.valueOf(mile), "lat", p[0], "lng", p[1], "route", road.designator), List.of(p), road.designator));
            }
        }
        return items(onRoute(inBounds(points, r.query), r.query));
    }

    /** Road condition per route, taken from the surface status of the weather station on it. */
    private JsonArray winterConditions() {
        JsonArray out = new JsonArray();
        int id = 1;
        for (Geo.Road road : geo.roads) {
            String[] condition = roadCondition(road.designator);
            double[] b = Geo.bounds(road.points);
            out.add(obj("id", id++, "hash", Integer.toHexString((road.designator + condition[0]).hashCode()),
                    "title", road.designator + ": " + condition[0], "bbox", array(b[1], b[0], b[3], b[2]),
                    "geometry", obj("type", "LineString", "coordinates", Geo.encodePolyline(road.points)), "color", condition[1]));
        }
        return out;
    }

    private String[] roadCondition(String route) {
        for (Layers.Item st : layers.stations) {
            if (!st.route.equals(route)) {
                continue;
            }
            for (JsonElement f : st.json.getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                if (field.get("name").getAsString().equals("PAVEMENT_SURFACE_STATUS")) {
                    String v = field.getAsJsonArray("fieldValues").get(0).getAsJsonObject().get("enum").getAsString();
                    return switch (v) {
                        case "7", "8", "13" -> new String[]{"Icy", "#7B1FA2"};
                        case "9", "10" -> new String[]{"Snow", "#00838F"};
                        case "4", "5", "6" -> new String[]{"Wet", "#1976D2"};
                        default -> new String[]{"Dry", "#2E7D32"};
                    };
                }
            }
        }
        return new String[]{"No report", "#9E9E9E"};
    }

    private Reply wms(Request r) {
        Map<String, String> q = new HashMap<>();
        r.query.forEach((k, v) -> q.put(k.toLowerCase(Locale.ROOT), v));
        String bbox = q.get("bbox");
        if (bbox == null) {
            throw new Failure(400, "BBOX is required");
        }
        while (bbox.contains("%")) {
            bbox = URLDecoder.decode(bbox, StandardCharsets.UTF_8);
        }
        double[] b = numbers(bbox);
        int width = q.get("width") == null ? 256 : Integer.parseInt(q.get("width"));
        int height = q.get("height") == null ? 256 : Integer.parseInt(q.get("height"));
        if (b.length != 4 || width <= 0 || height <= 0 || width > 2048 || height > 2048) {
            throw new Failure(400, "Bad BBOX or size");
        }
        Map<String, Color> colours = new HashMap<>();
        for (Geo.Road road : geo.roads) {
            colours.put(road.designator, Color.decode(roadCondition(road.designator)[1]));
        }
        String layer = r.p(1).equals("wms/radar") ? "radar" : "roads";
        return png(Images.wmsTile(geo, b, width, height, layer, colours));
    }

    private Reply icon(Request r) {
        String path = r.p(1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".svg")) {
            return new Reply(200, "image/svg+xml", Images.iconSvg(path).getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("overlay-signs/")) {
            return png(Images.snapshot(name.replace(".png", ""), name.hashCode(), 300, 120));
        }
        return png(Images.iconPng(path, 48));
    }

    private static Reply png(byte[] bytes) {
        return new Reply(200, "image/png", bytes);
    }

    // ----- NLP search -----

    /** Words of a search that name a map layer: word, the layer's matchedLayersSet name, label. */
    private static final String[][] LAYER_WORDS = {
            {"weather station", "RWIS", "Weather stations"}, {"camera", "NORMAL_CAMERA", "Cameras"},
            {"plow", "PLOW_LOCATION", "Snowplows"}, {"rest area", "REST_AREAS", "Rest areas"},
            {"sign", "SIGNS_ACTIVE", "Message signs"}, {"radar", "WEATHER_RADAR", "Weather radar"},
            {"weather", "WEATHER_WARNINGS", "Weather warnings"}, {"construction", "ROAD_REPORTS", "Road reports"},
            {"roadwork", "ROAD_REPORTS", "Road reports"}, {"crash", "ROAD_REPORTS", "Road reports"},
            {"incident", "ROAD_REPORTS", "Road reports"}, {"closure", "ROAD_REPORTS", "Road reports"},
            {"condition", "WINTER_DRIVING", "Winter driving"}, {"snow", "WINTER_DRIVING", "Winter driving"},
            {"charging", "FUELING_STATIONS", "EV charging"}, {"ev", "FUELING_STATIONS", "EV charging"},
            {"mountain pass", "MOUNTAIN_PASS", "Mountain passes"}, {"weigh station", "WEIGH_STATIONS", "Weigh stations"},
            {"truck stop", "TRUCK_STOPS", "Truck stops"}, {"park and ride", "PARK_AND_RIDE", "Park and ride"},
            {"mile marker", "MILE_MARKERS", "Mile markers"}};

    /**
     * Splits a search into layer words and place text: layer words switch layers on, the rest goes
     * on to place autocomplete, and routes whose designator or name match become predictions.
     */
    private Object nlp(Request r) {
        String input = required(r, "input");
        String rest = " " + input.toLowerCase(Locale.ROOT) + " ";
        List<String> layerIds = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String[] w : LAYER_WORDS) {
            Matcher m = Pattern.compile("\\b" + Pattern.quote(w[0]) + "(e?s)?\\b").matcher(rest);
            if (m.find()) {
                rest = m.replaceAll(" ");
                if (!layerIds.contains(w[1])) {
                    layerIds.add(w[1]);
                    labels.add(w[2]);
                }
            }
        }
        rest = rest.replaceAll("\\b(near|in|on|at|along|show|me|the|around)\\b", " ").replaceAll("\\s+", " ").trim();
        JsonArray predictions = new JsonArray();
        JsonArray routes = new JsonArray();
        for (Geo.Road road : geo.roads) {
            String d = road.designator.toLowerCase(Locale.ROOT);
            if (!rest.isEmpty() && (d.contains(rest) || rest.contains(d) || road.name.toLowerCase(Locale.ROOT).contains(rest))) {
                double[] b = Geo.bounds(road.points);
                predictions.add(obj("id", geo.fips + ":" + road.designator, "plain", road.designator, "html", "<b>" + road.designator + "</b>",
                        "icon", "/nlp/roadway.svg", "layersLabel", String.join(", ", labels),
                        "predefinedStub", obj("bounds", Layers.bounds(b), "sortOrder", 0, "popular", road.popular, "name", road.name),
                        "type", "nlp"));
                routes.add(road.designator);
            }
        }
        String label = String.join(", ", labels);
        JsonObject layerOnly = obj("id", "layers", "icon", "/nlp/layers.svg", "plain", label, "html", "<b>" + label + "</b>",
                "layersLabel", label, "predefinedStub", obj("sortOrder", 0, "popular", false, "name", label));
        JsonArray recommendations = new JsonArray();
        if (predictions.size() == 0 && !layerIds.isEmpty()) {
            for (Geo.Road road : geo.roads) {
                if (road.popular) {
                    recommendations.add(obj("id", geo.fips + ":" + road.designator, "plain", road.designator, "html", road.designator,
                            "icon", "/nlp/roadway.svg", "layersLabel", label, "type", "nlp"));
                }
            }
        }
        JsonArray matched = new JsonArray();
        layerIds.forEach(matched::add);
        JsonArray routeLayers = new JsonArray();
        layerIds.forEach(routeLayers::add);
        return obj("speech", input, "googlePredictionInput", rest, "nlpPredictions", predictions,
                "noResultRecommendations", recommendations, "layerOnlyResult", layerOnly, "layersLabel", label,
                "maybeRouteSearch", rest.contains(" to "), "isLayerResult", !layerIds.isEmpty(),
                "routeResults", obj("routes", routes, "layers", routeLayers), "matchedLayersSet", matched);
    }

    // ----- oversize loads -----

    private JsonObject trip(int id) {
        synchronized (this) {
            return found(trips.get(id), "oversize trip " + id).deepCopy();
        }
    }

    private JsonObject permit(JsonObject load) {
        String now = java.time.Instant.now().toString();
        return obj("id", load.get("tripId"), "permitNumber", load.get("permitNumber"),
                "width", load.get("widthInches").getAsDouble() / 12, "height", load.get("heightInches").getAsDouble() / 12,
                "length", load.get("lengthInches").getAsDouble() / 12, "status", load.get("status"),
                "createTimestamp", now, "updateTimestamp", now, "routeGeometry", load.get("remainingTripGeometry"));
    }

    private synchronized Object checkInPermit(String permitNumber) {
        for (JsonObject load : trips.values()) {
            if (load.get("permitNumber").getAsString().equalsIgnoreCase(permitNumber)) {
                if (load.get("status").getAsString().equals("ENDED")) {
                    return text(409, "Permit " + permitNumber + " trip has ended");
                }
                load.addProperty("status", "IN_PROGRESS");
                return permit(load);
            }
        }
        return text(404, "Permit " + permitNumber + " not found");
    }

    /** An error answered as its plain message text, as the permit check-in screen shows the body. */
    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** Records a position of the load and trims the remaining route to what lies ahead of it. */
    private synchronized Object tripLocation(Request r) {
        JsonObject load = found(trips.get(r.intP(1)), "oversize trip");
        double lat = Double.parseDouble(required(r, "lat"));
        double lon = Double.parseDouble(required(r, "lon"));
        Geo.Road road = geo.road(load.get("routeId").getAsString());
        double[] here = road.project(lat, lon);
        List<double[]> remaining = Layers.latLon(load.getAsJsonObject("remainingTripGeometry").getAsJsonArray("coordinates"));
        double end = road.project(remaining.get(remaining.size() - 1)[0], remaining.get(remaining.size() - 1)[1])[0];
        load.add("remainingTripGeometry", obj("type", "LineString", "coordinates", Layers.lonLat(road.slice(here[0], end))));
        load.addProperty("latitude", lat);
        load.addProperty("longitude", lon);
        load.addProperty("lastUpdated", System.currentTimeMillis());
        String heading = r.q("heading") == null ? "" : Geo.compass(Double.parseDouble(r.q("heading"))).toUpperCase();
        load.addProperty("bearing", heading);
        // On route: within a quarter mile of the trip's permitted route (not just of its road).
        boolean onRoute = false;
        for (Layers.Item planned : layers.oversizeLoads) {
            onRoute |= planned.id.equals(r.p(1)) && Geo.degreesToLine(planned.shape, lat, lon) * 69.0 <= 0.25;
        }
        load.addProperty("onRoute", onRoute);
        JsonObject p = permit(load);
        p.addProperty("tripStartTimestamp", p.get("createTimestamp").getAsString());
        p.add("mostRecentTripLocation", obj("id", ids.incrementAndGet(), "tripId", load.get("tripId"),
                "createTimestamp", java.time.Instant.now().toString(), "latitude", lat, "longitude", lon, "direction", heading));
        p.addProperty("status", onRoute ? "ON_ROUTE" : "OFF_ROUTE");
        return p;
    }

    private synchronized Object tripStatus(Request r) {
        JsonObject load = found(trips.get(r.intP(1)), "oversize trip");
        String update = required(r, "statusUpdate");
        switch (update) {
            case "END_TRIP" -> load.addProperty("status", "ENDED");
            case "START_TRIP" -> load.addProperty("status", "IN_PROGRESS");
            default -> throw new Failure(400, "Unknown status update " + update);
        }
        return permit(load);
    }

    private synchronized Object tripFeedback(Request r) {
        JsonObject load = found(trips.get(r.intP(1)), "oversize trip");
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("type")) {
            throw new Failure(400, "type is required");
        }
        JsonObject fb = obj("id", ids.incrementAndGet(), "tripId", load.get("tripId"), "createTimestamp", System.currentTimeMillis(),
                "type", body.get("type"), "additionalInfo", body.has("additionalInfo") ? body.get("additionalInfo") : new com.google.gson.JsonPrimitive(""));
        reports.add(obj("kind", "oversizeFeedback", "report", fb));
        return fb;
    }

    // ----- reports and feedback -----

    private synchronized Object publicReport(Request r) {
        JsonElement body = r.json();
        if (!body.isJsonObject()) {
            throw new Failure(400, "A report object is required");
        }
        reports.add(obj("kind", "publicReport", "report", body));
        return null;
    }

    /** Multipart voice report: latitude, longitude and the recording are all required. */
    private synchronized Object voiceReport(Request r) {
        Map<String, byte[]> parts = multipart(r);
        for (String name : new String[]{"latitude", "longitude", "voiceRecording"}) {
            if (!parts.containsKey(name) || parts.get(name).length == 0) {
                throw new Failure(400, "Part " + name + " is required");
            }
        }
        double lat = Double.parseDouble(new String(parts.get("latitude"), StandardCharsets.UTF_8).trim());
        double lon = Double.parseDouble(new String(parts.get("longitude"), StandardCharsets.UTF_8).trim());
        JsonObject saved = obj("id", ids.incrementAndGet(), "latitude", lat, "longitude", lon,
                "recordingBytes", parts.get("voiceRecording").length, "nearestPlace", geo.nearestPlace(lat, lon).name());
        reports.add(obj("kind", "voiceReport", "report", saved));
        return new Reply(201, "application/json; charset=utf-8", gson.toJson(saved).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(Request r) {
        String type = r.contentType == null ? "" : r.contentType;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/") || !b.find()) {
            throw new Failure(400, "multipart/form-data is required");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String delim = new String(delimiter, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split(Pattern.quote(delim))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part.substring(0, headerEnd));
            if (name.find()) {
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private synchronized Object freeTextFeedback(Request r) {
        requireCaptcha(r.q("captchaToken"), true);
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("body") && !body.has("subject")) {
            throw new Failure(400, "subject or body is required");
        }
        JsonObject saved = obj("id", ids.incrementAndGet(), "createDate", java.time.Instant.now().toString(),
                "appId", text(body, "appId"), "subject", text(body, "subject"), "body", text(body, "body"), "email", text(body, "email"));
        reports.add(obj("kind", "freeTextFeedback", "report", saved));
        return saved;
    }

    private static void requireCaptcha(String token, boolean required) {
        if (token == null && !required) {
            return;
        }
        if (token == null || !token.startsWith(CAPTCHA_PREFIX)) {
            throw new Failure(403, "reCAPTCHA verification failed");
        }
    }

    // ----- worker presence -----

    private synchronized Object checkIns(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        a.checkIns.removeIf(c -> layers.events.stream().noneMatch(e -> e.id.equals(c.get("situationId").getAsString()) && e.end >= now));
        a.checkIns.forEach(out::add);
        return out;
    }

    private synchronized Object checkIn(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        if (!a.info.get("isAuthorizedWorker").getAsBoolean()) {
            throw new Failure(403, "This account is not an authorized worker");
        }
        JsonObject body = r.json().getAsJsonObject();
        String situation = text(body, "situationId");
        event(situation);
        a.checkIns.removeIf(c -> c.get("situationId").getAsString().equals(situation));
        JsonObject c = obj("id", ids.incrementAndGet(), "accountId", a.id, "situationId", situation,
                "checkInDate", text(body, "checkInDate"), "estimatedCheckOutDate", text(body, "estimatedCheckOutDate"));
        a.checkIns.add(c);
        return c;
    }

    private synchronized Object checkOut(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        String situation = required(r, "situationId");
        if (!a.checkIns.removeIf(c -> c.get("situationId").getAsString().equals(situation))) {
            throw new Failure(404, "Not checked in at " + situation);
        }
        return null;
    }

    // ----- accounts -----

    private Account newAccount(String userId, String password, String first, String last, String status) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.userId = userId.toLowerCase(Locale.ROOT);
        a.password = password;
        long now = System.currentTimeMillis();
        a.info = obj("id", a.id, "userId", a.userId, "email", a.userId, "firstName", first, "lastName", last,
                "accountStatus", status, "userType", "STANDARD", "isAuthorizedWorker", false, "creationDate", now, "lastLogin", now,
                "alertSettings", obj("optInAlertFilters", new JsonArray(), "priorityThreshold", 5, "smsAlertEnabled", false,
                        "statewideEmergencyAlertsEnabled", true));
        accounts.put(a.id, a);
        return a;
    }

    private Account byUser(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equalsIgnoreCase(userId == null ? "" : userId.trim())) {
                return a;
            }
        }
        return null;
    }

    private Account account(int id) {
        return found(accounts.get(id), "account " + id);
    }

    /** The account, if the token was issued to it. */
    private Account authed(int id, String token) {
        Account a = account(id);
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || owner != id) {
            throw new Failure(401, "Not logged in, or the session has expired");
        }
        return a;
    }

    private String code(Account a, int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            s.append(random.nextInt(10));
        }
        lastCodes.put(a.userId, s.toString());
        return s.toString();
    }

    private String token(Account a) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, a.id);
        a.info.addProperty("lastLogin", System.currentTimeMillis());
        return t;
    }

    private void accountRoutes(String pa) {
        String acc = pa + "/accounts/(\\d+)";
        on("GET", pa + "/mobileCarriers", r -> mobileCarriers);
        on("POST", pa + "/authTokens", this::login);
        on("DELETE", pa + "/authTokens/([^/]+)", this::logout);
        on("POST", pa + "/accounts/createAccountAndLogin", this::register);
        on("POST", acc + "/activateAndAuth", this::activate);
        on("POST", acc + "/activate", this::activate);
        on("POST", acc + "/sendAccountActivationEmail", this::resendActivation);
        on("POST", pa + "/accounts/password/requestReset", this::requestReset);
        on("POST", pa + "/accounts/[^/]+/password/reset", this::resetPassword);
        on("GET", acc, r -> sync(() -> authed(r.intP(1), r.q("authTokenId")).info));
        on("PUT", acc, this::updateAccount);
        on("DELETE", acc, this::deleteAccount);
        on("GET", acc + "/settings/basic", r -> sync(() -> basic(authed(r.intP(1), r.q("authTokenId")))));
        on("PUT", acc + "/settings/basic", this::updateBasic);
        on("POST", acc + "/settings/email/change", this::changeEmail);
        on("POST", acc + "/(?:changePassword|settings/password/change)", this::changePassword);
        on("POST", acc + "/settings/sms/change", this::smsChange);
        on("POST", acc + "/settings/sms/verify", this::smsVerify);
        on("PUT", acc + "/settings/alertd?", this::updateAlertSettings);

        on("GET", acc + "/cameraViews", r -> sync(() -> new ArrayList<>(authed(r.intP(1), r.q("authTokenId")).cameraViews.values())));
        on("POST", acc + "/cameraViews", this::addCameraView);
        on("DELETE", acc + "/cameraViews/(\\d+)", r -> sync(() -> {
            found(authed(r.intP(1), r.q("authTokenId")).cameraViews.remove(r.intP(2)), "favourite camera");
            return null;
        }));

        for (String kind : new String[]{"customAreas", "trips"}) {
            String list = acc + "/" + kind;
            String one = list + "/(\\d+)";
            on("GET", list, r -> sync(() -> favourites(r, kind)));
            on("POST", list, r -> sync(() -> saveFavourite(r, kind, null)));
            on("GET", one, r -> sync(() -> withEmbedded(authed(r.intP(1), r.q("authTokenId")), kind, r.intP(2), r.q("embed"))));
            on("PUT", one, r -> sync(() -> saveFavourite(r, kind, r.intP(2))));
            on("DELETE", one, r -> sync(() -> {
                Account a = authed(r.intP(1), r.q("authTokenId"));
                found(store(a, kind).remove(r.intP(2)), kind + " favourite");
                a.schedules.remove(r.intP(2));
                a.travelTimeSchedules.remove(r.intP(2));
                return null;
            }));
            on("GET", one + "/alertSchedules", r -> sync(() -> {
                Account a = authed(r.intP(1), r.q("authTokenId"));
                found(store(a, kind).get(r.intP(2)), kind + " favourite");
                return a.schedules.getOrDefault(r.intP(2), List.of());
            }));
            on("POST", one + "/alertSchedules", r -> sync(() -> saveSchedule(r, kind, null)));
            on("PUT", one + "/alertSchedules/(\\d+)", r -> sync(() -> saveSchedule(r, kind, r.intP(3))));
        }
        on("POST", acc + "/trips/(\\d+)/travelTimeMessageSchedule", r -> sync(() -> {
            Account a = authed(r.intP(1), r.q("authTokenId"));
            found(a.trips.get(r.intP(2)), "trip favourite");
            JsonObject s = r.json().getAsJsonObject();
            s.addProperty("userId", a.id);
            s.addProperty("tripId", r.intP(2));
            s.addProperty("lastUpdated", System.currentTimeMillis());
            a.travelTimeSchedules.put(r.intP(2), s);
            return s;
        }));
        on("DELETE", acc + "/trips/(\\d+)/travelTimeMessageSchedule", r -> sync(() -> {
            Account a = authed(r.intP(1), r.q("authTokenId"));
            found(a.travelTimeSchedules.remove(r.intP(2)), "travel time message schedule");
            return null;
        }));
    }

    private interface Body {
        Object run() throws IOException;
    }

    private synchronized Object sync(Body b) throws IOException {
        return b.run();
    }

    private synchronized Object login(Request r) {
        requireCaptcha(r.q("captchaToken"), false);
        JsonObject body = r.json().getAsJsonObject();
        Account a = byUser(text(body, "userId"));
        if (a == null || !a.password.equals(text(body, "password"))) {
            throw new Failure(401, "Invalid email or password");
        }
        if (a.info.get("accountStatus").getAsString().equals("PENDING_ACTIVATION")) {
            return obj("id", "", "accountId", a.id);
        }
        return obj("id", token(a), "accountId", a.id, "createdMillis", System.currentTimeMillis());
    }

    private synchronized Object logout(Request r) {
        found(tokens.remove(r.p(1)), "auth token");
        return null;
    }

    private synchronized Object register(Request r) {
        requireCaptcha(r.q("captchaToken"), false);
        JsonObject body = r.json().getAsJsonObject();
        String userId = text(body, "userId").isEmpty() ? text(body, "email") : text(body, "userId");
        String password = text(body, "password");
        if (!userId.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(400, "A valid email address is required");
        }
        if (password.length() < 8) {
            throw new Failure(400, "The password must have at least 8 characters");
        }
        if (body.has("confirmPassword") && !text(body, "confirmPassword").equals(password)) {
            throw new Failure(400, "The passwords do not match");
        }
        if (byUser(userId) != null) {
            throw new Failure(409, "An account with this email already exists");
        }
        Account a = newAccount(userId, password, text(body, "firstName"), text(body, "lastName"), "PENDING_ACTIVATION");
        if (body.has("userType")) {
            a.info.addProperty("userType", text(body, "userType"));
        }
        a.activationCode = code(a, 6);
        JsonObject token = obj("id", token(a), "accountId", a.id, "createdMillis", System.currentTimeMillis());
        return obj("authToken", token, "userAccount", a.info);
    }

    private synchronized Object activate(Request r) {
        Account a = account(r.intP(1));
        String given = required(r, "activationToken");
        if (a.activationCode == null || !a.activationCode.equals(given.trim())) {
            throw new Failure(400, "The activation code is not valid");
        }
        a.activationCode = null;
        a.info.addProperty("accountStatus", "ACTIVE");
        return obj("id", token(a), "accountId", a.id);
    }

    private synchronized Object resendActivation(Request r) {
        Account a = account(r.intP(1));
        if (!a.info.get("accountStatus").getAsString().equals("PENDING_ACTIVATION")) {
            throw new Failure(409, "The account is already active");
        }
        a.activationCode = code(a, 6);
        return null;
    }

    private synchronized Object requestReset(Request r) {
        Account a = byUser(required(r, "userId"));
        if (a == null) {
            throw new Failure(404, "No account with that email");
        }
        a.resetCode = code(a, 6);
        // The mail holds a link in the form of the app's password_reset_link setting (urls.xml).
        lastCodes.put(a.userId, BASE + "/calnetec_v1/resetPassword?userId="
                + URLEncoder.encode(a.userId, StandardCharsets.UTF_8) + "&resetCode=" + a.resetCode);
        return null;
    }

    private synchronized Object resetPassword(Request r) {
        Account a = byUser(required(r, "userId"));
        JsonObject body = r.json().getAsJsonObject();
        String newPassword = text(body, "newPassword");
        if (a == null || a.resetCode == null || !a.resetCode.equals(text(body, "passwordResetToken").trim())) {
            throw new Failure(400, "The reset code is not valid");
        }
        if (newPassword.length() < 8) {
            throw new Failure(400, "The password must have at least 8 characters");
        }
        a.password = newPassword;
        a.resetCode = null;
        tokens.values().removeIf(id -> id == a.id);
        return null;
    }

    private synchronized Object updateAccount(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        for (String k : new String[]{"firstName", "lastName"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                a.info.add(k, body.get(k));
            }
        }
        if (body.has("alertSettings") && body.get("alertSettings").isJsonObject()) {
            mergeAlertSettings(a, body.getAsJsonObject("alertSettings"));
        }
        return a.info;
    }

    private synchronized Object updateAlertSettings(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        mergeAlertSettings(a, r.json().getAsJsonObject());
        return a.info.get("alertSettings");
    }

    /** Alert settings change, except the phone, which only a verified SMS code may set. */
    private static void mergeAlertSettings(Account a, JsonObject in) {
        JsonObject settings = a.info.getAsJsonObject("alertSettings");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getKey().equals("phoneNumber") && !e.getKey().equals("mobileCarrierId") && !e.getKey().equals("verificationStatus")) {
                settings.add(e.getKey(), e.getValue());
            }
        }
        if (in.has("phoneNumber") && (in.get("phoneNumber").isJsonNull() || in.get("phoneNumber").getAsString().isEmpty())) {
            settings.remove("phoneNumber");
            settings.remove("mobileCarrierId");
        }
    }

    private synchronized Object deleteAccount(Request r) {
        Account a = account(r.intP(1));
        if (!a.password.equals(text(r.json().getAsJsonObject(), "password"))) {
            throw new Failure(401, "The password is not correct");
        }
        accounts.remove(a.id);
        tokens.values().removeIf(id -> id == a.id);
        return null;
    }

    private static JsonObject basic(Account a) {
        return obj("userType", a.info.get("userType"), "firstName", a.info.get("firstName"), "lastName", a.info.get("lastName"));
    }

    private synchronized Object updateBasic(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        for (String k : new String[]{"firstName", "lastName", "userType"}) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                a.info.add(k, body.get(k));
            }
        }
        return null;
    }

    private synchronized Object changeEmail(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        String email = text(body, "emailAddress").isEmpty() ? text(body, "email") : text(body, "emailAddress");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(400, "A valid email address is required");
        }
        Account other = byUser(email);
        if (other != null && other != a) {
            throw new Failure(409, "An account with this email already exists");
        }
        String old = a.userId;
        a.userId = email.toLowerCase(Locale.ROOT);
        a.info.addProperty("userId", a.userId);
        a.info.addProperty("email", a.userId);
        String lastCode = lastCodes.remove(old);
        if (lastCode != null) {
            lastCodes.put(a.userId, lastCode);
        }
        return null;
    }

    private synchronized Object changePassword(Request r) {
        Account a = account(r.intP(1));
        JsonObject body = r.json().getAsJsonObject();
        if (!a.password.equals(text(body, "oldPassword"))) {
            throw new Failure(401, "The current password is not correct");
        }
        String newPassword = text(body, "newPassword");
        if (newPassword.length() < 8) {
            throw new Failure(400, "The password must have at least 8 characters");
        }
        a.password = newPassword;
        return null;
    }

    private synchronized Object smsChange(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        String phone = text(body, "phoneNumber").replaceAll("[^0-9]", "");
        if (phone.length() != 10) {
            throw new Failure(400, "A 10-digit phone number is required");
        }
        int carrier = body.has("mobileCarrierId") ? body.get("mobileCarrierId").getAsInt() : 0;
        // 999: the app did not ask for the carrier (its number dialog hides the carrier list).
        boolean known = carrier == 999;
        for (JsonElement c : mobileCarriers) {
            known |= c.getAsJsonObject().get("id").getAsInt() == carrier;
        }
        if (!known) {
            throw new Failure(400, "Unknown mobile carrier");
        }
        a.pendingPhone = obj("phoneNumber", phone, "mobileCarrierId", carrier);
        a.smsCode = code(a, 6);
        a.info.getAsJsonObject("alertSettings").addProperty("verificationStatus", "PENDING");
        return null;
    }

    private synchronized Object smsVerify(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        if (a.smsCode == null || !a.smsCode.equals(required(r, "verificationCode").trim())) {
            throw new Failure(400, "The verification code is not valid");
        }
        JsonObject settings = a.info.getAsJsonObject("alertSettings");
        settings.add("phoneNumber", a.pendingPhone.get("phoneNumber"));
        settings.add("mobileCarrierId", a.pendingPhone.get("mobileCarrierId"));
        settings.addProperty("verificationStatus", "VERIFIED");
        settings.addProperty("smsAlertEnabled", true);
        a.smsCode = null;
        a.pendingPhone = null;
        return null;
    }

    private synchronized Object addCameraView(Request r) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        int cameraId = body.get("cameraId").getAsInt();
        JsonObject cam = byId(layers.cameras, String.valueOf(cameraId), "camera");
        String view = text(body, "cameraViewName");
        boolean viewExists = false;
        for (JsonElement v : cam.getAsJsonArray("views")) {
            // The app names a view alone or as "camera name*view name".
            String name = v.getAsJsonObject().get("name").getAsString();
            viewExists |= name.equals(view) || (cam.get("name").getAsString() + "*" + name).equals(view);
        }
        if (!viewExists) {
            throw new Failure(400, "Camera " + cameraId + " has no view named " + view);
        }
        for (JsonObject fav : a.cameraViews.values()) {
            if (fav.get("cameraId").getAsInt() == cameraId && fav.get("cameraViewName").getAsString().equals(view)) {
                return fav;
            }
        }
        int id = ids.incrementAndGet();
        JsonObject fav = obj("userId", a.id, "id", id, "cameraId", cameraId, "cameraViewName", view, "ordinal", a.cameraViews.size());
        a.cameraViews.put(id, fav);
        return fav;
    }

    private static Map<Integer, JsonObject> store(Account a, String kind) {
        return kind.equals("trips") ? a.trips : a.customAreas;
    }

    private Object favourites(Request r, String kind) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonArray out = new JsonArray();
        for (Integer id : store(a, kind).keySet()) {
            out.add(withEmbedded(a, kind, id, r.q("embed")));
        }
        return out;
    }

    /** A stored favourite, with its alert schedule and travel-time schedule embedded when asked. */
    private JsonObject withEmbedded(Account a, String kind, int id, String embed) {
        JsonObject fav = found(store(a, kind).get(id), kind + " favourite").deepCopy();
        List<String> wanted = list(embed);
        JsonObject embedded = new JsonObject();
        List<JsonObject> schedules = a.schedules.getOrDefault(id, List.of());
        if (wanted.contains("alertSchedule") && !schedules.isEmpty()) {
            embedded.add("alertSchedule", schedules.get(schedules.size() - 1));
        }
        if (wanted.contains("travelTimeMessageSchedule") && a.travelTimeSchedules.containsKey(id)) {
            embedded.add("travelTimeMessageSchedule", a.travelTimeSchedules.get(id));
        }
        if (embedded.size() > 0) {
            fav.add("embedded", embedded);
        }
        return fav;
    }

    private Object saveFavourite(Request r, String kind, Integer id) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        JsonObject body = r.json().getAsJsonObject();
        if (text(body, "name").isBlank()) {
            throw new Failure(400, "A name is required");
        }
        if (kind.equals("trips") && (!body.has("legs") || body.getAsJsonArray("legs").size() == 0)) {
            throw new Failure(400, "A trip needs at least one leg");
        }
        if (kind.equals("customAreas") && !body.has("polygon") && !body.has("bounds")) {
            throw new Failure(400, "An area needs a polygon or bounds");
        }
        Map<Integer, JsonObject> favourites = store(a, kind);
        if (id == null) {
            id = ids.incrementAndGet();
            body.addProperty("userOrdinal", favourites.size());
        } else {
            found(favourites.get(id), kind + " favourite");
        }
        body.remove("embedded");
        body.addProperty("id", id);
        body.addProperty("accountId", a.id);
        favourites.put(id, body);
        return body;
    }

    private Object saveSchedule(Request r, String kind, Integer scheduleId) {
        Account a = authed(r.intP(1), r.q("authTokenId"));
        int favouriteId = r.intP(2);
        found(store(a, kind).get(favouriteId), kind + " favourite");
        JsonObject body = r.json().getAsJsonObject();
        if (!body.has("daysOfWeek") || !body.has("alertingTimeInterval")) {
            throw new Failure(400, "daysOfWeek and alertingTimeInterval are required");
        }
        List<JsonObject> schedules = a.schedules.computeIfAbsent(favouriteId, k -> new ArrayList<>());
        if (scheduleId != null) {
            JsonObject old = null;
            for (JsonObject s : schedules) {
                if (s.get("id").getAsInt() == scheduleId) {
                    old = s;
                }
            }
            schedules.remove(found(old, "alert schedule"));
        }
        body.addProperty("id", scheduleId == null ? ids.incrementAndGet() : scheduleId);
        body.addProperty("lastUpdated", System.currentTimeMillis());
        if (!body.has("active")) {
            body.addProperty("active", true);
        }
        if (r.q("firebaseRegistrationToken") != null) {
            body.addProperty("firebaseRegistrationToken", r.q("firebaseRegistrationToken"));
        }
        schedules.add(body);
        return body;
    }

    // ----- Google web APIs -----

    /** A stop of a directions request: a point, its place id and address. */
    private record Stop(double lat, double lon, String placeId, String address, boolean via) { }

    private Stop resolve(String spec) {
        boolean via = spec.startsWith("via:");
        String s = via ? spec.substring(4) : spec;
        if (s.startsWith("place_id:")) {
            s = s.substring(9);
            double[] ll = coordinatesOf(s);
            if (ll != null) {
                return new Stop(ll[0], ll[1], s, address(ll[0], ll[1]), via);
            }
            Geo.Place p = geo.placeById(s);
            return p == null ? null : new Stop(p.lat(), p.lon(), p.id(), formatted(p), via);
        }
        double[] ll = coordinatesOf(s);
        if (ll != null) {
            return new Stop(ll[0], ll[1], placeIdFor(ll[0], ll[1]), address(ll[0], ll[1]), via);
        }
        Geo.Place p = geo.placeByName(s);
        return p == null ? null : new Stop(p.lat(), p.lon(), p.id(), formatted(p), via);
    }

    /** "lat,lng" or a coordinate place id "ll:lat,lng" as numbers, else null. */
    private static double[] coordinatesOf(String s) {
        Matcher m = Pattern.compile("(?:ll:)?\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(s);
        return m.matches() ? new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    private static String placeIdFor(double lat, double lon) {
        return String.format(Locale.US, "ll:%.6f,%.6f", lat, lon);
    }

    private String formatted(Geo.Place p) {
        return p.name() + ", Demo County, " + geo.state;
    }

    /** A readable address for any point: the road it is on (if close) and the nearest place. */
    private String address(double lat, double lon) {
        Geo.Place p = geo.nearestPlace(lat, lon);
        double[] s = geo.snap(lat, lon);
        double d = Geo.miles(lat, lon, p.lat(), p.lon());
        String near = d < 0.3 ? formatted(p) : String.format(Locale.US, "%.1f mi %s of %s", d,
                Geo.compass(Geo.bearing(new double[]{p.lat(), p.lon()}, new double[]{lat, lon})), formatted(p));
        return s[2] < 0.2 ? geo.roads.get((int) s[0]).designator + String.format(Locale.US, " mile %.1f, ", s[1]) + near : near;
    }

    private Object directions(Request r) {
        // Any non-blank key is accepted here, whereas Google's Directions API answers
        // REQUEST_DENIED for a key that is not valid or not enabled for it.
        String key = r.q("key");
        if (key == null || key.isBlank()) {
            return obj("status", "REQUEST_DENIED", "error_message", "You must use an API key.", "routes", new JsonArray());
        }
        List<Stop> stops = new ArrayList<>();
        stops.add(resolve(required(r, "origin")));
        if (r.q("waypoints") != null && !r.q("waypoints").isBlank()) {
            for (String w : r.q("waypoints").split("\\|")) {
                // optimize:true is dropped and the waypoints keep the order given, so
                // waypoint_order stays empty. Google's Directions API would reorder the
                // intermediate waypoints and report the new order in waypoint_order.
                if (!w.equals("optimize:true")) {
                    stops.add(resolve(w));
                }
            }
        }
        stops.add(resolve(required(r, "destination")));
        JsonArray geocoded = new JsonArray();
        boolean missing = false;
        for (Stop s : stops) {
            missing |= s == null;
            geocoded.add(s == null ? obj("geocoder_status", "ZERO_RESULTS")
                    : obj("geocoder_status", "OK", "place_id", s.placeId, "types", array(s.placeId.startsWith("ll:") ? "street_address" : "locality")));
        }
        if (missing) {
            return obj("status", "NOT_FOUND", "geocoded_waypoints", geocoded, "routes", new JsonArray());
        }
        boolean withTraffic = r.q("departure_time") != null;
        JsonArray legs = new JsonArray();
        List<double[]> all = new ArrayList<>();
        List<String> summary = new ArrayList<>();
        int from = 0;
        for (int i = 1; i < stops.size(); i++) {
            if (stops.get(i).via && i < stops.size() - 1) {
                continue;
            }
            legs.add(leg(stops.subList(from, i + 1), all, summary, withTraffic));
            from = i;
        }
        double[] b = Geo.bounds(all);
        JsonObject bounds = obj("northeast", latLng(b[2], b[3]), "southwest", latLng(b[0], b[1]));
        JsonObject route = obj("bounds", bounds, "copyrights", "Map data: made-up region", "legs", legs,
                "overview_polyline", obj("points", Geo.encodePolyline(all)), "summary", String.join(" and ", summary),
                "warnings", new JsonArray(), "waypoint_order", new JsonArray());
        return obj("geocoded_waypoints", geocoded, "routes", array(route), "status", "OK");
    }

    /** One leg between two stopovers, passing through any via points between them. */
    private JsonObject leg(List<Stop> stops, List<double[]> all, List<String> summary, boolean withTraffic) {
        JsonArray steps = new JsonArray();
        JsonArray vias = new JsonArray();
        double meters = 0, seconds = 0;
        for (int i = 1; i < stops.size(); i++) {
            Stop a = stops.get(i - 1), b = stops.get(i);
            if (i > 1) {
                vias.add(obj("location", latLng(a.lat, a.lon), "step_index", steps.size(), "step_interpolation", 0));
            }
            String previous = null;
            for (Geo.Piece piece : geo.route(new double[]{a.lat, a.lon}, new double[]{b.lat, b.lon})) {
                if (piece.miles() < 1e-6) {
                    continue;
                }
                double m = piece.miles() * Geo.METERS_PER_MILE;
                String roadName = piece.road() == null ? "local roads" : piece.road().designator;
                String dir = Geo.compass(Geo.bearing(piece.points().get(0), piece.points().get(piece.points().size() - 1)));
                String html = previous == null ? "Head <b>" + dir + "</b> on <b>" + roadName + "</b>"
                        : piece.road() == null ? "Continue <b>" + dir + "</b> on local roads to your destination"
                        : "Take <b>" + roadName + "</b> " + dir;
                JsonObject step = obj("distance", distance(m), "duration", duration(piece.seconds()),
                        "start_location", latLng(piece.points().get(0)), "end_location", latLng(piece.points().get(piece.points().size() - 1)),
                        "html_instructions", html, "polyline", obj("points", Geo.encodePolyline(piece.points())), "travel_mode", "DRIVING");
                if (previous != null) {
                    step.addProperty("maneuver", "merge");
                }
                steps.add(step);
                if (!all.isEmpty() && sameLatLng(all.get(all.size() - 1), piece.points().get(0))) {
                    all.addAll(piece.points().subList(1, piece.points().size()));
                } else {
                    all.addAll(piece.points());
                }
                if (piece.road() != null && !summary.contains(roadName)) {
                    summary.add(roadName);
                }
                meters += m;
                seconds += piece.seconds();
                previous = roadName;
            }
        }
        Stop start = stops.get(0), end = stops.get(stops.size() - 1);
        if (steps.size() == 0) {
            all.add(new double[]{start.lat, start.lon});
            all.add(new double[]{end.lat, end.lon});
        }
        JsonObject leg = obj("distance", distance(meters), "duration", duration(seconds),
                "start_address", start.address, "end_address", end.address,
                "start_location", latLng(start.lat, start.lon), "end_location", latLng(end.lat, end.lon),
                "steps", steps, "traffic_speed_entry", new JsonArray(), "via_waypoint", vias);
        // Unlike Google's Directions API, duration_in_traffic here comes from no traffic data. It
        // is the leg's duration times 1 plus 0.15 for each current, delayed event near the path
        // built so far, earlier legs included. With two such events, a 600-second leg gives 780
        // seconds.
        if (withTraffic) {
            leg.add("duration_in_traffic", duration(seconds * trafficFactor(all)));
        }
        return leg;
    }

    /** Current delays on the events along a path lengthen the trip. */
    private double trafficFactor(List<double[]> path) {
        JsonObject line = obj("type", "LineString", "coordinates", Layers.lonLat(path));
        long now = System.currentTimeMillis();
        double factor = 1;
        for (Layers.Item e : Layers.nearGeometry(layers.events, line, 0.001)) {
            if (e.begin <= now && e.end >= now && layers.delays.containsKey(e.id)) {
                factor += 0.15;
            }
        }
        return factor;
    }

    private static boolean sameLatLng(double[] a, double[] b) {
        return Math.abs(a[0] - b[0]) < 1e-9 && Math.abs(a[1] - b[1]) < 1e-9;
    }

    private static JsonObject latLng(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static JsonObject latLng(double[] p) {
        return latLng(p[0], p[1]);
    }

    private static JsonObject distance(double meters) {
        double miles = meters / Geo.METERS_PER_MILE;
        String text = miles < 0.1 ? Math.round(meters * 3.28084) + " ft" : String.format(Locale.US, "%.1f mi", miles);
        return obj("text", text, "value", Math.round(meters));
    }

    private static JsonObject duration(double seconds) {
        long mins = Math.max(1, Math.round(seconds / 60));
        String text = mins < 60 ? mins + (mins == 1 ? " min" : " mins")
                : (mins / 60) + (mins / 60 == 1 ? " hour" : " hours") + (mins % 60 == 0 ? "" : " " + mins % 60 + " mins");
        return obj("text", text, "value", Math.round(seconds));
    }

    private JsonObject geocodeResult(String placeId, String address, double lat, double lon, String type, String name) {
        JsonArray components = new JsonArray();
        if (name != null) {
            components.add(obj("long_name", name, "short_name", name, "types", array("locality", "political")));
        }
        components.add(obj("long_name", "Demo County", "short_name", "Demo County", "types", array("administrative_area_level_2", "political")));
        components.add(obj("long_name", geo.state, "short_name", geo.state, "types", array("administrative_area_level_1", "political")));
        JsonObject viewport = obj("northeast", latLng(lat + 0.01, lon + 0.01), "southwest", latLng(lat - 0.01, lon - 0.01));
        return obj("place_id", placeId, "formatted_address", address, "address_components", components,
                "geometry", obj("location", latLng(lat, lon), "location_type", type.equals("street_address") ? "ROOFTOP" : "APPROXIMATE",
                        "viewport", viewport), "types", array(type));
    }

    private Object geocode(Request r) {
        // Any non-blank key passes here, while Google's Geocoding API checks that the key is
        // valid.
        if (r.q("key") == null || r.q("key").isBlank()) {
            return obj("status", "REQUEST_DENIED", "error_message", "You must use an API key.", "results", new JsonArray());
        }
        JsonArray results = new JsonArray();
        // Reverse geocoding here gives at most two results: the point itself and the nearest
        // place. Their address components are fixed to that place, Demo County and the data's
        // state. Google's Geocoding API builds its results and components from its own map data.
        if (r.q("latlng") != null) {
            double[] ll = coordinatesOf(r.q("latlng"));
            if (ll == null) {
                return obj("status", "INVALID_REQUEST", "error_message", "Invalid latlng", "results", results);
            }
            Geo.Place p = geo.nearestPlace(ll[0], ll[1], false);
            results.add(geocodeResult(placeIdFor(ll[0], ll[1]), address(ll[0], ll[1]), ll[0], ll[1], "street_address", p.name()));
            results.add(geocodeResult(p.id(), formatted(p), p.lat(), p.lon(), p.kind(), p.name()));
        } else if (r.q("address") != null || r.q("place_id") != null) {
            Stop s = r.q("place_id") != null ? resolve("place_id:" + r.q("place_id")) : resolve(r.q("address"));
            if (s != null) {
                Geo.Place p = geo.nearestPlace(s.lat, s.lon);
                results.add(geocodeResult(s.placeId, s.address, s.lat, s.lon, s.placeId.startsWith("ll:") ? "street_address" : p.kind(), p.name()));
            }
        } else {
            return obj("status", "INVALID_REQUEST", "error_message", "latlng, address or place_id is required", "results", results);
        }
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private Object autocomplete(Request r) {
        String input = r.q("input");
        // Any non-blank key passes here, while Google's Places API rejects a key that is not
        // valid.
        if (r.q("key") == null || r.q("key").isBlank()) {
            return obj("status", "REQUEST_DENIED", "error_message", "You must use an API key.", "predictions", new JsonArray());
        }
        if (input == null || input.isBlank()) {
            return obj("status", "INVALID_REQUEST", "predictions", new JsonArray());
        }
        // Predictions come only from the data's places, matched by substring, by all words, or by
        // a typed prefix of their own description. Every other parameter that Google's Place
        // Autocomplete takes, such as session tokens, location bias or type filters, is ignored
        // here.
        String wanted = input.trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        for (Geo.Place p : geo.places) {
            String name = p.name().toLowerCase(Locale.ROOT);
            int at = name.indexOf(wanted);
            boolean words = wanted.length() > 2 && java.util.Arrays.stream(wanted.split("\\s+")).allMatch(name::contains);
            String secondary = "Demo County, " + geo.state;
            // A prediction's own description, typed or picked again, finds that place.
            if (at < 0 && !words && !(name + ", " + secondary.toLowerCase(Locale.ROOT)).startsWith(wanted)) {
                continue;
            }
            predictions.add(obj("description", p.name() + ", " + secondary, "place_id", p.id(),
                    "matched_substrings", array(obj("offset", Math.max(at, 0), "length", at < 0 ? 0 : wanted.length())),
                    "structured_formatting", obj("main_text", p.name(), "secondary_text", secondary),
                    "terms", array(obj("offset", 0, "value", p.name()), obj("offset", p.name().length() + 2, "value", "Demo County")),
                    "types", array(p.kind(), "geocode")));
        }
        return obj("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private Object placeDetails(Request r) {
        // No key is checked here, while Google's Place Details request needs one and answers
        // REQUEST_DENIED without it.
        String id = r.q("place_id");
        if (id == null || id.isBlank()) {
            return obj("status", "INVALID_REQUEST", "error_message", "place_id is required");
        }
        Stop s = resolve("place_id:" + id);
        if (s == null) {
            return obj("status", "NOT_FOUND", "error_message", "No place with id " + id);
        }
        Geo.Place p = geo.placeById(id);
        JsonObject result = geocodeResult(s.placeId, s.address, s.lat, s.lon,
                p == null ? "street_address" : p.kind(), geo.nearestPlace(s.lat, s.lon).name());
        result.addProperty("name", p == null ? s.address : p.name());
        return obj("status", "OK", "result", result, "html_attributions", new JsonArray());
    }

    private Reply staticMap(Request r) {
        // No key is checked here, and a missing size defaults to 640x400. Google's Maps Static API
        // requires both a key and a size.
        String center = required(r, "center");
        Stop c = resolve(center);
        if (c == null) {
            throw new Failure(400, "Unknown center " + center);
        }
        int zoom = r.q("zoom") == null ? 12 : Integer.parseInt(r.q("zoom"));
        double[] size = numbers(r.q("size") == null ? "640x400" : r.q("size").replace('x', ','));
        int w = (int) size[0], h = (int) size[1];
        if (w <= 0 || h <= 0 || w > 1280 || h > 1280 || zoom < 0 || zoom > 21) {
            throw new Failure(400, "Bad size or zoom");
        }
        List<double[]> markers = new ArrayList<>();
        // The center always gets a marker here. Google's Maps Static API draws markers only at the
        // locations listed in markers.
        markers.add(new double[]{c.lat, c.lon});
        String m = r.q("markers");
        if (m != null) {
            // Only parts that are plain lat,lng pairs become markers. Marker style settings and
            // address locations, which Google's Maps Static API accepts in markers, are skipped.
            for (String part : m.split("\\|")) {
                double[] ll = coordinatesOf(part);
                if (ll != null) {
                    markers.add(ll);
                }
            }
        }
        return png(Images.staticMap(geo, c.lat, c.lon, zoom, w, h, markers));
    }

    // ----- small helpers -----

    private static String required(Request r, String name) {
        String v = r.q(name);
        if (v == null || v.isEmpty()) {
            throw new Failure(400, name + " is required");
        }
        return v;
    }

    private static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) {
            return out;
        }
        for (String s : csv.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!s.isBlank()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static Long offset(String v) {
        if (v == null || v.isBlank() || v.equals("null")) {
            return null;
        }
        return (long) Double.parseDouble(v);
    }

    private static double[] numbers(String s) {
        Matcher m = Pattern.compile("-?\\d+(?:\\.\\d+)?(?:[eE]-?\\d+)?").matcher(s);
        List<Double> out = new ArrayList<>();
        while (m.find()) {
            out.add(Double.parseDouble(m.group()));
        }
        return out.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
