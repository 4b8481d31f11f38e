// Stand-in for the app's backends (see StubServer): the tiny-lesson API and the shared comment lists.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.API;
import static stubserver.StubServer.GUEST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Tiny lessons (wkCentre): divisions, specials, courses, courseware, papers, user marks,
 *  learning records; and the comment lists every module shares. */
final class Lessons {
    private Lessons() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/wkCentre/findDivStick", r -> ok(obj("division", divisions(true))));
        API.put("/mobile/wkCentre/findDivAll", r -> ok(obj("division", divisions(false))));
        API.put("/mobile/wkCentre/findShouYeCourse", Lessons::homeSections);
        API.put("/mobile/wkCentre/findDivByDivid", Lessons::divisionItems);
        API.put("/mobile/wkCentre/findDivBySpeId", Lessons::specialChapters);
        API.put("/mobile/wkCentre/findSpecialByDivid", Lessons::divisionSpecials);
        API.put("/mobile/wkCentre/findCourseById", Lessons::details);
        GUEST.addAll(java.util.Arrays.asList("/mobile/wkCentre/findCourseById", "/mobile/wkCentre/courseHot",
                "/mobile/wkCentre/findCoursewareByCouId", "/mobile/wkCentre/findPaperPage"));
        API.put("/mobile/wkCentre/userOpt", r -> userOpt(r, "course", "courses", r.s("courseId")));
        // a comment on a course that is gone fails without the envelope
        API.put("/mobile/wkCentre/addComment", r -> db().get("courses", r.s("courseId")) == null
                ? StubServer.ERROR_NULL : addComment(r, "course", "courses", r.s("courseId")));
        API.put("/mobile/wkCentre/findCommentPage", r -> commentPage(r, "course", r.s("courseId"), "createTime", "commentHuiFu"));
        API.put("/mobile/wkCentre/addCommentHuiF", r -> addReply(r, "course", r.s("courseId")));
        API.put("/mobile/wkCentre/courseHot", Lessons::hot);
        API.put("/mobile/wkCentre/findCoursewareByCouId", Lessons::coursewares);
        API.put("/mobile/wkCentre/findPaperPage", Lessons::papers);
        API.put("/mobile/wkCentre/learningRecord", Lessons::learningRecord);
    }

    // ---------------------------------------------------------------- divisions and specials

    private static JSONObject divisionRow(JSONObject d) {
        return obj("id", d.get("id"), "title", d.get("title"), "about", d.get("about"), "picture", d.get("picture"));
    }

    static List<JSONObject> divisions(boolean stickOnly) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : db().t("divisions")) {
            if (!stickOnly || d.getIntValue("stick") == 1) {
                rows.add(divisionRow(d));
            }
        }
        return rows;
    }

    /** A division's specials then its courses outside specials, most read first. */
    static List<JSONObject> items(Object divisionId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : db().where("specials", "divisionId", divisionId)) {
            rows.add(db().specialRow(s));
        }
        List<JSONObject> courses = db().where("courses", c -> Store.same(c.get("divisionId"), divisionId)
                && c.get("specialId") == null);
        courses.sort((a, b) -> b.getIntValue("readNum") - a.getIntValue("readNum"));
        for (JSONObject c : courses) {
            rows.add(db().courseRow(c));
        }
        return rows;
    }

    /** Each division with its first four items, for the tiny-lesson tab. */
    static JSONObject homeSections(StubServer.Req r) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject d : db().t("divisions")) {
            List<JSONObject> all = items(d.get("id"));
            if (all.isEmpty()) {
                continue;
            }
            JSONObject g = divisionRow(d);
            g.put("course", all.subList(0, Math.min(4, all.size())));
            groups.add(g);
        }
        return ok(obj("division", groups));
    }

    static JSONObject divisionItems(StubServer.Req r) {
        if (db().get("divisions", r.s("divisionId")) == null) {
            return fail("分类不存在");
        }
        return ok(page(items(r.s("divisionId")), r, 10));
    }

    /** A special's courses grouped by chapter; the groups are paged. */
    static JSONObject specialChapters(StubServer.Req r) {
        JSONObject s = db().get("specials", r.s("divisionId"));
        if (s == null) {
            return fail("专题不存在");
        }
        Map<String, List<JSONObject>> chapters = new LinkedHashMap<>();
        for (JSONObject c : db().where("courses", "specialId", s.get("id"))) {
            String chapter = c.getString("chapter") == null ? s.getString("specialName") : c.getString("chapter");
            chapters.computeIfAbsent(chapter, k -> new ArrayList<>()).add(db().courseRow(c));
        }
        List<JSONObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : chapters.entrySet()) {
            groups.add(obj("title", e.getKey(), "course", e.getValue()));
        }
        return ok(obj("division", page(groups, r, 10)));
    }

    static JSONObject divisionSpecials(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : db().where("specials", "divisionId", r.s("divisionId"))) {
            rows.add(db().specialRow(s));
        }
        return ok(obj("list", rows));
    }

    // ---------------------------------------------------------------- a course

    static JSONObject details(StubServer.Req r) {
        JSONObject c = db().get("courses", r.s("courseId"));
        if (c == null) {
            return fail("课程不存在");
        }
        int uid = r.uid();
        JSONObject course = db().courseRow(c);
        course.put("teacherRefer", c.get("teacherRefer"));
        course.put("requireAsk", c.get("requireAsk"));
        course.put("blockShare", c.getString("blockShare") == null ? "0" : c.getString("blockShare"));
        course.put("zhScore", db().score("course", c.get("id")));
        JSONObject mine = db().evaluation(uid, "course", c.get("id"));
        course.put("starNum", mine == null ? 0 : mine.getIntValue("starNum"));
        if (mine != null) {
            course.put("assessContent", mine.get("contents"));
        }
        return ok(obj("likeZanNum", flag(uid, "course", c, "likeZanNum"), "collectNum", flag(uid, "course", c, "collectNum"),
                "selectNum", flag(uid, "course", c, "selectNum"), "daFenRenNum", db().ratingCount("course", c.get("id")),
                "course", course));
    }

    static int flag(int uid, String module, JSONObject item, String genre) {
        return db().hasOpt(uid, module, item.get("id"), genre) ? 1 : 2;
    }

    /**
     * type 1 sets, type 2 clears the user's mark (genre likeZanNum, collectNum, selectNum) and the
     * item's count follows; genre readNum with type 1 counts a view.
     */
    static JSONObject userOpt(StubServer.Req r, String module, String table, String id) {
        JSONObject item = db().get(table, id);
        if (item == null) {
            return fail("内容不存在");
        }
        String genre = r.s("genre");
        int type = r.i("type", 0);
        if (type != 1 && type != 2) {
            return fail("操作类型有误");
        }
        if (genre.equals("readNum")) {
            if (type == 1) {
                item.put("readNum", item.getIntValue("readNum") + 1);
            }
            return ok("成功", null);
        }
        if (!genre.equals("likeZanNum") && !genre.equals("collectNum") && !genre.equals("selectNum")) {
            return fail("操作类型有误");
        }
        boolean has = db().hasOpt(r.uid(), module, item.get("id"), genre);
        if (type == 1 && !has) {
            db().insert("opts", obj("userId", r.uid(), "module", module, "targetId", item.getIntValue("id"),
                    "genre", genre, "creationTime", Store.now()));
            item.put(genre, item.getIntValue(genre) + 1);
        } else if (type == 2 && has) {
            db().t("opts").removeIf(o -> o.getIntValue("userId") == r.uid() && module.equals(o.getString("module"))
                    && Store.same(o.get("targetId"), item.get("id")) && genre.equals(o.getString("genre")));
            item.put(genre, Math.max(0, item.getIntValue(genre) - 1));
        }
        return ok("成功", obj(genre, item.getIntValue(genre)));
    }

    static JSONObject hot(StubServer.Req r) {
        JSONObject c = db().get("courses", r.s("courseId"));
        if (c == null) {
            return fail("课程不存在");
        }
        List<JSONObject> others = db().where("courses", o -> Store.same(o.get("divisionId"), c.get("divisionId"))
                && !Store.same(o.get("id"), c.get("id")));
        others.sort((a, b) -> b.getIntValue("readNum") - a.getIntValue("readNum"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : others.subList(0, Math.min(10, others.size()))) {
            rows.add(db().courseRow(o));
        }
        return ok(obj("list", rows));
    }

    /** Courseware rows; wareType 1 web page, 2 video, 3 audio, 4 companion app, 5 PDF; learned 1 when recorded. */
    static JSONObject coursewares(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : db().where("coursewares", "courseId", r.s("courseId"))) {
            JSONObject row = w.clone();
            boolean done = !db().where("learningRecords", rec -> rec.getIntValue("userId") == r.uid()
                    && Store.same(rec.get("wareId"), w.get("id"))).isEmpty();
            row.put("learned", done ? 1 : 0);
            rows.add(row);
        }
        return ok(obj("list", rows, "lastPage", true));
    }

    static JSONObject papers(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : db().where("papers", "courseId", r.s("courseId"))) {
            rows.add(obj("id", p.get("id"), "courseId", p.get("courseId"), "title", p.get("title"), "url", p.get("url")));
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject learningRecord(StubServer.Req r) {
        JSONObject w = db().get("coursewares", r.s("wareId"));
        if (w == null) {
            return fail("课件不存在");
        }
        String trainId = r.s("trainId");
        boolean again = !db().where("learningRecords", rec -> rec.getIntValue("userId") == r.uid()
                && Store.same(rec.get("wareId"), w.get("id")) && Store.same(rec.get("trainId"), trainId)).isEmpty();
        if (!again) {
            db().insert("learningRecords", obj("userId", r.uid(), "courseId", w.getIntValue("courseId"),
                    "wareId", w.getIntValue("id"), "trainId", trainId, "creationTime", Store.now()));
        }
        return ok("学习进度已保存", null);
    }

    // ---------------------------------------------------------------- comments (all modules)

    /**
     * Top-level comments of one item, newest first, each with its replies (oldest first) under
     * replyKey; timeKey names the time field as the module's screen reads it.
     */
    static JSONObject commentPage(StubServer.Req r, String module, String targetId, String timeKey, String replyKey) {
        List<JSONObject> top = Store.sortDesc(db().where("comments", c -> module.equals(c.getString("module"))
                && Store.same(c.get("targetId"), targetId) && c.getIntValue("pid") == 0), "createTime");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : top) {
            JSONObject row = commentRow(c, timeKey);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : db().where("comments", "pid", c.get("id"))) {
                replies.add(commentRow(reply, timeKey));
            }
            row.put(replyKey, replies);
            rows.add(row);
        }
        return ok(page(rows, r, 10));
    }

    private static JSONObject commentRow(JSONObject c, String timeKey) {
        JSONObject row = obj("id", c.get("id"), "courseId", c.get("targetId"), "pid", c.get("pid"),
                "userId", c.get("userId"), "realname", c.get("realname"), "contents", c.get("contents"),
                "starNum", c.getIntValue("starNum"), "createTime", c.get("createTime"));
        row.put(timeKey, c.get("createTime"));
        return row;
    }

    /** A comment, or with graded 1-5 an evaluation (one per user and item). */
    static JSONObject addComment(StubServer.Req r, String module, String table, String targetId) {
        JSONObject item = db().get(table, targetId);
        if (item == null) {
            return fail("评论对象不存在");
        }
        String text = r.s("contents");
        int graded = Math.max(0, Math.min(5, r.i("graded", 0)));
        if (text.isEmpty() && graded == 0) {
            return fail("评论内容不能为空");
        }
        if (graded > 0 && db().evaluation(r.uid(), module, item.get("id")) != null) {
            return fail("您已评价过");
        }
        JSONObject c = db().insert("comments", obj("module", module, "targetId", item.getIntValue("id"), "pid", 0,
                "userId", r.uid(), "realname", r.user.get("realname"), "contents", text, "starNum", graded,
                "createTime", Store.now()));
        return ok("评论成功", obj("id", c.get("id")));
    }

    static JSONObject addReply(StubServer.Req r, String module, String targetId) {
        JSONObject parent = db().get("comments", r.s("pid"));
        if (parent == null || !module.equals(parent.getString("module"))
                || (!targetId.isEmpty() && !Store.same(parent.get("targetId"), targetId))) {
            return fail("回复的评论不存在");
        }
        if (r.s("contents").isEmpty()) {
            return fail("回复内容不能为空");
        }
        // a reply to a reply joins the thread of the top-level comment
        int top = parent.getIntValue("pid") == 0 ? parent.getIntValue("id") : parent.getIntValue("pid");
        JSONObject c = db().insert("comments", obj("module", module, "targetId", parent.getIntValue("targetId"),
                "pid", top, "userId", r.uid(), "realname", r.user.get("realname"),
                "contents", r.s("contents"), "starNum", 0, "createTime", Store.now()));
        return ok("回复成功", obj("id", c.get("id")));
    }
}
