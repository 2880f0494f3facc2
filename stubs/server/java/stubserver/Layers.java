/*
 * Stand-in for the map-layer backends the app reads (events, delays, cameras, signs, weather
 * stations, plows, rest areas, fueling stations, custom layers, county closures, oversize loads,
 * notices): builds each item's JSON, in the field names the app's models read, from the made-up
 * data in stubs/server/data/, placing items on the routes by linear reference.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Layers {

    static final String AGENCY = "Demo Region Roads";
    static final String TIME_ZONE = "America/Denver";
    static final long UTC_OFFSET = -7 * 3600_000L;

    /** One item of a layer: its JSON, the points it covers, and what it can be filtered by. */
    static final class Item {
        final String id;
        final JsonObject json;
        final List<double[]> shape;
        final String route;
        final String classification;
        final long begin;
        final long end;
        final int priority;

        Item(String id, JsonObject json, List<double[]> shape, String route, String classification, long begin, long end, int priority) {
            this.id = id;
            this.json = json;
            this.shape = shape;
            this.route = route;
            this.classification = classification;
            this.begin = begin;
            this.end = end;
            this.priority = priority;
        }

        Item(String id, JsonObject json, List<double[]> shape, String route) {
            this(id, json, shape, route, null, Long.MIN_VALUE, Long.MAX_VALUE, 5);
        }
    }

    final Geo geo;
    final String base;
    final long now;
    final List<Item> events = new ArrayList<>();
    final Map<String, JsonObject> features = new LinkedHashMap<>();
    final Map<String, JsonObject> delays = new LinkedHashMap<>();
    final List<Item> cameras = new ArrayList<>();
    final List<Item> signs = new ArrayList<>();
    final List<Item> stations = new ArrayList<>();
    final List<Item> plows = new ArrayList<>();
    final List<Item> restAreas = new ArrayList<>();
    final List<Item> fuelingStations = new ArrayList<>();
    final List<Item> customLayers = new ArrayList<>();
    final List<Item> countyClosures = new ArrayList<>();
    final List<Item> oversizeLoads = new ArrayList<>();
    final JsonArray rwisFields;
    final JsonArray cms = new JsonArray();
    final JsonArray floodgates = new JsonArray();

    Layers(Geo geo, String base, long now, JsonObject eventData, JsonObject devices, JsonArray rwisFieldData,
           JsonObject layerData, JsonObject notices) {
        this.geo = geo;
        this.base = base;
        this.now = now;
        JsonObject styles = eventData.getAsJsonObject("kindStyles");
        for (JsonElement e : eventData.getAsJsonArray("events")) {
            addEvent(e.getAsJsonObject(), styles);
        }
        for (JsonElement e : devices.getAsJsonArray("cameras")) {
            addCamera(e.getAsJsonObject());
        }
        for (JsonElement e : devices.getAsJsonArray("signs")) {
            addSign(e.getAsJsonObject());
        }
        rwisFields = new JsonArray();
        for (JsonElement e : rwisFieldData) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.remove("ntcip");
            rwisFields.add(f);
        }
        for (JsonElement e : devices.getAsJsonArray("stations")) {
            addStation(e.getAsJsonObject(), rwisFieldData);
        }
        for (JsonElement e : devices.getAsJsonArray("plows")) {
            addPlow(e.getAsJsonObject());
        }
        for (JsonElement e : devices.getAsJsonArray("restAreas")) {
            addRestArea(e.getAsJsonObject());
        }
        for (JsonElement e : devices.getAsJsonArray("fuelingStations")) {
            addFuelingStation(e.getAsJsonObject());
        }
        for (JsonElement e : layerData.getAsJsonArray("customLayers")) {
            customLayers.add(customLayer(e.getAsJsonObject()));
        }
        for (JsonElement e : layerData.getAsJsonArray("countyClosures")) {
            countyClosures.add(customLayer(e.getAsJsonObject()));
        }
        for (JsonElement e : layerData.getAsJsonArray("oversizeLoads")) {
            addOversizeLoad(e.getAsJsonObject());
        }
        notices(notices.getAsJsonArray("cms"), cms);
        notices(notices.getAsJsonArray("floodgates"), floodgates);
    }

    // ----- events -----

    private void addEvent(JsonObject d, JsonObject styles) {
        String id = d.get("id").getAsString();
        String classification = d.get("classification").getAsString();
        JsonObject style = styles.getAsJsonObject(d.get("kind").getAsString());
        Geo.Road road = geo.road(d.get("route").getAsString());
        double from = d.get("fromMile").getAsDouble();
        List<double[]> line = d.has("toMile") ? road.slice(from, d.get("toMile").getAsDouble()) : List.of(road.pointAt(from));
        List<double[]> shape = new ArrayList<>(line);
        JsonObject geometry;
        if (d.has("area")) {
            List<double[]> ring = points(d.getAsJsonArray("area"));
            shape = ring;
            geometry = geometry("Polygon", ring);
        } else {
            geometry = geometry(line.size() == 1 ? "Point" : "LineString", line);
        }
        long begin = now + d.get("beginMinutes").getAsLong() * 60_000;
        long end = now + d.get("endMinutes").getAsLong() * 60_000;
        int priority = d.get("priority").getAsInt();
        boolean future = begin > now;
        String iconName = (future ? "future-" : "") + style.get("icon").getAsString();
        String headline = d.get("headline").getAsString();
        String direction = d.get("direction").getAsString();
        String where = road.designator + (direction.equals("BOTH") ? "" : " " + direction.toLowerCase() + "bound")
                + " near " + geo.nearestPlace(line.get(0)[0], line.get(0)[1]).name();
        double[] bounds = Geo.bounds(shape);
        JsonObject icon = icon("/event-icons/" + iconName + ".svg", 32);
        JsonObject delayIcon = d.has("delay") ? icon("/event-icons/delay-" + style.get("icon").getAsString() + ".svg", 36) : null;

        JsonObject report = new JsonObject();
        report.addProperty("id", id);
        // Every event is sent as update number 1 of its situation, so the stub never reports a
        // later revision.
        report.add("situationUpdateKey", obj("situationId", id, "updateNumber", 1));
        report.add("eventDescription", obj("descriptionHeader", headline, "descriptionBrief", headline + " on " + where,
                "descriptionFull", d.get("description").getAsString(), "tooltip", headline + " - " + where,
                "tellMeText", headline + " on " + where + ".", "locationDescription", where));
        report.add("agencyAttribution", obj("agencyName", AGENCY, "agencyURL", base + "/pages/agency",
                "agencyIconURL", base + "/icons/agency/logo.png"));
        // A fixed editor name for every event, not the identity of whoever entered it.
        report.addProperty("editorIdentifier", "stub-editor");
        report.add("icon", icon);
        if (delayIcon != null) {
            report.add("delayIcon", delayIcon);
        }
        JsonArray phrase = d.getAsJsonArray("phrase");
        report.add("headlinePhrase", obj("category", phrase.get(0).getAsInt(), "code", phrase.get(1).getAsInt()));
        report.addProperty("priority", priority);
        report.add("bounds", bounds(bounds));
        JsonObject location = new JsonObject();
        location.addProperty("locationName", where);
        location.addProperty("fipsCode", geo.fips);
        location.addProperty("linkOwnership", "STATE");
        location.addProperty("routeDesignator", road.designator);
        location.add("primaryPoint", point(line.get(0), from));
        if (line.size() > 1) {
            location.add("secondaryPoint", point(line.get(line.size() - 1), d.get("toMile").getAsDouble()));
        }
        boolean positive = Math.cos(Math.toRadians(road.bearingAt(from) - List.of("NORTH", "EAST", "SOUTH", "WEST").indexOf(direction) * 90)) > 0;
        location.addProperty("linkDirection", direction.equals("BOTH") ? "BOTH_DIRECTIONS" : positive ? "POSITIVE_DIRECTION" : "NEGATIVE_DIRECTION");
        location.addProperty("routePositiveBearing", Geo.compass(road.bearingAt(from)).replace("north", "N").replace("south", "S").replace("east", "E").replace("west", "W"));
        report.add("location", location);
        // The update time is made up: begin clamped between ten minutes ago and now. An event that
        // began an hour ago shows now minus ten minutes, and a future event shows now.
        report.add("updateTime", time(Math.min(now, Math.max(begin, now - 600_000))));
        report.add("beginTime", time(begin));
        report.add("endTime", time(end));
        report.addProperty("timeZoneId", TIME_ZONE);
        JsonArray quantities = new JsonArray();
        if (d.has("quantities")) {
            for (JsonElement q : d.getAsJsonArray("quantities")) {
                JsonObject copy = q.getAsJsonObject().deepCopy();
                copy.addProperty("icon", "/event-icons/quantity.svg");
                quantities.add(copy);
            }
        }
        report.add("quantities", quantities);
        // Every event is active, even one that begins in the future. The future case only changes
        // the icon name.
        report.addProperty("active", true);
        report.addProperty("verified", d.has("verified") && d.get("verified").getAsBoolean());
        // No event carries a detour, here or in the feature's empty detours list.
        report.addProperty("detourIncluded", false);
        report.addProperty("eventClassification", classification);
        events.add(new Item(id, report, shape, road.designator, classification, begin, end, priority));

        JsonObject feature = new JsonObject();
        feature.addProperty("id", id);
        feature.addProperty("key", classification + ":" + id);
        feature.addProperty("active", true);
        feature.addProperty("verified", report.get("verified").getAsBoolean());
        feature.add("bounds", bounds(bounds));
        feature.add("geometry", geometry);
        String colour = style.get("color").getAsString();
        JsonObject representation = new JsonObject();
        representation.addProperty("color", colour);
        representation.addProperty("inactiveColor", "#9E9E9E");
        representation.addProperty("lineWidth", 6);
        representation.addProperty("lineOpacity", 0.8);
        representation.addProperty("fillColor", colour);
        representation.addProperty("fillOpacity", 0.25);
        JsonObject iconProperties = icon.deepCopy();
        iconProperties.addProperty("inactiveImage", "/event-icons/inactive-" + style.get("icon").getAsString() + ".svg");
        iconProperties.addProperty("verifiedImage", "/event-icons/verified-" + style.get("icon").getAsString() + ".svg");
        representation.add("iconProperties", iconProperties);
        if (delayIcon != null) {
            representation.add("delayIconProperties", delayIcon);
        }
        representation.addProperty("zIndexOffset", 10 - priority);
        representation.addProperty("extentAlwaysVisible", line.size() > 1 || d.has("area"));
        representation.addProperty("hideIcon", false);
        representation.add("displayConditions", obj("zoomLevelRange", obj("min", 0, "max", 22)));
        representation.addProperty("includeTrafficDisplay", false);
        representation.addProperty("directionalIcons", false);
        feature.add("representation", representation);
        feature.addProperty("tooltip", headline + " - " + where);
        feature.add("detours", new JsonArray());
        feature.addProperty("priority", priority);
        feature.add("startTime", time(begin));
        feature.addProperty("eventClassification", classification);
        features.put(id, feature);

        if (d.has("delay")) {
            JsonObject delay = d.getAsJsonObject("delay");
            JsonObject out = new JsonObject();
            out.addProperty("situationIdentifier", id);
            long pos = delay.get("positiveDirectionDelaySeconds").getAsLong();
            long neg = delay.get("negativeDirectionDelaySeconds").getAsLong();
            out.addProperty("positiveDirectionDelaySeconds", pos);
            out.addProperty("negativeDirectionDelaySeconds", neg);
            // The delay and poll counts are fixed numbers, 6 per direction and 12 in all, not
            // counts from any polling. Only the delay seconds come from the data.
            out.addProperty("positiveDirectionDelayCount", pos > 0 ? 6 : 0);
            out.addProperty("negativeDirectionDelayCount", neg > 0 ? 6 : 0);
            out.addProperty("eitherDirectionDelayCount", pos > 0 || neg > 0 ? 6 : 0);
            out.addProperty("eitherDirectionPollCount", 12);
            out.addProperty("positiveDirectionPollCount", 6);
            out.addProperty("negativeDirectionPollCount", 6);
            out.addProperty("lastAttemptedPollDate", now - 120_000);
            out.addProperty("createdDate", begin);
            out.addProperty("wasRecentlyPolled", true);
            out.addProperty("significantDelayRatio", pos > 0 || neg > 0 ? 0.5 : 0.0);
            delays.put(id, out);
        }
    }

    // ----- devices -----

    private void addCamera(JsonObject d) {
        long id = d.get("id").getAsLong();
        double[] p = at(d);
        JsonObject cam = new JsonObject();
        cam.addProperty("id", id);
        // Update and image times for cameras, signs, stations and the other devices are fixed
        // offsets before the server's start time, not times of real readings.
        cam.addProperty("lastUpdated", now - 60_000);
        cam.addProperty("name", d.get("name").getAsString());
        cam.add("location", deviceLocation(d, p));
        cam.add("cameraOwner", obj("name", AGENCY));
        cam.addProperty("active", true);
        cam.addProperty("public", !d.has("public") || d.get("public").getAsBoolean());
        JsonArray views = new JsonArray();
        int n = 0;
        for (JsonElement e : d.getAsJsonArray("views")) {
            JsonObject v = e.getAsJsonObject();
            String type = v.get("type").getAsString();
            JsonObject view = new JsonObject();
            view.addProperty("name", v.get("name").getAsString());
            view.addProperty("type", type);
            String still = base + "/camera-images/" + id + "/" + n + ".png";
            // Video views get a playlist URL under base built from the camera id and view index;
            // the stub does not stream anything itself.
            view.addProperty("url", type.equals("STILL_IMAGE") ? still : base + "/video/" + id + "-" + n + ".m3u8");
            view.addProperty("videoPreviewUrl", still);
            view.addProperty("imageTimestamp", now - 60_000);
            views.add(view);
            n++;
        }
        cam.add("views", views);
        if (d.has("weatherStationId")) {
            cam.addProperty("coLocatedWeatherStationId", d.get("weatherStationId").getAsString());
        }
        cameras.add(new Item(String.valueOf(id), cam, List.of(p), d.get("route").getAsString()));
    }

    private void addSign(JsonObject d) {
        double[] p = at(d);
        Geo.Road road = geo.road(d.get("route").getAsString());
        JsonObject sign = new JsonObject();
        String id = d.get("id").getAsString();
        sign.addProperty("id", id);
        sign.addProperty("idForDisplay", "DMS-" + id);
        sign.addProperty("name", d.get("name").getAsString());
        sign.addProperty("agencyId", "demo-roads");
        sign.addProperty("agencyName", AGENCY);
        sign.addProperty("status", d.get("status").getAsString());
        JsonObject loc = deviceLocation(d, p);
        loc.addProperty("locationDescription", d.get("name").getAsString());
        loc.addProperty("signFacingDirection", d.get("facing").getAsString());
        loc.addProperty("perpendicularRadiansForDirectionOfTravel", Math.toRadians(road.bearingAt(d.get("mile").getAsDouble()) + 90));
        sign.add("location", loc);
        JsonObject props = new JsonObject();
        props.addProperty("sizeKnown", true);
        props.addProperty("maxSignPhases", 3);
        props.addProperty("phaseDwellTime", 3);
        props.addProperty("phaseBlankTime", 0);
        props.addProperty("maxLinesPerPage", 3);
        props.addProperty("maxCharactersPerLine", 18);
        props.addProperty("signType", d.get("signType").getAsString());
        props.addProperty("signTechnology", "LED");
        sign.add("properties", props);
        JsonArray pages = new JsonArray();
        for (JsonElement page : d.getAsJsonArray("pages")) {
            JsonObject pg = new JsonObject();
            pg.addProperty("justification", "CENTER");
            pg.add("lines", page.getAsJsonArray().deepCopy());
            pg.addProperty("hasImage", false);
            pages.add(pg);
        }
        JsonObject display = new JsonObject();
        display.add("pages", pages);
        display.addProperty("author", "Traffic operations");
        // Every sign message ends three hours after start with priority 3 and the same author,
        // whatever its content.
        display.addProperty("endTime", now + 3 * 3600_000L);
        display.addProperty("priority", 3);
        sign.add("display", display);
        if (d.has("relatedSituationKey")) {
            sign.addProperty("relatedSituationKey", d.get("relatedSituationKey").getAsString());
        }
        sign.addProperty("lastUpdated", now - 300_000);
        signs.add(new Item(id, sign, List.of(p), road.designator));
    }

    /** Surface status codes (NTCIP essSurfaceStatus) that raise the "Icy Roads" / "Snowy Roads" alerts. */
    private static final List<String> ICY = List.of("7", "8", "13"), SNOWY = List.of("9", "10");

    /**
     * A weather station with its sensor fields (EssField / EssValue JSON) made from the raw
     * values and the display configuration, one IA_SURFACE_SITUATION value per surface sensor,
     * the names of its top fields, and alerts worked out from those values.
     */
    private void addStation(JsonObject d, JsonArray fieldConfig) {
        double[] p = at(d);
        int id = d.get("stationId").getAsInt();
        JsonObject values = d.getAsJsonObject("values");
        List<String> sensors = new ArrayList<>();
        if (d.has("surfaceSensors")) {
            d.getAsJsonArray("surfaceSensors").forEach(s -> sensors.add(s.getAsString()));
        }
        JsonObject st = new JsonObject();
        st.addProperty("stationId", id);
        st.addProperty("stationIdentifier", "RWIS-" + id);
        st.addProperty("name", d.get("name").getAsString());
        st.add("location", deviceLocation(d, p));
        st.addProperty("lastUpdated", now - 300_000);
        JsonArray fields = new JsonArray();
        for (JsonElement e : fieldConfig) {
            JsonObject cfg = e.getAsJsonObject();
            String name = cfg.get("name").getAsString();
            JsonArray list = new JsonArray();
            if (name.equals("IA_SURFACE_SITUATION")) {
                for (int i = 0; i < sensors.size(); i++) {
                    list.add(obj("valueType", "NAMED_PRIORITIZED_VALUE", "namedPrioritizedValue", obj("ntcipField", name,
                            "rawValue", sensors.get(i), "name", "Sensor " + (i + 1), "priority", i + 1)));
                }
            } else if (values.has(name)) {
                JsonObject value = cfg.has("ntcip")
                        ? obj("valueType", "NTCIP_VALUE", "ntcipValue", obj("valueType", cfg.get("ntcip").getAsString(),
                                "rawValue", values.get(name).getAsString(), "validValue", true))
                        : obj("valueType", "ENUM", "enum", values.get(name).getAsString());
                value.addProperty("name", name);
                value.addProperty("priority", Integer.parseInt(cfg.get("priority").getAsString()));
                list.add(value);
            }
            if (!list.isEmpty()) {
                fields.add(obj("name", name, "fieldValues", list));
            }
        }
        st.add("fields", fields);
        JsonArray top = new JsonArray();
        for (String name : new String[]{"TEMP_AIR_TEMPERATURE", sensors.isEmpty() ? "PAVEMENT_SURFACE_STATUS" : "IA_SURFACE_SITUATION",
                "WIND_AVG_SPEED", "VIS_VISIBILITY"}) {
            if (values.has(name) || name.equals("IA_SURFACE_SITUATION")) {
                top.add(name);
            }
        }
        st.add("topFields", top);
        JsonArray alerts = new JsonArray();
        surfaceAlert(alerts, "Icy Roads", ICY, values, sensors);
        surfaceAlert(alerts, "Snowy Roads", SNOWY, values, sensors);
        // Raw NTCIP temperatures are tenths of a degree Celsius.
        if (values.has("PAVEMENT_SURFACE_TEMPERATURE") && values.get("PAVEMENT_SURFACE_TEMPERATURE").getAsInt() <= 0) {
            alerts.add(alert("Freezing Road Surface", array("PAVEMENT_SURFACE_TEMPERATURE"), array(values.get("PAVEMENT_SURFACE_TEMPERATURE").getAsString())));
        }
        // Raw wind speed is tenths of a metre per second; 13.4 m/s is about 30 mph.
        if (values.has("WIND_AVG_SPEED") && values.get("WIND_AVG_SPEED").getAsInt() >= 134) {
            alerts.add(alert("High Winds", array("WIND_AVG_SPEED"), array(values.get("WIND_AVG_SPEED").getAsString())));
        }
        // Raw visibility is tenths of a metre; under 300 m counts as low.
        if (values.has("VIS_VISIBILITY") && values.get("VIS_VISIBILITY").getAsInt() < 3000) {
            alerts.add(alert("Low Visibility", array("VIS_VISIBILITY"), array(values.get("VIS_VISIBILITY").getAsString())));
        }
        st.add("alerts", alerts);
        stations.add(new Item(String.valueOf(id), st, List.of(p), d.get("route").getAsString()));
    }

    /** One alert for the surface status and the surface sensors whose codes are among {@code codes}. */
    private void surfaceAlert(JsonArray alerts, String title, List<String> codes, JsonObject values, List<String> sensors) {
        JsonArray fields = new JsonArray(), raw = new JsonArray();
        String status = values.has("PAVEMENT_SURFACE_STATUS") ? values.get("PAVEMENT_SURFACE_STATUS").getAsString() : "";
        if (codes.contains(status)) {
            fields.add("PAVEMENT_SURFACE_STATUS");
            raw.add(status);
        }
        for (String s : sensors) {
            if (codes.contains(s)) {
                if (!fields.contains(new JsonPrimitive("IA_SURFACE_SITUATION"))) {
                    fields.add("IA_SURFACE_SITUATION");
                }
                if (!raw.contains(new JsonPrimitive(s))) {
                    raw.add(s);
                }
            }
        }
        if (!fields.isEmpty()) {
            alerts.add(alert(title, fields, raw));
        }
    }

    private JsonObject alert(String title, JsonArray fields, JsonArray values) {
        return obj("titles", array(title), "fieldsThatTriggerAlert", fields, "valuesThatTriggerAlert", values,
                "showingAlertCircle", true, "showingRoadSegments", false);
    }

    private void addPlow(JsonObject d) {
        String id = d.get("id").getAsString();
        Geo.Road road = geo.road(d.get("route").getAsString());
        JsonArray miles = d.getAsJsonArray("miles");
        JsonArray ago = d.getAsJsonArray("minutesAgo");
        JsonArray statuses = new JsonArray();
        List<double[]> shape = new ArrayList<>();
        for (int i = miles.size() - 1; i >= 0; i--) {
            double mile = miles.get(i).getAsDouble();
            double[] p = road.pointAt(mile);
            shape.add(p);
            JsonObject s = new JsonObject();
            long t = now - ago.get(i).getAsLong() * 60_000;
            s.addProperty("timestamp", t);
            s.addProperty("vehicleName", id);
            s.addProperty("nickname", d.get("nickname").getAsString());
            s.addProperty("latitude", p[0]);
            s.addProperty("longitude", p[1]);
            if (!d.has("images") || d.get("images").getAsBoolean()) {
                s.addProperty("imageRef", StubServer.BASE + "/plows_v1/api/images/" + id + "/" + t + ".png");
            }
            s.addProperty("routeDesignator", road.designator);
            s.addProperty("linearReference", mile);
            s.addProperty("timezoneId", TIME_ZONE);
            s.addProperty("nearbyPointsDescription", String.format("%.1f mi from %s", Geo.miles(p[0], p[1],
                    geo.nearestPlace(p[0], p[1]).lat(), geo.nearestPlace(p[0], p[1]).lon()), geo.nearestPlace(p[0], p[1]).name()));
            s.addProperty("plowIconName", "/plow-" + d.get("heading").getAsString().toLowerCase() + ".svg");
            s.addProperty("activeMaterial", d.get("material").getAsString());
            s.addProperty("headingString", d.get("heading").getAsString());
            // The truck count is always "1", and each plow is one vehicle with a single material
            // and heading for all its statuses.
            s.addProperty("totalTruckCount", "1");
            statuses.add(s);
        }
        JsonObject plow = new JsonObject();
        plow.addProperty("id", id);
        plow.add("statuses", statuses);
        plows.add(new Item(id, plow, shape, road.designator));
    }

    private void addRestArea(JsonObject d) {
        double[] p = at(d);
        Geo.Road road = geo.road(d.get("route").getAsString());
        double mile = d.get("mile").getAsDouble();
        JsonObject r = new JsonObject();
        r.addProperty("id", d.get("id").getAsInt());
        r.addProperty("title", d.get("title").getAsString());
        r.addProperty("hours", d.get("hours").getAsString());
        r.addProperty("dotMiles", mile);
        r.addProperty("mileMarker", String.format("%.0f", mile));
        if (d.has("capacity")) {
            r.addProperty("capacity", d.get("capacity").getAsInt());
            r.addProperty("availableSpots", d.get("availableSpots").getAsInt());
            r.addProperty("trend", d.get("trend").getAsString());
            r.addProperty("trustData", true);
        }
        r.addProperty("displayLatitude", p[0]);
        r.addProperty("displayLongitude", p[1]);
        r.addProperty("routeDesignator", road.designator);
        r.addProperty("displayDistance", true);
        r.addProperty("directionOfTravel", d.get("direction").getAsString());
        r.addProperty("perpendicularRadians", Math.toRadians(road.bearingAt(mile) + 90));
        r.addProperty("lastUpdate", java.time.Instant.ofEpochMilli(now - 600_000).toString());
        r.addProperty("isOpen", d.get("isOpen").getAsBoolean());
        r.addProperty("statusMessage", d.has("statusMessage") ? d.get("statusMessage").getAsString() : "Open");
        r.addProperty("nearbyCity", d.get("city").getAsString());
        // The distance is always 0.0; it is not measured from any user position.
        r.addProperty("distanceMiles", 0.0);
        r.addProperty("ownership", d.get("ownership").getAsString());
        JsonArray amenities = new JsonArray();
        for (JsonElement a : d.getAsJsonArray("amenities")) {
            String slug = a.getAsString();
            String label = Character.toUpperCase(slug.charAt(0)) + slug.substring(1).replace('-', ' ');
            amenities.add(obj("icon", "/rest-area-amenities/" + slug + ".svg", "label", label, "slug", slug));
        }
        r.add("amenities", amenities);
        JsonArray images = new JsonArray();
        images.add(obj("lastUpdate", java.time.Instant.ofEpochMilli(now - 600_000).toString(),
                "imageUrl", base + "/camera-images/rest-area-" + d.get("id").getAsInt() + "/0.png", "weight", 1));
        r.add("images", images);
        r.add("additionalInformation", obj("Nearby city", d.get("city").getAsString(), "Route", road.name));
        restAreas.add(new Item(String.valueOf(d.get("id").getAsInt()), r, List.of(p), road.designator));
    }

    private void addFuelingStation(JsonObject d) {
        double[] p = at(d);
        JsonObject f = new JsonObject();
        String id = d.get("id").getAsString();
        f.addProperty("id", id);
        f.addProperty("stationName", d.get("stationName").getAsString());
        f.addProperty("fullAddress", d.get("address").getAsString());
        f.addProperty("hoursOfOperation", d.get("hours").getAsString());
        // One update time, an hour before start, for every fueling station.
        f.addProperty("lastUpdate", (float) ((now - 3_600_000) / 1000));
        f.addProperty("latitude", p[0]);
        f.addProperty("longitude", p[1]);
        f.add("stationConnectors", d.getAsJsonArray("connectors").deepCopy());
        JsonArray chargers = new JsonArray();
        for (Map.Entry<String, JsonElement> c : d.getAsJsonObject("chargers").entrySet()) {
            chargers.add(obj("chargerLevel", c.getKey(), "numberOfChargers", c.getValue().getAsInt()));
        }
        f.add("stationEVChargers", chargers);
        // Network and payment details are the same fixed text for every fueling station.
        f.add("additionalInformation", obj("Network", "Demo Charge", "Payment", "Card, app"));
        fuelingStations.add(new Item(id, f, List.of(p), d.get("route").getAsString()));
    }

    /** A custom-layer item (marker, optional line, display with info rows and cards). */
    private Item customLayer(JsonObject d) {
        Geo.Road road = geo.road(d.get("route").getAsString());
        double[] p = at(d);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsString());
        o.addProperty("classification", d.get("classification").getAsString());
        JsonObject marker = new JsonObject();
        marker.addProperty("icon", "/custom-layers/" + d.get("icon").getAsString() + ".svg");
        marker.add("iconSizePx", obj("width", 32, "height", 32));
        marker.addProperty("lat", p[0]);
        marker.addProperty("lon", p[1]);
        marker.addProperty("tooltip", d.get("title").getAsString());
        marker.addProperty("routeId", road.designator);
        o.add("marker", marker);
        List<double[]> shape = new ArrayList<>(List.of(p));
        if (d.has("lineTo")) {
            List<double[]> line = road.slice(d.get("mile").getAsDouble(), d.get("lineTo").getAsDouble());
            shape = line;
            double[] b = Geo.bounds(line);
            JsonObject l = new JsonObject();
            l.add("coordinates", lonLat(line));
            l.add("bounds", array(b[1], b[0], b[3], b[2]));
            l.addProperty("strokeWeight", 5);
            l.addProperty("strokeOpacity", 0.9);
            l.addProperty("strokeColor", "#" + Integer.toHexString(Images.colourFor(d.get("icon").getAsString()).getRGB()).substring(2));
            o.add("line", l);
            if (d.get("classification").getAsString().equals("scenicByways")) {
                JsonObject multi = l.deepCopy();
                multi.remove("bounds");
                JsonArray parts = new JsonArray();
                parts.add(lonLat(line));
                multi.add("coordinates", parts);
                o.add("multiline", multi);
            }
        }
        JsonObject display = new JsonObject();
        display.addProperty("title", d.get("title").getAsString());
        display.addProperty("borderColor", "#1565C0");
        display.add("descriptions", d.getAsJsonArray("descriptions").deepCopy());
        JsonArray info = new JsonArray();
        boolean top = true;
        for (JsonElement e : d.getAsJsonArray("info")) {
            JsonArray row = e.getAsJsonArray();
            JsonObject i = obj("fieldName", row.get(0).getAsString(), "displayValue", row.get(1).getAsString(),
                    "isTopField", top, "inAlertState", false);
            info.add(i);
            top = false;
        }
        display.add("info", info);
        if (d.has("cards")) {
            display.add("cardSection", obj("title", "Details", "cards", d.getAsJsonArray("cards").deepCopy(), "contextHelp", ""));
        }
        // The HTML section holds only the title in a paragraph.
        display.addProperty("customHTMLSection", "<p>" + d.get("title").getAsString() + "</p>");
        o.add("display", display);
        return new Item(d.get("id").getAsString(), o, shape, road.designator, d.get("classification").getAsString(),
                Long.MIN_VALUE, Long.MAX_VALUE, 5);
    }

    private void addOversizeLoad(JsonObject d) {
        Geo.Road road = geo.road(d.get("route").getAsString());
        double from = d.get("fromMile").getAsDouble();
        List<double[]> line = road.slice(from, d.get("toMile").getAsDouble());
        double[] p = line.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("tripId", d.get("tripId").getAsInt());
        o.addProperty("permitNumber", d.get("permitNumber").getAsString());
        o.addProperty("widthInches", d.get("widthInches").getAsInt());
        o.addProperty("heightInches", d.get("heightInches").getAsInt());
        o.addProperty("lengthInches", d.get("lengthInches").getAsInt());
        o.addProperty("tripDescription", d.get("tripDescription").getAsString());
        // A load's position is the start of its slice, and the remaining trip is the whole slice,
        // so the load never moves while the server runs.
        o.addProperty("lastUpdated", now - 120_000);
        o.addProperty("latitude", p[0]);
        o.addProperty("longitude", p[1]);
        o.addProperty("bearing", Geo.compass(road.bearingAt(from)).toUpperCase());
        o.addProperty("routeId", road.designator);
        o.add("remainingTripGeometry", obj("type", "LineString", "coordinates", lonLat(line)));
        o.addProperty("status", d.get("status").getAsString());
        oversizeLoads.add(new Item(String.valueOf(d.get("tripId").getAsInt()), o, line, road.designator));
    }

    private void notices(JsonArray in, JsonArray out) {
        for (JsonElement e : in) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            long created = now + n.remove("createdMinutes").getAsLong() * 60_000;
            n.addProperty("createdTime", java.time.Instant.ofEpochMilli(created).toString());
            out.add(n);
        }
    }

    // ----- filters -----

    /** Items with a point inside a box {minLat, minLon, maxLat, maxLon}. */
    static List<Item> inBounds(List<Item> items, double[] box) {
        List<Item> out = new ArrayList<>();
        for (Item i : items) {
            for (double[] p : i.shape) {
                if (p[0] >= box[0] && p[0] <= box[2] && p[1] >= box[1] && p[1] <= box[3]) {
                    out.add(i);
                    break;
                }
            }
        }
        return out;
    }

    /** Items near a GeoJSON geometry (lon/lat order), within a padding in degrees. */
    static List<Item> nearGeometry(List<Item> items, JsonObject geometry, double padding) {
        String type = geometry.get("type").getAsString();
        JsonArray coords = geometry.getAsJsonArray("coordinates");
        List<List<double[]>> lines = new ArrayList<>();
        List<List<double[]>> rings = new ArrayList<>();
        switch (type) {
            case "Point" -> lines.add(List.of(new double[]{coords.get(1).getAsDouble(), coords.get(0).getAsDouble()}));
            case "LineString", "MultiPoint" -> lines.add(latLon(coords));
            // The app's roadway searches send a MultiLineString of bare positions: one line.
            case "MultiLineString" -> {
                if (coords.size() > 0 && coords.get(0).getAsJsonArray().get(0).isJsonPrimitive()) {
                    lines.add(latLon(coords));
                } else {
                    coords.forEach(c -> lines.add(latLon(c.getAsJsonArray())));
                }
            }
            case "Polygon" -> rings.add(latLon(coords.get(0).getAsJsonArray()));
            case "MultiPolygon" -> coords.forEach(c -> rings.add(latLon(c.getAsJsonArray().get(0).getAsJsonArray())));
            default -> throw new IllegalArgumentException("Unsupported geometry type " + type);
        }
        lines.addAll(rings);
        // A padding of zero or less is raised to a millionth of a degree, so a point or line query
        // still matches items lying exactly on it.
        double pad = Math.max(padding, 1e-6);
        List<Item> out = new ArrayList<>();
        for (Item item : items) {
            if (near(item.shape, lines, rings, pad)) {
                JsonObject json = item.json.deepCopy();
                // The weight is rounded to thousandths of a mile; 2.34567 miles along becomes
                // 2.346.
                json.addProperty("distanceWeight", Math.round(milesAlong(lines, item.shape.get(0)) * 1000) / 1000.0);
                out.add(new Item(item.id, json, item.shape, item.route, item.classification, item.begin, item.end, item.priority));
            }
        }
        return out;
    }

    /**
     * The distance weight of a geometry-filter answer: miles along the searched geometry (its lines
     * in order) to the point of it nearest to {@code p}.
     */
    private static double milesAlong(List<List<double[]>> lines, double[] p) {
        double best = Double.MAX_VALUE, along = 0, offset = 0;
        for (List<double[]> line : lines) {
            for (int i = 0; i < line.size(); i++) {
                // At the last vertex b is a itself, so that step tests the vertex alone and adds
                // no length to the offset.
                double[] a = line.get(i), b = line.get(Math.min(i + 1, line.size() - 1));
                double[] q = Geo.lerp(a, b, Geo.projectParameter(a, b, p[0], p[1]));
                double d = Geo.miles(q, p);
                if (d < best) {
                    best = d;
                    along = offset + Geo.miles(a, q);
                }
                offset += Geo.miles(a, b);
            }
        }
        return along;
    }

    private static boolean near(List<double[]> shape, List<List<double[]>> lines, List<List<double[]>> rings, double pad) {
        for (double[] p : shape) {
            for (List<double[]> ring : rings) {
                if (Geo.insideRing(ring, p[0], p[1])) {
                    return true;
                }
            }
            for (List<double[]> line : lines) {
                if (Geo.degreesToLine(line, p[0], p[1]) <= pad) {
                    return true;
                }
            }
        }
        // The second pass catches a multi-point item whose segments pass near the searched lines
        // while none of its own vertices do.
        if (shape.size() > 1) {
            for (List<double[]> line : lines) {
                for (double[] q : line) {
                    if (Geo.degreesToLine(shape, q[0], q[1]) <= pad) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ----- JSON helpers -----

    private double[] at(JsonObject d) {
        return geo.road(d.get("route").getAsString()).pointAt(d.get("mile").getAsDouble());
    }

    private JsonObject deviceLocation(JsonObject d, double[] p) {
        JsonObject loc = new JsonObject();
        loc.addProperty("fips", geo.fips);
        loc.addProperty("latitude", p[0]);
        loc.addProperty("longitude", p[1]);
        loc.addProperty("routeId", d.get("route").getAsString());
        loc.addProperty("linearReference", d.get("mile").getAsDouble());
        loc.addProperty("localRoad", false);
        loc.addProperty("cityReference", d.has("city") ? d.get("city").getAsString() : geo.nearestPlace(p[0], p[1]).name());
        return loc;
    }

    private JsonObject time(long t) {
        return obj("time", t, "utcOffset", UTC_OFFSET);
    }

    private static JsonObject icon(String image, int size) {
        return obj("image", image, "width", size, "height", size);
    }

    private static JsonObject point(double[] p, double mile) {
        return obj("lat", p[0], "lon", p[1], "linearReference", mile);
    }

    static JsonObject bounds(double[] b) {
        return obj("minLat", b[0], "minLon", b[1], "maxLat", b[2], "maxLon", b[3]);
    }

    static JsonObject geometry(String type, List<double[]> pts) {
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        if (type.equals("Point")) {
            g.add("coordinates", array(pts.get(0)[1], pts.get(0)[0]));
        } else if (type.equals("Polygon")) {
            JsonArray rings = new JsonArray();
            rings.add(lonLat(pts));
            g.add("coordinates", rings);
        } else {
            g.add("coordinates", lonLat(pts));
        }
        return g;
    }

    static JsonArray lonLat(List<double[]> pts) {
        JsonArray a = new JsonArray();
        for (double[] p : pts) {
            a.add(array(p[1], p[0]));
        }
        return a;
    }

    static List<double[]> latLon(JsonArray lonLat) {
        List<double[]> out = new ArrayList<>();
        for (JsonElement e : lonLat) {
            JsonArray c = e.getAsJsonArray();
            out.add(new double[]{c.get(1).getAsDouble(), c.get(0).getAsDouble()});
        }
        return out;
    }

    private static List<double[]> points(JsonArray latLonPairs) {
        List<double[]> out = new ArrayList<>();
        for (JsonElement e : latLonPairs) {
            out.add(new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()});
        }
        return out;
    }

    static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(element(v));
        }
        return a;
    }

    /** A JSON object from alternating keys and values. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], element(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement element(Object v) {
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        } else if (v instanceof JsonElement j) {
            return j;
        } else if (v instanceof Number n) {
            return new JsonPrimitive(n);
        } else if (v instanceof Boolean b) {
            return new JsonPrimitive(b);
        }
        return new JsonPrimitive(v.toString());
    }
}
