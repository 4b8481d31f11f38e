// Stand-in for the app's backends (see StubServer): its data.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The data: the tables of the seed file (each a list of JSON objects with an "id"), the tokens
 * and the uploaded files. Also the row shapes that several areas share
 * (a course, a special, a live, an activity, a class as list rows) and the counts computed from
 * the tables.
 */
final class Store {
    final JSONObject db;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, StubServer.Upload> uploads = new HashMap<>();

    private Store(JSONObject db) {
        this.db = db;
    }

    static Store load(String path) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new Store(JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    // ---------------------------------------------------------------- tables

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<JSONObject> t(String table) {
        JSONArray a = db.getJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            db.put(table, a);
        }
        return (List) a;
    }

    JSONObject get(String table, Object id) {
        String key = String.valueOf(id).trim();
        for (JSONObject row : t(table)) {
            if (key.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    JSONObject first(String table, String key, Object value) {
        for (JSONObject row : t(table)) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : t(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    List<JSONObject> where(String table, String key, Object value) {
        return where(table, row -> same(row.get(key), value));
    }

    /** Adds the row with the next free id and returns it. */
    JSONObject insert(String table, JSONObject row) {
        int max = 0;
        for (JSONObject r : t(table)) {
            max = Math.max(max, r.getIntValue("id"));
        }
        JSONObject withId = new JSONObject(true);
        withId.put("id", max + 1);
        withId.putAll(row);
        t(table).add(withId);
        return withId;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return String.valueOf(a).trim().equals(String.valueOf(b).trim());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    static <T extends Map<String, Object>> List<T> sortDesc(List<T> rows, String key) {
        rows.sort(Comparator.comparing((T r) -> String.valueOf(r.get(key))).reversed());
        return rows;
    }

    // ---------------------------------------------------------------- users and tokens

    String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    JSONObject userOf(String userId, String token) {
        Integer id = tokens.get(token);
        if (id == null || !String.valueOf(id).equals(userId)) {
            return null;
        }
        return get("users", id);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    String realname(int userId) {
        JSONObject u = get("users", userId);
        return u == null ? "" : u.getString("realname");
    }

    // ---------------------------------------------------------------- user actions

    /** The user's like / collection / lesson-list mark on a course or live ("course" or "live"). */
    boolean hasOpt(int userId, String module, Object targetId, String genre) {
        for (JSONObject o : t("opts")) {
            if (o.getIntValue("userId") == userId && module.equals(o.getString("module"))
                    && same(o.get("targetId"), targetId) && genre.equals(o.getString("genre"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's latest rated comment (an evaluation) on a course, live, ... or null. */
    JSONObject evaluation(int userId, String module, Object targetId) {
        JSONObject found = null;
        for (JSONObject c : t("comments")) {
            if (c.getIntValue("userId") == userId && module.equals(c.getString("module"))
                    && same(c.get("targetId"), targetId) && c.getIntValue("starNum") > 0) {
                found = c;
            }
        }
        return found;
    }

    /** Average of the rated comments, one decimal; the number of them is ratingCount. */
    double score(String module, Object targetId) {
        int n = 0;
        int sum = 0;
        for (JSONObject c : t("comments")) {
            if (module.equals(c.getString("module")) && same(c.get("targetId"), targetId)
                    && c.getIntValue("starNum") > 0) {
                n++;
                sum += c.getIntValue("starNum");
            }
        }
        return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
    }

    int ratingCount(String module, Object targetId) {
        return where("comments", c -> module.equals(c.getString("module")) && same(c.get("targetId"), targetId)
                && c.getIntValue("starNum") > 0).size();
    }

    int commentCount(String module, Object targetId) {
        return where("comments", c -> module.equals(c.getString("module")) && same(c.get("targetId"), targetId)
                && c.getIntValue("pid") == 0).size();
    }

    /** A course is learned when the user has a learning record for each of its courseware. */
    boolean learned(int userId, Object courseId) {
        List<JSONObject> wares = where("coursewares", "courseId", courseId);
        if (wares.isEmpty()) {
            return false;
        }
        for (JSONObject w : wares) {
            boolean done = false;
            for (JSONObject rec : t("learningRecords")) {
                if (rec.getIntValue("userId") == userId && same(rec.get("wareId"), w.get("id"))) {
                    done = true;
                    break;
                }
            }
            if (!done) {
                return false;
            }
        }
        return true;
    }

    int integral(int userId) {
        int sum = 0;
        for (JSONObject p : where("integrals", "userId", userId)) {
            sum += p.getIntValue("score");
        }
        return sum;
    }

    int applicants(Object liveId) {
        return where("liveApplies", "courseId", liveId).size();
    }

    // ---------------------------------------------------------------- shared row shapes

    /** A course as a list row (keys the lesson rows and grids read). */
    JSONObject courseRow(JSONObject c) {
        return obj("id", c.get("id"), "title", c.get("title"), "author", c.get("author"),
                "picture", c.get("picture"), "duration", c.get("duration"), "stickTop", 1,
                "readNum", c.getIntValue("readNum"), "likeZanNum", c.getIntValue("likeZanNum"),
                "selectNum", c.getIntValue("selectNum"), "collectNum", c.getIntValue("collectNum"),
                "cmtNum", commentCount("course", c.get("id")), "divisionId", c.get("divisionId"),
                "createDate", c.get("createDate"), "courseRefer", c.get("courseRefer"));
    }

    /** A course row of a class or of a learner: courseId is there when the user has learned it (已学完). */
    JSONObject courseRow(JSONObject c, int userId, Object trainId) {
        JSONObject row = courseRow(c);
        if (trainId != null) {
            row.put("trainId", trainId);
        }
        if (learned(userId, c.get("id"))) {
            row.put("courseId", c.get("id"));
        }
        return row;
    }

    /** A special (topic) as a list row. */
    JSONObject specialRow(JSONObject s) {
        int n = where("courses", "specialId", s.get("id")).size();
        return obj("specialId", s.get("id"), "specialName", s.get("specialName"), "specialImg", s.get("specialImg"),
                "stickTop", 2, "title", s.get("specialName"), "picture", s.get("specialImg"),
                "divisionId", s.get("divisionId"), "courseNum", n, "readNum", 0, "likeZanNum", 0, "selectNum", 0);
    }

    /** A live as a list row; selectNum is the number of sign-ups. */
    JSONObject liveRow(JSONObject l) {
        return obj("id", l.get("id"), "title", l.get("title"), "picture", l.get("picture"),
                "teacher", l.get("teacher"), "author", l.get("author"), "authorId", l.get("authorId"),
                "teacherId", l.get("teacherId"), "startTime", l.get("startTime"), "endTime", l.get("endTime"),
                "courseState", l.get("courseState"), "selectNum", applicants(l.get("id")),
                "likeZanNum", l.getIntValue("likeZanNum"), "divisionId", l.get("divisionId"),
                "linkAddress", l.get("id"), "createDate", l.get("startTime"));
    }

    JSONObject activityRow(JSONObject a) {
        return obj("id", a.get("id"), "title", a.get("title"), "picture", a.get("picture"),
                "startTime", a.getString("startTime"), "endTime", a.getString("endTime"),
                "author", a.get("author"), "createDate", a.get("startTime"), "linkAddress", a.get("id"));
    }

    JSONObject trainRow(JSONObject t) {
        return obj("id", t.get("id"), "className", t.get("className"), "title", t.get("className"),
                "picture", t.get("picture"), "startTime", t.get("startTime"), "endTime", t.get("endTime"),
                "types", t.get("types"), "trainobjects", t.get("trainobjects"), "author", t.get("author"),
                "createDate", t.get("startTime"), "linkAddress", t.get("id"));
    }
}
