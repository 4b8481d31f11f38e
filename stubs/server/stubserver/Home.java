// Stand-in for the app's backends (see StubServer): the home feed, learning lists and search.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.StubServer.API;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Home feed, channel strip, learning counts, "my learning" lists and search. */
final class Home {
    private Home() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/homeRecommendWithNoChannels", Home::recommend);
        API.put("/mobile/homeChannel", r -> ok(page(db().t("channels"), r, 20)));
        API.put("/mobile/findShouYeNum", Home::counts);
        API.put("/mobile/findCourseByUserId", r -> ok(page(userCourses(r.uid(), false), r, 10)));
        API.put("/mobile/findUnfinishedCourseByUserId", r -> ok(page(userCourses(r.uid(), true), r, 10)));
        API.put("/mobile/findLiveByUserId", r -> ok(page(userLives(r.uid(), false), r, 10)));
        API.put("/mobile/findUnfinishedLiveByUserId", r -> ok(page(userLives(r.uid(), true), r, 10)));
        API.put("/mobile/findTrainByUserId", r -> ok(page(userTrains(r.uid(), false), r, 10)));
        API.put("/mobile/findUnfinishedTrainByUserId", r -> ok(page(userTrains(r.uid(), true), r, 10)));
        API.put("/mobile/findActityByUserId", r -> ok(page(userActivities(r.uid(), false), r, 10)));
        API.put("/mobile/findUnfinishedActityByUserId", r -> ok(page(userActivities(r.uid(), true), r, 10)));
        API.put("/mobile/searchCourse", Home::search);
        API.put("/mobile/searchAll", Home::searchAll);
    }

    // ---------------------------------------------------------------- home

    /**
     * The "recommends" table in its order, each row filled from the item it names: moduleTeam 1
     * a course (stickTop 1) or a special (stickTop 2), 2 a live, 3 an activity, 4 a link whose
     * types says what linkAddress opens (1 class, 2 web page, 3 activity, 4 live). 20 a page, as
     * the feed's scrolling counts.
     */
    static JSONObject recommend(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject rec : db().t("recommends")) {
            int module = rec.getIntValue("moduleTeam");
            JSONObject row = null;
            if (module == 1 && rec.getIntValue("stickTop") == 2) {
                JSONObject s = db().get("specials", rec.get("itemId"));
                row = s == null ? null : db().specialRow(s);
            } else if (module == 1) {
                JSONObject c = db().get("courses", rec.get("itemId"));
                row = c == null ? null : db().courseRow(c);
            } else if (module == 2) {
                JSONObject l = db().get("lives", rec.get("itemId"));
                row = l == null ? null : db().liveRow(l);
            } else if (module == 3) {
                JSONObject a = db().get("activities", rec.get("itemId"));
                row = a == null ? null : db().activityRow(a);
            } else if (module == 4) {
                row = obj("title", rec.get("title"), "picture", rec.get("picture"), "types", rec.get("types"),
                        "linkAddress", rec.get("linkAddress"));
            }
            if (row != null) {
                row.put("moduleTeam", module);
                if (!row.containsKey("stickTop")) {
                    row.put("stickTop", 1);
                }
                if (!row.containsKey("types")) {
                    row.put("types", module);
                }
                rows.add(row);
            }
        }
        return ok(page(rows, r, 20));
    }

    /** How much is left to learn: unfinished courses, lives, classes and activities. */
    static JSONObject counts(StubServer.Req r) {
        return ok(obj("courseNum", userCourses(r.uid(), true).size(), "liveNum", userLives(r.uid(), true).size(),
                "trainNum", userTrains(r.uid(), true).size(), "actityNum", userActivities(r.uid(), true).size()));
    }

    // ---------------------------------------------------------------- my learning

    /** Courses in the user's lesson list or with a learning record, latest first; courseId marks learned ones. */
    static List<JSONObject> userCourses(int userId, boolean unfinishedOnly) {
        List<JSONObject> marks = new ArrayList<>();
        for (JSONObject o : db().t("opts")) {
            if (o.getIntValue("userId") == userId && "course".equals(o.getString("module"))
                    && "selectNum".equals(o.getString("genre"))) {
                marks.add(obj("courseId", o.get("targetId"), "time", o.get("creationTime")));
            }
        }
        for (JSONObject rec : db().where("learningRecords", "userId", userId)) {
            marks.add(obj("courseId", rec.get("courseId"), "time", rec.get("creationTime")));
        }
        Store.sortDesc(marks, "time");
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : marks) {
            JSONObject c = db().get("courses", m.get("courseId"));
            if (c == null || !seen.add(c.getString("id"))) {
                continue;
            }
            if (unfinishedOnly && db().learned(userId, c.get("id"))) {
                continue;
            }
            rows.add(db().courseRow(c, userId, null));
        }
        return rows;
    }

    /** Lives the user signed up for; a live is finished when it is over and the user has listened to it. */
    static List<JSONObject> userLives(int userId, boolean unfinishedOnly) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : Store.sortDesc(db().where("liveApplies", "userId", userId), "creationTime")) {
            JSONObject l = db().get("lives", a.get("courseId"));
            if (l == null) {
                continue;
            }
            boolean finished = l.getIntValue("courseState") == 3 && !db().where("liveRecords",
                    rec -> rec.getIntValue("userId") == userId && Store.same(rec.get("courseId"), l.get("id"))).isEmpty();
            if (!unfinishedOnly || !finished) {
                rows.add(db().liveRow(l));
            }
        }
        return rows;
    }

    /** The user's classes; a class is finished when every course of it is learned. */
    static List<JSONObject> userTrains(int userId, boolean unfinishedOnly) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : db().where("trainMembers", "userId", userId)) {
            JSONObject t = db().get("trains", m.get("trainId"));
            if (t == null) {
                continue;
            }
            boolean finished = true;
            for (Object cid : Trains.courseIds(t)) {
                if (!db().learned(userId, cid)) {
                    finished = false;
                }
            }
            if (!unfinishedOnly || !finished) {
                rows.add(db().trainRow(t));
            }
        }
        return rows;
    }

    /** Activities the user signed up for; one is finished once its end date has passed. */
    static List<JSONObject> userActivities(int userId, boolean unfinishedOnly) {
        List<JSONObject> rows = new ArrayList<>();
        String now = Store.now();
        for (JSONObject a : Store.sortDesc(db().where("activityApplies", "userId", userId), "creationTime")) {
            JSONObject act = db().get("activities", a.get("activityId"));
            if (act == null) {
                continue;
            }
            String end = act.getString("endTime");
            boolean finished = end != null && !end.isEmpty() && end.compareTo(now) < 0;
            if (!unfinishedOnly || !finished) {
                rows.add(db().activityRow(act));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- search

    private static boolean hit(String text, Object... fields) {
        String t = text.toLowerCase(Locale.ROOT);
        for (Object f : fields) {
            if (f != null && String.valueOf(f).toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    /** Rows of one module whose title (or author, teacher) holds the text: 0 classes, 1 courses, 2 lives, 3 activities. */
    static List<JSONObject> find(String text, int module) {
        List<JSONObject> rows = new ArrayList<>();
        if (module == 0) {
            for (JSONObject t : db().t("trains")) {
                if (hit(text, t.get("className"), t.get("trainobjects"))) {
                    rows.add(db().trainRow(t));
                }
            }
        } else if (module == 1) {
            for (JSONObject c : db().t("courses")) {
                if (hit(text, c.get("title"), c.get("author"))) {
                    rows.add(db().courseRow(c));
                }
            }
        } else if (module == 2) {
            for (JSONObject l : db().t("lives")) {
                if (hit(text, l.get("title"), l.get("teacher"), l.get("author"))) {
                    rows.add(db().liveRow(l));
                }
            }
        } else if (module == 3) {
            for (JSONObject a : db().t("activities")) {
                if (hit(text, a.get("title"), a.get("author"))) {
                    rows.add(db().activityRow(a));
                }
            }
        }
        for (JSONObject row : rows) {
            row.put("moduleTeam", module);
        }
        return rows;
    }

    static JSONObject search(StubServer.Req r) {
        String text = r.s("searchStr");
        if (text.isEmpty()) {
            return fail("请输入搜索内容");
        }
        int module = r.i("moduleTeam", -1);
        if (module < 0 || module > 3) {
            return fail("搜索模块有误");
        }
        List<JSONObject> rows = find(text, module);
        if (r.s("pageNumber").isEmpty()) {
            return ok(obj("list", rows, "lastPage", true, "totalRow", rows.size()));
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject searchAll(StubServer.Req r) {
        String text = r.s("searchStr");
        if (text.isEmpty()) {
            return fail("请输入搜索内容");
        }
        return ok(obj("trainList", find(text, 0), "courList", find(text, 1), "liveList", find(text, 2),
                "activList", find(text, 3)));
    }
}
