// Stand-in for the app's backends (see StubServer): the live API and the live classroom.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.API;
import static stubserver.StubServer.GUEST;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Lives (wkLive): lists by state, division and heat, details, sign-up, marks, evaluations, and
 *  the classroom: messages (text, pictures, voices), questions, comments, played-voice reports. */
final class Lives {
    private Lives() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/wkLive/findHomeLiveCourse", Lives::home);
        API.put("/mobile/wkLive/findHotLiveCourse", r -> ok(page(hot(), r, 10)));
        API.put("/mobile/wkLive/findAllLiveDivisions", Lives::divisions);
        API.put("/mobile/wkLive/findLivesByDivisionId", Lives::byDivision);
        API.put("/mobile/wkLive/findLiveCourseByDivsId", r -> ok(page(lives(r.s("divisionId"), r.i("courseState", 0)), r, 10)));
        API.put("/mobile/wkLive/findLiveCourse", r -> ok(page(lives(null, r.i("courseState", 0)), r, 10)));
        API.put("/mobile/wkLive/findLiveCourseById", Lives::details);
        GUEST.add("/mobile/wkLive/findLiveCourseById");
        API.put("/mobile/wkLive/addLiveCourse", Lives::apply);
        API.put("/mobile/wkLive/userOpt", r -> Lessons.userOpt(r, "live", "lives", r.s("courseId")));
        API.put("/mobile/wkLive/addComment", r -> Lessons.addComment(r, "live", "lives", r.s("courseId")));
        API.put("/mobile/wkLive/findCommentPage", r -> Lessons.commentPage(r, "live", r.s("courseId"), "createTime", "commentHuiFu"));
        API.put("/mobile/wkLive/addCommentHuiF", r -> Lessons.addReply(r, "live", r.s("courseId")));
        API.put("/mobile/wkLive/findQuestionByCourId", Lives::questions);
        API.put("/mobile/wkLive/addQuestions", Lives::ask);
        API.put("/mobile/wkLive/addQuestionsHuiFu", Lives::answer);
        API.put("/mobile/wkLive/findLiveByCoueseId", Lives::classroom);
        API.put("/mobile/wkLive/findLiveByCoueseIdAndSinceId", Lives::since);
        API.put("/mobile/wkLive/addCourseLive", Lives::say);
        API.put("/mobile/wkLive/addCourseLiveUrl", Lives::upload);
        API.put("/mobile/wkLive/addLiveRecords", Lives::records);
    }

    // ---------------------------------------------------------------- lists

    /** Lives of a division (null: all) in a state (0: all), in start order. */
    static List<JSONObject> lives(String divisionId, int state) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : db().t("lives")) {
            if ((divisionId == null || Store.same(l.get("divisionId"), divisionId))
                    && (state == 0 || l.getIntValue("courseState") == state)) {
                rows.add(db().liveRow(l));
            }
        }
        return rows;
    }

    /** All lives, most sign-ups first. */
    static List<JSONObject> hot() {
        List<JSONObject> rows = lives(null, 0);
        rows.sort((a, b) -> b.getIntValue("selectNum") - a.getIntValue("selectNum"));
        return rows;
    }

    static JSONObject home(StubServer.Req r) {
        return ok(obj("hotLiveNum", hot().size(), "liveDivisionNum", db().t("liveDivisions").size(),
                "sopcast", lives(null, 2), "notice", lives(null, 1), "over", lives(null, 3)));
    }

    static JSONObject divisions(StubServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : db().t("liveDivisions")) {
            rows.add(obj("divisionId", d.getIntValue("id"), "id", d.getIntValue("id"), "title", d.get("title"),
                    "picture", d.get("picture"), "liveNum", lives(d.getString("id"), 0).size()));
        }
        return ok(page(rows, r, 10));
    }

    /** One page of each state's lives of the division; lastPage once all three are through. */
    static JSONObject byDivision(StubServer.Req r) {
        String div = r.s("divisionId");
        if (db().get("liveDivisions", div) == null) {
            return fail("分类不存在");
        }
        JSONObject sop = page(lives(div, 2), r, 10);
        JSONObject notice = page(lives(div, 1), r, 10);
        JSONObject over = page(lives(div, 3), r, 10);
        return ok(obj("sopcast", sop.get("list"), "notice", notice.get("list"), "over", over.get("list"),
                "lastPage", sop.getBooleanValue("lastPage") && notice.getBooleanValue("lastPage") && over.getBooleanValue("lastPage"),
                "hotLiveNum", hot().size(), "liveDivisionNum", db().t("liveDivisions").size()));
    }

    // ---------------------------------------------------------------- a live

    static JSONObject details(StubServer.Req r) {
        JSONObject l = db().get("lives", r.s("courseId"));
        if (l == null) {
            return fail("直播不存在");
        }
        int uid = r.uid();
        JSONObject course = db().liveRow(l);
        course.put("teacherRefer", l.get("teacherRefer"));
        course.put("courseRefer", l.get("courseRefer"));
        course.put("blockShare", l.getString("blockShare") == null ? "0" : l.getString("blockShare"));
        course.put("zhScore", db().score("live", l.get("id")));
        JSONObject mine = db().evaluation(uid, "live", l.get("id"));
        course.put("starNum", mine == null ? 0 : mine.getIntValue("starNum"));
        if (mine != null) {
            course.put("assessContent", mine.get("contents"));
        }
        return ok(obj("daFenRenNum", db().ratingCount("live", l.get("id")),
                "likeZanNum", Lessons.flag(uid, "live", l, "likeZanNum"), "collectNum", Lessons.flag(uid, "live", l, "collectNum"),
                "userNum", db().applicants(l.get("id")), "joinLive", joined(uid, l.get("id")) ? 1 : 2, "course", course));
    }

    static boolean joined(int uid, Object liveId) {
        return !db().where("liveApplies", a -> a.getIntValue("userId") == uid && Store.same(a.get("courseId"), liveId)).isEmpty();
    }

    static boolean speaker(int uid, JSONObject l) {
        return uid == l.getIntValue("authorId") || uid == l.getIntValue("teacherId");
    }

    static JSONObject apply(StubServer.Req r) {
        JSONObject l = db().get("lives", r.s("courseId"));
        if (l == null) {
            return fail("直播不存在");
        }
        if (joined(r.uid(), l.get("id"))) {
            return fail("您已报名");
        }
        db().insert("liveApplies", obj("userId", r.uid(), "courseId", l.getIntValue("id"), "creationTime", Store.now()));
        return ok("报名成功", obj("userNum", db().applicants(l.get("id"))));
    }

    // ---------------------------------------------------------------- questions

    static JSONObject questions(StubServer.Req r) {
        List<JSONObject> top = Store.sortDesc(db().where("questions", q -> Store.same(q.get("courseId"), r.s("courseId"))
                && q.getIntValue("pid") == 0), "createDate");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : top) {
            JSONObject row = q.clone();
            row.put("questionHuiFu", db().where("questions", "pid", q.get("id")));
            rows.add(row);
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject ask(StubServer.Req r) {
        JSONObject l = db().get("lives", r.s("courseId"));
        if (l == null) {
            return fail("直播不存在");
        }
        if (r.s("contents").isEmpty()) {
            return fail("提问内容不能为空");
        }
        JSONObject q = db().insert("questions", obj("courseId", l.getIntValue("id"), "pid", 0, "userId", r.uid(),
                "realname", r.user.get("realname"), "contents", r.s("contents"), "createDate", Store.now()));
        return ok("提问成功", obj("id", q.get("id")));
    }

    /** Only the live's author or teacher answers questions. */
    static JSONObject answer(StubServer.Req r) {
        JSONObject q = db().get("questions", r.s("questionId"));
        if (q == null || q.getIntValue("pid") != 0) {
            return fail("问题不存在");
        }
        JSONObject l = db().get("lives", q.get("courseId"));
        if (l == null || !speaker(r.uid(), l)) {
            return fail("只有讲师可以回复提问");
        }
        if (r.s("contents").isEmpty()) {
            return fail("回复内容不能为空");
        }
        JSONObject a = db().insert("questions", obj("courseId", l.getIntValue("id"), "pid", q.getIntValue("id"),
                "userId", r.uid(), "realname", r.user.get("realname"), "contents", r.s("contents"), "createDate", Store.now()));
        return ok("回复成功", obj("id", a.get("id")));
    }

    // ---------------------------------------------------------------- classroom

    /** The classroom stream in the order said, 20 a page (the screen counts pages of 20). */
    static JSONObject classroom(StubServer.Req r) {
        if (db().get("lives", r.s("courseId")) == null) {
            return fail("直播不存在");
        }
        return ok(page(db().where("liveMessages", "courseId", r.s("courseId")), r, 20));
    }

    static JSONObject since(StubServer.Req r) {
        int since = r.i("sinceId", 0);
        return ok(obj("list", db().where("liveMessages", m -> Store.same(m.get("courseId"), r.s("courseId"))
                && m.getIntValue("id") > since)));
    }

    static JSONObject say(StubServer.Req r) {
        JSONObject l = db().get("lives", r.s("courseId"));
        if (l == null) {
            return fail("直播不存在");
        }
        if (!speaker(r.uid(), l)) {
            return fail("只有讲师可以发言");
        }
        if (r.s("contents").isEmpty()) {
            return fail("内容不能为空");
        }
        JSONObject m = db().insert("liveMessages", obj("courseId", l.getIntValue("id"), "userId", r.uid(),
                "realname", r.user.get("realname"), "creationTime", Store.now(), "contents", r.s("contents")));
        return ok("发送成功", obj("id", m.get("id")));
    }

    /**
     * A picture (types 1) or a voice (types 2, times seconds). With a courseId the speaker's file
     * becomes a classroom message; without one (the works editor) it is only kept. data.imgSrc is
     * the file's URL.
     */
    static JSONObject upload(StubServer.Req r) {
        StubServer.Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) {
            f = r.files.values().iterator().next();
        }
        if (f == null || f.data.length == 0) {
            return fail("没有上传文件");
        }
        String courseId = r.s("courseId");
        JSONObject l = null;
        if (!courseId.isEmpty()) {
            l = db().get("lives", courseId);
            if (l == null) {
                return fail("直播不存在");
            }
            if (!speaker(r.uid(), l)) {
                return fail("只有讲师可以发言");
            }
        }
        String url = Pages.keep(r.uid(), f);
        JSONObject data = obj("imgSrc", url, "types", r.i("types", 1));
        if (l != null) {
            int liveId = nextLiveId();
            JSONArray imgs = new JSONArray();
            imgs.add(obj("types", r.i("types", 1), "times", r.i("times", 0), "imgSrc", url, "liveId", liveId));
            JSONObject m = db().insert("liveMessages", obj("courseId", l.getIntValue("id"), "userId", r.uid(),
                    "realname", r.user.get("realname"), "creationTime", Store.now(), "contents", "", "liveImg", imgs));
            data.put("liveId", liveId);
            data.put("id", m.get("id"));
        }
        return ok("上传成功", data);
    }

    private static int nextLiveId() {
        int max = 0;
        for (JSONObject m : db().t("liveMessages")) {
            JSONArray imgs = m.getJSONArray("liveImg");
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    max = Math.max(max, imgs.getJSONObject(i).getIntValue("liveId"));
                }
            }
        }
        return max + 1;
    }

    /** Which voices of the classroom the user played (liveIds "3,7"), and the last page read. */
    static JSONObject records(StubServer.Req r) {
        if (db().get("lives", r.s("courseId")) == null) {
            return fail("直播不存在");
        }
        db().insert("liveRecords", obj("userId", r.uid(), "courseId", r.i("courseId", 0), "liveIds", r.s("liveIds"),
                "maxReadingPageNum", r.i("maxReadingPageNum", 1), "creationTime", Store.now()));
        return ok("记录成功", null);
    }
}
