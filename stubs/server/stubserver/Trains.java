// Stand-in for the app's backends (see StubServer): the training-class API.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.API;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Training classes: details, culture wall and evaluations, courses and projects, comments,
 *  the ideal-faith schedule and its lessons, the user's classes. */
final class Trains {
    private Trains() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/train/findTrainClassById", Trains::details);
        API.put("/mobile/train/findTrinWall", Trains::wall);
        API.put("/mobile/train/findTrainCourse", Trains::courses);
        API.put("/mobile/train/findCourseByDivId", Trains::projects);
        API.put("/mobile/train/findCourseByDivisId", Trains::projectCourses);
        API.put("/mobile/train/addComment", r -> Lessons.addComment(r, "train", "trains", r.s("trainId", "courseId")));
        API.put("/mobile/train/findCommentPage", r -> Lessons.commentPage(r, "train", r.s("trainId", "courseId"), "createTime", "commentHuiFu"));
        API.put("/mobile/train/addCommentHuiF", r -> Lessons.addReply(r, "train", r.s("trainId", "courseId")));
        API.put("/mobile/train/findSchedule", Trains::schedule);
        API.put("/mobile/train/findCourseBySite", Trains::siteLessons);
        API.put("/mobile/train/findCourseByTime", Trains::dayLessons);
        API.put("/mobile/train/findMyTrainClass", r -> ok(obj("list", Home.userTrains(r.uid(), false))));
        API.put("/mobile/train/findTrainIntro", Trains::intros);
    }

    static JSONObject train(StubServer.Req r) {
        return db().get("trains", r.s("trainId"));
    }

    /** The course ids of a class: its own courses and those of its projects (specials). */
    static List<Object> courseIds(JSONObject t) {
        List<Object> ids = new ArrayList<>(t.getJSONArray("courseIds"));
        for (Object sid : t.getJSONArray("specialIds")) {
            for (JSONObject c : db().where("courses", "specialId", sid)) {
                ids.add(c.get("id"));
            }
        }
        return ids;
    }

    /** types 1 an ordinary class, 2 an ideal-faith class (schedule) whose page is materials only. */
    static JSONObject details(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        JSONObject d = db().trainRow(t);
        for (String k : new String[]{"rtBtnStatus", "externaurl", "courseShowNum", "newsShowNum", "newsName", "intro"}) {
            if (t.get(k) != null) {
                d.put(k, t.get(k));
            }
        }
        d.put("memberNum", db().where("trainMembers", "trainId", t.get("id")).size());
        return ok(d);
    }

    /**
     * One section of the class page: tyeps 1 the culture wall (genres 1) or the evaluations
     * (genres 2), 4 its activities, 5 its lives. Rows read headline and picture; an activity or
     * live row carries its target id as id, linkAddress and sendId, whichever the opener reads.
     */
    static JSONObject wall(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        int section = r.i("tyeps", 1);
        List<JSONObject> rows = new ArrayList<>();
        if (section == 1) {
            int genres = r.i("genres", 1);
            for (JSONObject w : Store.sortDesc(db().where("trainWall", x -> Store.same(x.get("trainId"), t.get("id"))
                    && x.getIntValue("genres") == genres), "creationTime")) {
                rows.add(w.clone());
            }
        } else if (section == 4 || section == 5) {
            String table = section == 4 ? "activities" : "lives";
            for (Object id : t.getJSONArray(section == 4 ? "activityIds" : "liveIds")) {
                JSONObject x = db().get(table, id);
                if (x != null) {
                    JSONObject row = section == 4 ? db().activityRow(x) : db().liveRow(x);
                    row.put("headline", x.get("title"));
                    row.put("sendId", x.get("id"));
                    row.put("tyeps", section);
                    rows.add(row);
                }
            }
        }
        return ok(page(rows, r, 10));
    }

    /** The class's courses (courseId when learned) then its projects as special rows. */
    static JSONObject courses(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : t.getJSONArray("courseIds")) {
            JSONObject c = db().get("courses", id);
            if (c != null) {
                rows.add(db().courseRow(c, r.uid(), t.get("id")));
            }
        }
        for (Object sid : t.getJSONArray("specialIds")) {
            JSONObject s = db().get("specials", sid);
            if (s != null) {
                rows.add(db().specialRow(s));
            }
        }
        return ok(page(rows, r, 10));
    }

    /** The class's projects (specials): data is an array of {id, title, picture}. */
    static JSONObject projects(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        JSONArray rows = new JSONArray();
        for (Object sid : t.getJSONArray("specialIds")) {
            JSONObject s = db().get("specials", sid);
            if (s != null) {
                JSONObject row = db().specialRow(s);
                row.put("id", s.get("id"));
                rows.add(row);
            }
        }
        return ok(rows);
    }

    /** Courses of one project (special id in divisionId), as class course rows. */
    static JSONObject projectCourses(StubServer.Req r) {
        JSONObject s = db().get("specials", r.s("divisionId"));
        if (s == null) {
            return fail("专题不存在");
        }
        String trainId = r.s("trainId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : db().where("courses", "specialId", s.get("id"))) {
            rows.add(db().courseRow(c, r.uid(), trainId.isEmpty() ? null : trainId));
        }
        return ok(page(rows, r, 10));
    }

    // ---------------------------------------------------------------- ideal-faith schedule

    static JSONObject schedule(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject s : db().where("schedules", "trainId", t.get("id"))) {
            rows.add(scheduleRow(s, false));
        }
        return ok(rows);
    }

    /** A schedule stop: {id, trainId, trainSite, title, starTime, endTime, siteImag}, with its lessons under course. */
    static JSONObject scheduleRow(JSONObject s, boolean withLessons) {
        JSONObject row = obj("id", s.get("id"), "trainId", s.get("trainId"), "trainSite", s.get("trainSite"),
                "title", s.get("trainSite"), "starTime", s.get("starTime"), "endTime", s.get("endTime"),
                "siteImag", s.get("siteImag"));
        if (withLessons) {
            List<JSONObject> lessons = new ArrayList<>();
            for (Object id : s.getJSONArray("courseIds")) {
                JSONObject c = db().get("courses", id);
                if (c != null) {
                    lessons.add(db().courseRow(c));
                }
            }
            row.put("course", lessons);
        }
        return row;
    }

    static JSONObject siteLessons(StubServer.Req r) {
        JSONObject s = db().get("schedules", r.s("scheduleId"));
        if (s == null) {
            return fail("日程不存在");
        }
        return ok(scheduleRow(s, true));
    }

    /** The stops of the class that cover the day of times ("yyyy-MM-dd HH:mm:ss"), each with its lessons. */
    static JSONObject dayLessons(StubServer.Req r) {
        JSONObject t = train(r);
        if (t == null) {
            return fail("培训班不存在");
        }
        String day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(r.s("times")));
        } catch (ParseException e) {
            return fail("时间格式有误");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : db().where("schedules", "trainId", t.get("id"))) {
            String from = s.getString("starTime").substring(0, 10);
            String to = s.getString("endTime").substring(0, 10);
            if (from.compareTo(day) <= 0 && to.compareTo(day) >= 0) {
                rows.add(scheduleRow(s, true));
            }
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject intros(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : db().t("trains")) {
            JSONObject row = db().trainRow(t);
            row.put("intro", t.get("intro"));
            rows.add(row);
        }
        return ok(obj("list", rows));
    }
}
