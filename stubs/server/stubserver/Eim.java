// Stand-in for the app's backends (see StubServer): the enterprise-IM sign-in page.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.UUID;

import static stubserver.StubServer.html;
import static stubserver.Store.obj;

/**
 * The enterprise-IM (企信) sign-in page, https://eim.example/open/oauth2/authorize?client_id=..
 * &confirm_auth=true&response_type=code&redirect_uri=eim<appId>://<package>/1: the seed's
 * enterprise-IM user (settings.eimUserId) is taken as signed in and agreeing, and the page sends
 * the browser on to redirect_uri?code=<code>. The code is new each time and is good for one
 * /mobile/qixinLogin (table eimGrants).
 */
final class Eim {
    private Eim() {
    }

    private static Store db() {
        return StubServer.store;
    }

    static void handle(HttpExchange ex, StubServer.Req r) throws IOException {
        if (!r.path.equals("/open/oauth2/authorize")) {
            html(ex, 404, "<html><body>not found</body></html>");
            return;
        }
        String client = r.s("client_id");
        String redirect = r.s("redirect_uri");
        if (client.isEmpty() || redirect.isEmpty() || !"code".equals(r.s("response_type"))) {
            html(ex, 400, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>授权请求参数有误"
                    + "（需要 client_id、response_type=code 和 redirect_uri）</p></body></html>");
            return;
        }
        JSONObject user = db().get("users", db().db.getJSONObject("settings").get("eimUserId"));
        String code = UUID.randomUUID().toString().replace("-", "");
        db().insert("eimGrants", obj("code", code, "userId", user.getIntValue("id"), "clientId", client,
                "redirectUri", redirect, "used", false, "creationTime", Store.now()));
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        String t = target.replace("&", "&amp;").replace("\"", "&quot;");
        html(ex, 200, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>企信登录授权</title>"
                + "<meta http-equiv=\"refresh\" content=\"0;url=" + t + "\"></head><body>"
                + "<p>" + user.getString("realname") + "，正在登录…</p>"
                + "<p><a id=\"go\" href=\"" + t + "\">继续</a></p>"
                + "<script>location.replace(document.getElementById('go').href);</script></body></html>");
    }
}
