// Stand-in for the app's backends (see StubServer): accounts and the person centre.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.API;
import static stubserver.StubServer.PUBLIC;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.obj;

/** Account and person centre: login, enterprise-IM login, user info, sign-in, points, ranking,
 *  messages, collections, password, head portrait, version check, leave bills, shares. */
final class Account {
    private Account() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void register() {
        API.put("/mobile/login", Account::login);
        API.put("/mobile/qixinLogin", Account::qixinLogin);
        PUBLIC.add("/mobile/login");
        PUBLIC.add("/mobile/qixinLogin");
        API.put("/mobile/findUserById", Account::userInfo);
        API.put("/mobile/checkIn", Account::checkIn);
        API.put("/mobile/findMyOperation", Account::integrals);
        API.put("/mobile/findScoreboard", Account::ranking);
        API.put("/mobile/findMessagePage", Account::messages);
        API.put("/mobile/deleteNewsById", Account::deleteMessage);
        API.put("/mobile/findShouCanByUserId", Account::collections);
        API.put("/mobile/updatePassWord", Account::changePassword);
        API.put("/mobile/addFileUrl", Account::uploadFile);
        API.put("/mobile/updateHeadImg", Account::changeHead);
        API.put("/mobile/versionUpdating", Account::version);
        API.put("/mobile/findLeaveBill", Account::leaves);
        API.put("/mobile/findLeaveBillById", Account::leave);
        API.put("/mobile/addLeaveBillSubmit", Account::addLeave);
        API.put("/mobile/train/findUserTrain", Account::userTrains);
        API.put("/mobile/shareCultureWall", Account::shareWall);
        API.put("/mobile/sharePureOnlineActivity", r -> share(r, "pureOnline", 0));
        API.put("/mobile/wkCentre/shareCourseByCourseId", r -> share(r, "course", r.i("courseId", 0)));
    }

    // ---------------------------------------------------------------- login

    static JSONObject login(StubServer.Req r) {
        String name = r.s("username");
        String password = r.s("password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        JSONObject u = db().first("users", "username", name);
        if (u == null || !u.getString("password").equalsIgnoreCase(password)) {
            return fail("用户名或密码错误");
        }
        return ok("登录成功", signedIn(u));
    }

    static JSONObject qixinLogin(StubServer.Req r) {
        JSONObject grant = db().first("eimGrants", "code", r.s("code"));
        if (r.s("code").isEmpty() || grant == null || grant.getBooleanValue("used")) {
            return fail("企信授权码无效或已使用");
        }
        grant.put("used", true);
        return ok("登录成功", signedIn(db().get("users", grant.get("userId"))));
    }

    private static JSONObject signedIn(JSONObject u) {
        String token = db().issueToken(u);
        JSONObject data = obj("id", u.getIntValue("id"), "username", u.get("username"),
                "realname", u.get("realname"), "token", token, "lastLoginDate", u.get("lastLoginDate"),
                "createDate", u.get("createDate"), "title", u.get("title"), "role", u.getIntValue("role"),
                "deptId", u.getIntValue("deptId"), "headImg", u.get("headImg"), "qiXinUserId", u.get("qiXinUserId"));
        u.put("lastLoginDate", Store.now());
        return data;
    }

    // ---------------------------------------------------------------- person centre

    static JSONObject userInfo(StubServer.Req r) {
        JSONObject u = r.user;
        boolean signed = !db().where("integrals", p -> p.getIntValue("userId") == r.uid()
                && "checkIn".equals(p.getString("kind")) && p.getString("creationTime").startsWith(Store.today())).isEmpty();
        JSONObject dao = obj("id", u.get("id"), "username", u.get("username"), "realname", u.get("realname"),
                "title", u.get("title"), "headImg", u.get("headImg"), "rank", rank(r.uid()),
                "integral", db().integral(r.uid()), "checkIn", signed ? 1 : 2);
        return ok(obj("courseNum", Home.userCourses(r.uid(), false).size(), "userDao", dao));
    }

    static JSONObject checkIn(StubServer.Req r) {
        String today = Store.today();
        for (JSONObject p : db().where("integrals", "userId", r.uid())) {
            if ("checkIn".equals(p.getString("kind")) && p.getString("creationTime").startsWith(today)) {
                return fail("今天已经签到过了");
            }
        }
        int score = db().db.getJSONObject("settings").getIntValue("checkInScore");
        db().insert("integrals", obj("userId", r.uid(), "kind", "checkIn", "title", "每日签到",
                "score", score, "creationTime", Store.now()));
        return ok("签到成功", score);
    }

    static JSONObject integrals(StubServer.Req r) {
        List<JSONObject> rows = Store.sortDesc(db().where("integrals", "userId", r.uid()), "creationTime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            out.add(obj("id", p.get("id"), "title", p.get("title"), "operation", p.get("title"),
                    "score", p.getIntValue("score"), "integral", (p.getIntValue("score") >= 0 ? "+" : "") + p.getIntValue("score"),
                    "creationTime", p.get("creationTime")));
        }
        return ok(obj("score", db().integral(r.uid()), "page", page(out, r, 10)));
    }

    /** Users by points, most first (ties by id). */
    private static List<JSONObject> board() {
        List<JSONObject> users = new ArrayList<>(db().t("users"));
        users.sort((a, b) -> {
            int d = db().integral(b.getIntValue("id")) - db().integral(a.getIntValue("id"));
            return d != 0 ? d : a.getIntValue("id") - b.getIntValue("id");
        });
        return users;
    }

    private static int rank(int userId) {
        List<JSONObject> b = board();
        for (int i = 0; i < b.size(); i++) {
            if (b.get(i).getIntValue("id") == userId) {
                return i + 1;
            }
        }
        return b.size();
    }

    static JSONObject ranking(StubServer.Req r) {
        List<JSONObject> b = board();
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < b.size() && i < 10; i++) {
            JSONObject u = b.get(i);
            list.add(obj("id", u.get("id"), "rank", i + 1, "realname", u.get("realname"), "title", u.get("title"),
                    "headImg", u.get("headImg"), "integral", db().integral(u.getIntValue("id"))));
        }
        JSONObject me = obj("id", r.user.get("id"), "realname", r.user.get("realname"), "headImg", r.user.get("headImg"),
                "rank", rank(r.uid()), "integral", db().integral(r.uid()));
        return ok(obj("userDao", me, "list", list));
    }

    static JSONObject messages(StubServer.Req r) {
        List<JSONObject> rows = Store.sortDesc(db().where("messages", "userId", r.uid()), "creationTime");
        return ok(page(rows, r, 10));
    }

    static JSONObject deleteMessage(StubServer.Req r) {
        JSONObject m = db().get("messages", r.s("id", "newsId", "messageId"));
        if (m == null || m.getIntValue("userId") != r.uid()) {
            return fail("消息不存在");
        }
        db().t("messages").remove(m);
        return ok("删除成功", null);
    }

    /** Collected courses (moduleTeam 1) and lives (moduleTeam 2), latest first. */
    static JSONObject collections(StubServer.Req r) {
        List<JSONObject> opts = Store.sortDesc(db().where("opts", o -> o.getIntValue("userId") == r.uid()
                && "collectNum".equals(o.getString("genre"))), "creationTime");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : opts) {
            if ("course".equals(o.getString("module"))) {
                JSONObject c = db().get("courses", o.get("targetId"));
                if (c != null) {
                    JSONObject row = db().courseRow(c);
                    row.put("moduleTeam", 1);
                    rows.add(row);
                }
            } else {
                JSONObject l = db().get("lives", o.get("targetId"));
                if (l != null) {
                    JSONObject row = db().liveRow(l);
                    row.put("moduleTeam", 2);
                    rows.add(row);
                }
            }
        }
        return ok(page(rows, r, 10));
    }

    static JSONObject changePassword(StubServer.Req r) {
        String old = r.p.getOrDefault("password", "");
        String fresh = r.p.getOrDefault("newpassword", "");
        String confirm = r.p.getOrDefault("confirmpassword", "");
        if (old.isEmpty() || fresh.isEmpty() || confirm.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!Store.md5(old).equalsIgnoreCase(r.user.getString("password"))) {
            return fail("原密码错误");
        }
        if (!fresh.equals(confirm)) {
            return fail("两次输入的新密码不一致");
        }
        r.user.put("password", Store.md5(fresh));
        return ok("修改密码成功", null);
    }

    /** Keeps an uploaded file and answers its URL in data (head portraits, works media). */
    static JSONObject uploadFile(StubServer.Req r) {
        StubServer.Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) {
            f = r.files.values().iterator().next();
        }
        if (f == null || f.data.length == 0) {
            return fail("没有上传文件");
        }
        return ok("上传成功", Pages.keep(r.uid(), f));
    }

    static JSONObject changeHead(StubServer.Req r) {
        String url = r.s("headImg");
        if (url.isEmpty()) {
            return fail("头像地址为空");
        }
        r.user.put("headImg", url);
        return ok("修改头像成功", obj("headImg", url));
    }

    /** An update exists when a version for the platform has a larger build than the app's. */
    static JSONObject version(StubServer.Req r) {
        int build = r.i("build", 0);
        String platform = r.s("platform").isEmpty() ? "android" : r.s("platform");
        JSONObject best = null;
        for (JSONObject v : db().t("versions")) {
            if (platform.equals(v.getString("platform")) && v.getIntValue("build") > build
                    && (best == null || v.getIntValue("build") > best.getIntValue("build"))) {
                best = v;
            }
        }
        if (best == null) {
            return fail("当前已是最新版本");
        }
        return ok(best.getString("message"), obj("build", best.getIntValue("build"), "url", best.get("url"),
                "versionName", best.get("versionName")));
    }

    // ---------------------------------------------------------------- leave bills

    static JSONObject leaves(StubServer.Req r) {
        List<JSONObject> rows = Store.sortDesc(db().where("leaves", "userId", r.uid()), "creationTime");
        return ok(obj("list", rows));
    }

    static JSONObject leave(StubServer.Req r) {
        JSONObject l = db().get("leaves", r.s("billId"));
        if (l == null || l.getIntValue("userId") != r.uid()) {
            return fail("请假单不存在");
        }
        JSONObject bill = l.clone();
        bill.put("isFromService", true); // a bill read from here is already submitted
        return ok(bill);
    }

    static JSONObject addLeave(StubServer.Req r) {
        JSONObject train = db().get("trains", r.s("trainId"));
        if (train == null || !member(r.uid(), train.get("id"))) {
            return fail("请选择您所在的培训班");
        }
        String start = r.s("starTime");
        String end = r.s("endTime");
        if (r.s("leaveCause").isEmpty() || start.isEmpty() || end.isEmpty()) {
            return fail("请假信息不完整");
        }
        if (start.compareTo(end) >= 0) {
            return fail("开始时间必须早于结束时间");
        }
        JSONObject row = db().insert("leaves", obj("userId", r.uid(), "trainId", train.getIntValue("id"),
                "className", train.get("className"), "types", r.i("types", 1), "realname", r.user.get("realname"),
                "title", r.s("title"), "leaveCause", r.s("leaveCause"), "leaveExplain", r.s("leaveExplain"),
                "starTime", start, "endTime", end, "creationTime", Store.now()));
        return ok("请假提交成功", obj("id", row.get("id")));
    }

    static boolean member(int userId, Object trainId) {
        for (JSONObject m : db().t("trainMembers")) {
            if (m.getIntValue("userId") == userId && Store.same(m.get("trainId"), trainId)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject userTrains(StubServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : db().where("trainMembers", "userId", r.uid())) {
            JSONObject t = db().get("trains", m.get("trainId"));
            if (t != null) {
                list.add(obj("id", t.getIntValue("id"), "className", t.get("className")));
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- shares

    /** Sharing a culture-wall article earns points once a day per article; data = points earned. */
    static JSONObject shareWall(StubServer.Req r) {
        JSONObject wall = db().get("trainWall", r.s("wallId"));
        if (wall == null) {
            return fail("文章不存在");
        }
        for (JSONObject p : db().where("integrals", "userId", r.uid())) {
            if ("shareWall".equals(p.getString("kind")) && Store.same(p.get("targetId"), wall.get("id"))
                    && p.getString("creationTime").startsWith(Store.today())) {
                return fail("今天已分享过这篇文章");
            }
        }
        int score = db().db.getJSONObject("settings").getIntValue("shareScore");
        db().insert("integrals", obj("userId", r.uid(), "kind", "shareWall", "targetId", wall.get("id"),
                "title", "分享：" + wall.getString("headline"), "score", score, "creationTime", Store.now()));
        db().insert("shares", obj("userId", r.uid(), "kind", "wall", "targetId", wall.get("id"), "creationTime", Store.now()));
        return ok("分享成功", score);
    }

    static JSONObject share(StubServer.Req r, String kind, int targetId) {
        if ("course".equals(kind) && db().get("courses", targetId) == null) {
            return fail("课程不存在");
        }
        db().insert("shares", obj("userId", r.uid(), "kind", kind, "targetId", targetId, "creationTime", Store.now()));
        return ok("分享成功", null);
    }
}
