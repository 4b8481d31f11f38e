// Stand-in for the app's backends (see StubServer): the map/AR points and scenes API.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.json;
import static stubserver.Store.obj;

/**
 * The map/AR API under https://nanwang.example/ (GET, header CLI_VER): points?loc=lng,lat,
 * points/{id}, locations (the places to centre the map on), scenes?loc=lng,lat,
 * scenes/decorations/{id}. "Near" is within
 * settings.nearKm kilometres of loc, nearest first.
 */
final class Nanwang {
    private Nanwang() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void handle(HttpExchange ex, StubServer.Req r) throws IOException {
        String cli = r.headers.getFirst("CLI_VER");
        if (cli == null || cli.trim().isEmpty()) {
            json(ex, 400, obj("error", "missing CLI_VER header"));
            return;
        }
        db().insert("nanwangCalls", obj("path", r.path, "loc", r.p.get("loc"), "cliVer", cli, "creationTime", Store.now()));
        String path = r.path.replaceAll("/+$", "");
        JSONObject found;
        if (path.equals("/points")) {
            double[] at = loc(r.s("loc"));
            if (at == null) {
                json(ex, 400, obj("error", "loc must be lng,lat"));
                return;
            }
            json(ex, 200, points(at));
        } else if (path.startsWith("/points/") && (found = db().get("mapPoints", path.substring(8))) != null) {
            json(ex, 200, obj("id", found.getString("id"), "pointName", found.get("pointName"), "picUrl", found.get("picUrl"),
                    "voiceUrl", found.get("voiceUrl"), "detailUrl", found.get("detailUrl"), "text", found.get("text"),
                    "loc", lngLat(loc(found.getString("loc")))));
        } else if (path.equals("/locations")) {
            JSONArray locations = new JSONArray();
            for (JSONObject l : db().t("locations")) {
                locations.add(obj("name", l.get("name"), "loc", lngLat(loc(l.getString("loc")))));
            }
            json(ex, 200, obj("locations", locations));
        } else if (path.equals("/scenes")) {
            double[] at = loc(r.s("loc"));
            if (at == null) {
                json(ex, 400, obj("error", "loc must be lng,lat"));
                return;
            }
            byte[] body = scenes(at).toJSONString().getBytes("UTF-8");
            StubServer.send(ex, 200, "application/json; charset=UTF-8", body);
        } else if (path.startsWith("/scenes/decorations/") && (found = db().get("decorations", path.substring(20))) != null) {
            JSONObject d = found.clone();
            d.put("id", found.getString("id"));
            json(ex, 200, d);
        } else {
            json(ex, 404, obj("error", "not found: " + r.path));
        }
    }

    static double[] loc(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "lng,lat" as the numbers print, e.g. "106.045,28.249" for "106.0450,28.2490": the map finds the
     * point of a tapped marker by looking for the marker's position, printed so, in the point's loc.
     */
    static String lngLat(double[] at) {
        return at[0] + "," + at[1];
    }

    /** Great-circle distance in km between two "lng,lat" points. */
    static double km(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static List<JSONObject> near(String table, double[] at) {
        double limit = db().db.getJSONObject("settings").getDoubleValue("nearKm");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : db().t(table)) {
            double d = km(at, loc(p.getString("loc")));
            if (d <= limit) {
                JSONObject row = p.clone();
                row.put("distance", Math.round(d * 1000));
                rows.add(row);
            }
        }
        rows.sort((x, y) -> Long.compare(x.getLongValue("distance"), y.getLongValue("distance")));
        return rows;
    }

    /** {points:[{id, loc, pointName, pointType, picThumbnail, text, distance}], area:["lng,lat" corners of their bounds]}. */
    static JSONObject points(double[] at) {
        JSONArray points = new JSONArray();
        double minLng = 180, maxLng = -180, minLat = 90, maxLat = -90;
        for (JSONObject p : near("mapPoints", at)) {
            points.add(obj("id", p.getString("id"), "loc", lngLat(loc(p.getString("loc"))), "pointName", p.get("pointName"),
                    "pointType", p.getString("pointType"), "picThumbnail", p.get("picThumbnail"), "text", p.get("text"),
                    "distance", p.get("distance")));
            double[] l = loc(p.getString("loc"));
            minLng = Math.min(minLng, l[0]);
            maxLng = Math.max(maxLng, l[0]);
            minLat = Math.min(minLat, l[1]);
            maxLat = Math.max(maxLat, l[1]);
        }
        JSONArray area = new JSONArray();
        if (!points.isEmpty()) {
            area.add(minLng + "," + minLat);
            area.add(maxLng + "," + minLat);
            area.add(maxLng + "," + maxLat);
            area.add(minLng + "," + maxLat);
        }
        return obj("points", points, "area", area);
    }

    /** The scenes near loc, nearest first; when none is near, the nearest one of all. */
    static JSONArray scenes(double[] at) {
        List<JSONObject> rows = near("scenes", at);
        if (rows.isEmpty() && !db().t("scenes").isEmpty()) {
            JSONObject best = null;
            for (JSONObject s : db().t("scenes")) {
                if (best == null || km(at, loc(s.getString("loc"))) < km(at, loc(best.getString("loc")))) {
                    best = s;
                }
            }
            rows.add(best);
        }
        JSONArray out = new JSONArray();
        for (JSONObject s : rows) {
            JSONArray decorations = new JSONArray();
            for (Object id : s.getJSONArray("decorationIds")) {
                JSONObject d = db().get("decorations", id);
                if (d != null) {
                    decorations.add(obj("id", d.getString("id"), "decorationName", d.get("decorationName"),
                            "thumbnailUrl", d.get("thumbnailUrl")));
                }
            }
            out.add(obj("id", s.getString("id"), "sceneName", s.get("sceneName"), "iconUrl", s.get("iconUrl"),
                    "decorations", decorations));
        }
        return out;
    }
}
