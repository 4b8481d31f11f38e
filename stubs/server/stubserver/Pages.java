// Stand-in for the app's backends (see StubServer): the /wx/ pages, the splash ad and the media files.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.fail;
import static stubserver.Store.obj;

/** The /mobileLearn/wx/ pages (plain HTML made from the data), the splash ad, the media files
 *  under stubs/server/media and the files the app uploads. */
final class Pages {
    private Pages() {
    }

    private static Store db() {
        return StubServer.store;
    }

    // ---------------------------------------------------------------- files

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** https://media.example/<path> from stubs/server/media/<path>. */
    static void media(HttpExchange ex, String path) throws IOException {
        Path base = Paths.get(StubServer.MEDIA_DIR).toAbsolutePath().normalize();
        Path file = base.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes("UTF-8"));
            return;
        }
        StubServer.send(ex, 200, type(file.toString()), Files.readAllBytes(file));
    }

    /** Keeps an upload and returns its URL (https://learning.example/mobileLearn/upload/<n>/<name>). */
    static String keep(int userId, StubServer.Upload f) {
        String name = f.filename == null || f.filename.isEmpty() ? "file" : f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        JSONObject row = db().insert("uploads", obj("userId", userId, "name", name, "size", f.data.length,
                "contentType", f.contentType, "creationTime", Store.now()));
        String path = "/mobileLearn/upload/" + row.get("id") + "/" + name;
        row.put("url", "https://learning.example" + path);
        db().uploads.put(path, f);
        return row.getString("url");
    }

    static void upload(HttpExchange ex, String path) throws IOException {
        StubServer.Upload f = db().uploads.get(path);
        if (f == null) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes("UTF-8"));
            return;
        }
        StubServer.send(ex, 200, f.contentType != null ? f.contentType : type(path), f.data);
    }

    // ---------------------------------------------------------------- wx pages

    private static String esc(Object o) {
        return o == null ? "" : String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String img(Object url) {
        return url == null ? "" : "<p><img src=\"" + esc(url) + "\" style=\"max-width:100%\"></p>";
    }

    private static String para(Object text) {
        return text == null ? "" : "<p>" + esc(text) + "</p>";
    }

    static void wx(HttpExchange ex, StubServer.Req r) throws IOException {
        String name = r.path.substring("/mobileLearn/wx/".length());
        if (name.equals("getAd")) {
            json(ex, 200, ad());
            return;
        }
        String body = wxPage(name, r);
        if (body == null) {
            html(ex, 404, page("页面不存在", para(r.path)));
        } else {
            html(ex, 200, body);
        }
    }

    /**
     * The splash ad: the newest ad whose time span covers now. data = {picture (image URL),
     * targetType (1 lesson, 2 live, 3 activity), targetId (the id of what it opens)}; code 0 when
     * none is running.
     */
    static JSONObject ad() {
        String now = Store.now();
        JSONObject best = null;
        for (JSONObject a : db().t("ads")) {
            if (a.getString("startTime").compareTo(now) <= 0 && a.getString("endTime").compareTo(now) >= 0
                    && (best == null || a.getString("startTime").compareTo(best.getString("startTime")) > 0)) {
                best = a;
            }
        }
        if (best == null) {
            return fail("暂无广告");
        }
        return ok(obj("picture", best.get("picture"), "targetType", best.getIntValue("types"),
                "targetId", best.getString("linkAddress")));
    }

    private static String wxPage(String name, StubServer.Req r) {
        switch (name) {
            case "findCourseById": {
                JSONObject c = db().get("courses", r.s("courseId"));
                return c == null ? null : page(c.getString("title"), img(c.get("picture"))
                        + para("讲师：" + c.getString("author")) + para(c.get("courseRefer")));
            }
            case "findLiveById": {
                JSONObject l = db().get("lives", r.s("courseId"));
                return l == null ? null : page(l.getString("title"), img(l.get("picture"))
                        + para("讲师：" + l.getString("teacher") + "　时间：" + l.getString("startTime")) + para(l.get("courseRefer")));
            }
            case "findActivityById":
            case "weixin/activityDetail": {
                JSONObject a = db().get("activities", r.s("activityId"));
                return a == null ? null : page(a.getString("title"), img(a.get("picture"))
                        + para("时间：" + a.getString("startTime") + "~" + a.getString("endTime")) + para(a.get("contents")));
            }
            case "vote": {
                JSONObject a = db().get("activities", r.s("activityId"));
                if (a == null) {
                    return null;
                }
                StringBuilder b = new StringBuilder(para("为你喜欢的作品投票"));
                for (JSONObject w : db().where("works", "activityId", a.get("id"))) {
                    b.append(para(w.getString("title") + "（" + w.getString("realname") + "）"));
                }
                return page(a.getString("title") + " 投票", b.toString());
            }
            case "findTrainById":
            case "findLxxnTrainById": {
                JSONObject t = db().get("trains", r.s("trainId"));
                return t == null ? null : page(t.getString("className"), img(t.get("picture"))
                        + para("对象：" + t.getString("trainobjects")) + para(t.get("intro")));
            }
            case "findWxActiyDetails": {
                JSONObject w = db().get("works", r.s("workId"));
                // the work's contents is the editor's HTML and is shown as it is
                return w == null ? null : page(w.getString("title"), para("作者：" + w.getString("realname"))
                        + (w.getIntValue("types") == 2 ? "<video controls src=\"" + esc(w.get("contents")) + "\"></video>"
                        : w.getString("contents")));
            }
            case "findTrinWallById": {
                JSONObject w = db().get("trainWall", r.s("wallId"));
                return w == null ? null : page(w.getString("headline"), img(w.get("picture")) + para(w.get("text")));
            }
            case "coursewareDeta": {
                JSONObject w = db().get("coursewares", r.s("wareId"));
                if (w == null) {
                    return null;
                }
                String media = w.getIntValue("wareType") == 3 ? "<audio controls src=\"" + esc(w.get("content")) + "\"></audio>"
                        : w.getIntValue("wareType") == 2 ? "<video controls src=\"" + esc(w.get("content")) + "\"></video>" : "";
                return page(w.getString("title"), media + para(w.get("text")));
            }
            case "news": {
                JSONObject n = db().get("news", r.s("newsId"));
                return n == null ? null : page(n.getString("title"), para("来源：" + n.getString("HuoDiaoTi")
                        + "　" + n.getString("creationTime")) + img(n.get("picture")) + para(n.get("text")));
            }
            case "paper": {
                JSONObject p = db().get("papers", r.s("paperId"));
                if (p == null) {
                    return null;
                }
                StringBuilder b = new StringBuilder();
                int i = 1;
                for (Object q : p.getJSONArray("questions")) {
                    b.append(para(i++ + ". " + q));
                }
                return page(p.getString("title"), b.toString());
            }
            case "findPointById": {
                JSONObject pt = db().get("mapPoints", r.s("pointId"));
                return pt == null ? null : page(pt.getString("pointName"), img(pt.get("picUrl")) + para(pt.get("text")));
            }
            case "channel": {
                JSONObject c = db().get("channels", r.s("channelId"));
                return c == null ? null : page(c.getString("itemTitle"), img(c.get("itemPic")) + para(c.get("text")));
            }
            case "weixin/findVersion": {
                JSONObject best = null;
                for (JSONObject v : db().t("versions")) {
                    if (best == null || v.getIntValue("build") > best.getIntValue("build")) {
                        best = v;
                    }
                }
                return page("学习助手", para("学习助手，易学难忘") + (best == null ? ""
                        : "<p><a href=\"" + esc(best.get("url")) + "\">下载 " + esc(best.get("versionName")) + "</a></p>"));
            }
            default:
                return null;
        }
    }
}
