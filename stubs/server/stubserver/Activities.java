// Stand-in for the app's backends (see StubServer): the activity API.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.API;
import static stubserver.StubServer.GUEST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Activities: news, activity lists and details, related courses and lives, sign-up, comments, works. */
final class Activities {
    private Activities() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/activity/findZiXun", r -> ok(page(news(null), r, 10)));
        API.put("/mobile/activity/informationList", r -> ok(page(news(r.s("activityId")), r, 10)));
        API.put("/mobile/activity/activityIndex", Activities::index);
        API.put("/mobile/activity/findActivityById", Activities::details);
        API.put("/mobile/activity/findActivityCourse", Activities::courses);
        API.put("/mobile/activity/findLivePage", Activities::lives);
        GUEST.addAll(Arrays.asList("/mobile/activity/informationList", "/mobile/activity/findActivityById",
                "/mobile/activity/findActivityCourse", "/mobile/activity/findLivePage"));
        API.put("/mobile/activity/activityApply", Activities::apply);
        API.put("/mobile/activity/addComment", r -> Lessons.addComment(r, "activity", "activities", r.s("activityId", "courseId")));
        API.put("/mobile/activity/findCommentPage", r -> Lessons.commentPage(r, "activity", r.s("activityId", "courseId"), "createTime", "commentHuiFu"));
        API.put("/mobile/activity/addCommentHuiF", r -> Lessons.addReply(r, "activity", r.s("activityId", "courseId")));
        API.put("/mobile/activity/findWorksByUserIdAndActiId", Activities::works);
        API.put("/mobile/activity/delWorkById", Activities::deleteWork);
        API.put("/mobile/activity/addWorkActivSubmit", Activities::addWork);
        API.put("/mobile/activity/updateWorkActivSubmit", Activities::updateWork);
    }

    /**
     * News, newest first: activityId null gives the general news (资讯), "" all activity news, an
     * id the news of that activity.
     */
    static List<JSONObject> news(String activityId) {
        List<JSONObject> rows = Store.sortDesc(db().where("news", n -> activityId == null ? n.get("activityId") == null
                : activityId.isEmpty() ? n.get("activityId") != null : Store.same(n.get("activityId"), activityId)), "creationTime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : rows) {
            out.add(n.clone());
        }
        return out;
    }

    static JSONObject index(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : Store.sortDesc(new ArrayList<>(db().t("activities")), "startTime")) {
            rows.add(db().activityRow(a));
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject activity(StubServer.Req r) {
        return db().get("activities", r.s("activityId"));
    }

    /** hasApply 1 needs a sign-up (userId then is the signed-up user), hasVote / hasWork 1 = yes, 2 = no. */
    static JSONObject details(StubServer.Req r) {
        JSONObject a = activity(r);
        if (a == null) {
            return fail("活动不存在");
        }
        JSONObject d = db().activityRow(a);
        d.put("contents", a.get("contents"));
        d.put("url", a.get("url"));
        d.put("hasApply", a.getIntValue("hasApply"));
        d.put("hasVote", a.getIntValue("hasVote"));
        d.put("hasWork", a.getIntValue("hasWork"));
        d.put("applyNum", db().where("activityApplies", "activityId", a.get("id")).size());
        if (applied(r.uid(), a.get("id"))) {
            d.put("userId", r.uid());
        }
        return ok(d);
    }

    static boolean applied(int uid, Object activityId) {
        return !db().where("activityApplies", x -> x.getIntValue("userId") == uid
                && Store.same(x.get("activityId"), activityId)).isEmpty();
    }

    static JSONObject courses(StubServer.Req r) {
        JSONObject a = activity(r);
        if (a == null) {
            return fail("活动不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : a.getJSONArray("courseIds")) {
            JSONObject c = db().get("courses", id);
            if (c != null) {
                rows.add(db().courseRow(c));
            }
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject lives(StubServer.Req r) {
        JSONObject a = activity(r);
        if (a == null) {
            return fail("活动不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object id : a.getJSONArray("liveIds")) {
            JSONObject l = db().get("lives", id);
            if (l != null) {
                rows.add(db().liveRow(l));
            }
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject apply(StubServer.Req r) {
        JSONObject a = activity(r);
        if (a == null) {
            return fail("活动不存在");
        }
        if (applied(r.uid(), a.get("id"))) {
            return fail("您已报名");
        }
        String end = a.getString("endTime");
        if (end != null && !end.isEmpty() && end.compareTo(Store.now()) < 0) {
            return fail("活动已结束");
        }
        db().insert("activityApplies", obj("userId", r.uid(), "activityId", a.getIntValue("id"), "creationTime", Store.now()));
        return ok("报名成功", null);
    }

    // ---------------------------------------------------------------- works

    /** The user's works in an activity, newest first; a video work (types 2) also carries its video URL as linkAddress. */
    static JSONObject works(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : Store.sortDesc(db().where("works", x -> x.getIntValue("userId") == r.uid()
                && Store.same(x.get("activityId"), r.s("activityId"))), "creationTime")) {
            JSONObject row = w.clone();
            if (row.getIntValue("types") == 2) {
                row.put("linkAddress", row.get("contents"));
            }
            rows.add(row);
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject deleteWork(StubServer.Req r) {
        JSONObject w = db().get("works", r.s("workId"));
        if (w == null || w.getIntValue("userId") != r.uid()) {
            return fail("作品不存在");
        }
        db().t("works").remove(w);
        return ok("删除成功", null);
    }

    /** A new work in activity courseId: title, contents (HTML, or the video URL for types 2), picture. */
    static JSONObject addWork(StubServer.Req r) {
        JSONObject a = db().get("activities", r.s("courseId", "activityId"));
        if (a == null) {
            return fail("活动不存在");
        }
        if (a.getIntValue("hasWork") != 1) {
            return fail("该活动不收作品");
        }
        if (r.s("title").isEmpty() || r.s("contents").isEmpty()) {
            return fail("标题和内容不能为空");
        }
        JSONObject w = db().insert("works", obj("activityId", a.getIntValue("id"), "userId", r.uid(),
                "realname", r.user.get("realname"), "title", r.s("title"), "contents", r.p.get("contents"),
                "picture", r.s("picture"), "types", r.i("types", 1), "creationTime", Store.now()));
        return ok("发布成功", obj("id", w.get("id")));
    }

    static JSONObject updateWork(StubServer.Req r) {
        JSONObject w = db().get("works", r.s("workId"));
        if (w == null || w.getIntValue("userId") != r.uid()) {
            return fail("作品不存在");
        }
        if (r.s("title").isEmpty() || r.s("contents").isEmpty()) {
            return fail("标题和内容不能为空");
        }
        w.put("title", r.s("title"));
        w.put("contents", r.p.get("contents"));
        if (!r.s("picture").isEmpty()) {
            w.put("picture", r.s("picture"));
        }
        w.put("types", r.i("types", w.getIntValue("types")));
        w.put("updateTime", Store.now());
        return ok("发布成功", obj("id", w.get("id")));
    }
}
