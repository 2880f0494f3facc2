/*
 * Stand-in for the road network behind the app's backend and Google's web APIs: a small made-up
 * region (routes, places) read from stubs/server/data/roads.json, with the geometry the stub
 * server needs (linear references, projection, geometry filters, routing, polyline encoding).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

final class Geo {

    static final double EARTH_RADIUS_MILES = 3958.8;
    static final double METERS_PER_MILE = 1609.344;

    /** One route of the network; points are {lat, lon}, miles[i] is the linear reference of points[i]. */
    static final class Road {
        final String designator;
        final String name;
        final String classification;
        final double speedMph;
        final boolean popular;
        final List<double[]> points = new ArrayList<>();
        final List<Double> miles = new ArrayList<>();

        Road(JsonObject json) {
            designator = json.get("designator").getAsString();
            name = json.get("name").getAsString();
            classification = json.get("classification").getAsString();
            speedMph = json.get("speedMph").getAsDouble();
            popular = json.get("popular").getAsBoolean();
            double total = 0;
            for (JsonElement e : json.getAsJsonArray("points")) {
                JsonArray p = e.getAsJsonArray();
                double[] point = {p.get(0).getAsDouble(), p.get(1).getAsDouble()};
                if (!points.isEmpty()) {
                    total += miles(points.get(points.size() - 1), point);
                }
                points.add(point);
                miles.add(total);
            }
        }

        double length() {
            return miles.get(miles.size() - 1);
        }

        /** The point at a linear reference, clamped to the route's ends. */
        double[] pointAt(double mile) {
            mile = Math.max(0, Math.min(length(), mile));
            for (int i = 1; i < points.size(); i++) {
                if (mile <= miles.get(i)) {
                    double span = miles.get(i) - miles.get(i - 1);
                    double t = span == 0 ? 0 : (mile - miles.get(i - 1)) / span;
                    return lerp(points.get(i - 1), points.get(i), t);
                }
            }
            return points.get(points.size() - 1);
        }

        /** Bearing in degrees of the route at a linear reference (direction of increasing miles). */
        double bearingAt(double mile) {
            for (int i = 1; i < points.size(); i++) {
                if (mile <= miles.get(i) || i == points.size() - 1) {
                    return bearing(points.get(i - 1), points.get(i));
                }
            }
            return 0;
        }

        /** The part of the route between two linear references, in route order. */
        List<double[]> slice(double fromMile, double toMile) {
            double a = Math.max(0, Math.min(fromMile, toMile));
            double b = Math.min(length(), Math.max(fromMile, toMile));
            List<double[]> out = new ArrayList<>();
            out.add(pointAt(a));
            for (int i = 0; i < points.size(); i++) {
                if (miles.get(i) > a && miles.get(i) < b) {
                    out.add(points.get(i));
                }
            }
            out.add(pointAt(b));
            return out;
        }

        /** {mile, distanceMiles, lat, lon, segmentIndex} of the nearest point on the route. */
        double[] project(double lat, double lon) {
            double[] best = null;
            for (int i = 1; i < points.size(); i++) {
                double[] a = points.get(i - 1);
                double[] b = points.get(i);
                double t = projectParameter(a, b, lat, lon);
                double[] p = lerp(a, b, t);
                double d = miles(p, new double[]{lat, lon});
                if (best == null || d < best[1]) {
                    double mile = miles.get(i - 1) + t * (miles.get(i) - miles.get(i - 1));
                    best = new double[]{mile, d, p[0], p[1], i - 1};
                }
            }
            return best;
        }
    }

    /** A named place, for geocoding, autocomplete, directions and place details. */
    record Place(String id, String name, double lat, double lon, String kind) { }

    final int fips;
    final String state;
    final List<Road> roads = new ArrayList<>();
    final List<Place> places = new ArrayList<>();

    Geo(JsonObject json) {
        fips = json.get("fips").getAsInt();
        state = json.get("state").getAsString();
        for (JsonElement e : json.getAsJsonArray("routes")) {
            roads.add(new Road(e.getAsJsonObject()));
        }
        for (JsonElement e : json.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString();
            String id = "stub-place-" + name.toLowerCase().replaceAll("[^a-z0-9]+", "-");
            places.add(new Place(id, name, p.get("lat").getAsDouble(), p.get("lon").getAsDouble(), p.get("kind").getAsString()));
        }
    }

    Road road(String designator) {
        for (Road r : roads) {
            if (r.designator.equalsIgnoreCase(designator)) {
                return r;
            }
        }
        return null;
    }

    Place placeById(String id) {
        for (Place p : places) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Place placeByName(String name) {
        String wanted = name.trim().toLowerCase();
        for (Place p : places) {
            if (p.name.toLowerCase().equals(wanted)) {
                return p;
            }
        }
        for (Place p : places) {
            if (wanted.contains(p.name.toLowerCase()) || p.name.toLowerCase().startsWith(wanted)) {
                return p;
            }
        }
        return null;
    }

    /** The nearest town or landmark (not a building), which is what locations are described by. */
    Place nearestPlace(double lat, double lon) {
        return nearestPlace(lat, lon, true);
    }

    Place nearestPlace(double lat, double lon, boolean townsOnly) {
        Place best = null;
        for (Place p : places) {
            if (townsOnly && !p.kind.equals("locality") && !p.kind.equals("natural_feature")) {
                continue;
            }
            if (best == null || miles(lat, lon, p.lat, p.lon) < miles(lat, lon, best.lat, best.lon)) {
                best = p;
            }
        }
        return best;
    }

    /** {road index, mile, distanceMiles, lat, lon, segmentIndex} of the nearest point on any route. */
    double[] snap(double lat, double lon) {
        double[] best = null;
        for (int i = 0; i < roads.size(); i++) {
            double[] p = roads.get(i).project(lat, lon);
            if (best == null || p[1] < best[2]) {
                best = new double[]{i, p[0], p[1], p[2], p[3], p[4]};
            }
        }
        return best;
    }

    // ----- plain geometry -----

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double miles(double[] a, double[] b) {
        return miles(a[0], a[1], b[0], b[1]);
    }

    static double bearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static String compass(double bearing) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    static double[] lerp(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    /** Parameter (0..1) of the point of segment a-b nearest to (lat, lon), on a local flat projection. */
    static double projectParameter(double[] a, double[] b, double lat, double lon) {
        double k = Math.cos(Math.toRadians(a[0]));
        double ax = a[1] * k, ay = a[0], bx = b[1] * k, by = b[0], px = lon * k, py = lat;
        double dx = bx - ax, dy = by - ay;
        double len = dx * dx + dy * dy;
        if (len == 0) {
            return 0;
        }
        return Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
    }

    /** Distance in degrees-of-latitude units (about 69 miles each) from a point to a polyline. */
    static double degreesToLine(List<double[]> line, double lat, double lon) {
        if (line.size() == 1) {
            return miles(line.get(0), new double[]{lat, lon}) / 69.0;
        }
        double best = Double.MAX_VALUE;
        for (int i = 1; i < line.size(); i++) {
            double t = projectParameter(line.get(i - 1), line.get(i), lat, lon);
            double[] p = lerp(line.get(i - 1), line.get(i), t);
            best = Math.min(best, miles(p, new double[]{lat, lon}) / 69.0);
        }
        return best;
    }

    static boolean insideRing(List<double[]> ring, double lat, double lon) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double[] a = ring.get(i), b = ring.get(j);
            if ((a[0] > lat) != (b[0] > lat) && lon < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) {
                inside = !inside;
            }
        }
        return inside;
    }

    static double lineMiles(List<double[]> line) {
        double total = 0;
        for (int i = 1; i < line.size(); i++) {
            total += miles(line.get(i - 1), line.get(i));
        }
        return total;
    }

    /** {minLat, minLon, maxLat, maxLon} of a list of points. */
    static double[] bounds(List<double[]> pts) {
        double[] b = {90, 180, -90, -180};
        for (double[] p : pts) {
            b[0] = Math.min(b[0], p[0]);
            b[1] = Math.min(b[1], p[1]);
            b[2] = Math.max(b[2], p[0]);
            b[3] = Math.max(b[3], p[1]);
        }
        return b;
    }

    /** Google's encoded polyline algorithm format (precision 1e5). */
    static String encodePolyline(List<double[]> pts) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5);
            long lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lon - lastLon, out);
            lastLat = lat;
            lastLon = lon;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : (v << 1);
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ----- routing over the network -----

    /** One driven piece of a route: the road (null for the stretch off the network) and its points. */
    record Piece(Road road, List<double[]> points, double miles, double seconds) { }

    private record Edge(int to, Road road, double miles) { }

    /**
     * Shortest-time path from a to b: each end is joined to the nearest point of the network by a
     * straight stretch, then the network is searched with Dijkstra. Returns consecutive pieces,
     * one per road driven.
     */
    List<Piece> route(double[] a, double[] b) {
        List<double[]> nodes = new ArrayList<>();
        Map<String, Integer> index = new HashMap<>();
        List<List<Edge>> edges = new ArrayList<>();
        int[][] roadNodes = new int[roads.size()][];
        for (int r = 0; r < roads.size(); r++) {
            Road road = roads.get(r);
            roadNodes[r] = new int[road.points.size()];
            for (int i = 0; i < road.points.size(); i++) {
                roadNodes[r][i] = node(road.points.get(i), nodes, index, edges);
                if (i > 0) {
                    link(edges, roadNodes[r][i - 1], roadNodes[r][i], road, road.miles.get(i) - road.miles.get(i - 1));
                }
            }
        }
        int start = attach(a, nodes, index, edges, roadNodes);
        int end = attach(b, nodes, index, edges, roadNodes);

        double[] time = new double[nodes.size()];
        Edge[] via = new Edge[nodes.size()];
        int[] prev = new int[nodes.size()];
        java.util.Arrays.fill(time, Double.MAX_VALUE);
        time[start] = 0;
        PriorityQueue<double[]> queue = new PriorityQueue<>((x, y) -> Double.compare(x[1], y[1]));
        queue.add(new double[]{start, 0});
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            int n = (int) top[0];
            if (top[1] > time[n]) {
                continue;
            }
            for (Edge e : edges.get(n)) {
                double t = time[n] + e.miles / speed(e.road) * 3600;
                if (t < time[e.to]) {
                    time[e.to] = t;
                    via[e.to] = e;
                    prev[e.to] = n;
                    queue.add(new double[]{e.to, t});
                }
            }
        }
        List<Edge> path = new ArrayList<>();
        List<Integer> from = new ArrayList<>();
        for (int n = end; n != start && via[n] != null; n = prev[n]) {
            path.add(0, via[n]);
            from.add(0, prev[n]);
        }
        List<Piece> pieces = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            Edge e = path.get(i);
            Piece last = pieces.isEmpty() ? null : pieces.get(pieces.size() - 1);
            if (last != null && last.road == e.road) {
                last.points.add(nodes.get(e.to));
                pieces.set(pieces.size() - 1, new Piece(e.road, last.points, last.miles + e.miles,
                        last.seconds + e.miles / speed(e.road) * 3600));
            } else {
                List<double[]> pts = new ArrayList<>();
                pts.add(nodes.get(from.get(i)));
                pts.add(nodes.get(e.to));
                pieces.add(new Piece(e.road, pts, e.miles, e.miles / speed(e.road) * 3600));
            }
        }
        return pieces;
    }

    private static double speed(Road road) {
        return road == null ? 25 : road.speedMph;
    }

    private static int node(double[] p, List<double[]> nodes, Map<String, Integer> index, List<List<Edge>> edges) {
        String key = Math.round(p[0] * 2000) + ":" + Math.round(p[1] * 2000);
        Integer n = index.get(key);
        if (n == null) {
            n = nodes.size();
            nodes.add(p);
            edges.add(new ArrayList<>());
            index.put(key, n);
        }
        return n;
    }

    private static void link(List<List<Edge>> edges, int a, int b, Road road, double miles) {
        edges.get(a).add(new Edge(b, road, miles));
        edges.get(b).add(new Edge(a, road, miles));
    }

    /** Adds a point off the network, joined to its projection on the nearest route segment. */
    private int attach(double[] p, List<double[]> nodes, Map<String, Integer> index, List<List<Edge>> edges, int[][] roadNodes) {
        double[] s = snap(p[0], p[1]);
        Road road = roads.get((int) s[0]);
        int seg = (int) s[5];
        double[] onRoad = {s[3], s[4]};
        int snapped = node(onRoad, nodes, index, edges);
        int a = roadNodes[(int) s[0]][seg];
        int b = roadNodes[(int) s[0]][seg + 1];
        if (snapped != a && snapped != b) {
            link(edges, snapped, a, road, s[1] - road.miles.get(seg));
            link(edges, snapped, b, road, road.miles.get(seg + 1) - s[1]);
        }
        int point = node(p, nodes, index, edges);
        if (point != snapped) {
            link(edges, point, snapped, null, s[2]);
        }
        return point;
    }
}
