package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvabex.eim.sdk.ui.AuthActivity;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Enterprise-IM (企信) sign-in. No 企信 client app is installed, so the SDK's AuthActivity shows
 * the sign-in page in its WebView; the page's redirect to eimnwmlearning://..?code= comes back to
 * AuthActivity, and the login screen trades the code at /mobile/qixinLogin.
 */
public class QixinLoginTest extends AppTestBase {

    /** What the WebView would do with the page: read it and follow where it sends the browser. */
    private static String redirectOf(String pageUrl) throws Exception {
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(fetch(pageUrl));
        assertTrue(m.find());
        return m.group(1).replace("&amp;", "&");
    }

    private Activity login;

    /** Taps 企信登录 on the login screen and opens the SDK page that the tap asks Android for. */
    private ActivityController<AuthActivity> openSignInPage() {
        // as on a phone: an intent that nothing answers throws (here: the 企信 client app's)
        shadowOf(app()).checkActivities(true);
        login = start(NewLoginActivity.class, (Bundle) null);
        click(login.findViewById(R.id.bt_qixin_login));

        Intent auth = shadowOf(login).getNextStartedActivity();
        assertEquals("eimnwmlearning://com.velleto.nwmlearning/1", auth.getDataString());
        ResolveInfo target = app().getPackageManager().resolveActivity(auth, 0);
        assertEquals(AuthActivity.class.getName(), target.activityInfo.name);
        ActivityController<AuthActivity> page = Robolectric.buildActivity(AuthActivity.class, auth).setup();
        settle();
        return page;
    }

    @Test
    public void qixinSignInStoresTheUserAndOpensHome() throws Exception {
        ActivityController<AuthActivity> page = openSignInPage();
        WebView web = findWebView(page.get());
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://eim.example/open/oauth2/authorize?client_id=nwmlearning&confirm_auth=true"
                + "&response_type=code&redirect_uri=eimnwmlearning://com.velleto.nwmlearning/1", loaded);

        String redirect = redirectOf(loaded);
        assertTrue(redirect, redirect.startsWith("eimnwmlearning://com.velleto.nwmlearning/1?code="));
        // the page navigates there: the SDK's client hands it to Android, which brings it to the
        // single-top AuthActivity
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        Intent back = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(),
                app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        page.newIntent(back);
        settle();

        assertTrue(page.get().isFinishing());
        assertTrue(requested("/mobile/qixinLogin"));
        SharedPrefHelper prefs = app().getPrefHelper();
        assertEquals(3, prefs.read("_userId"));
        assertEquals("wangwu", prefs.read("userName"));
        assertEquals("王五", prefs.read("realName"));
        assertEquals("qx1003", prefs.read("qiXinUserId"));
        Map<String, Object> grant = StubServer.rows("eimGrants").get(0);
        assertEquals(true, grant.get("used"));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void closingTheSignInPageLeavesTheUserOnTheLoginScreen() {
        ActivityController<AuthActivity> page = openSignInPage();
        click(find(page.get().getWindow().getDecorView(), "关闭"));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        settle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/mobile/qixinLogin"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** The page comes back without a code (the user declined): nobody is signed in, and the user is told. */
    @Test
    public void aRedirectWithoutACodeSignsNobodyIn() {
        ActivityController<AuthActivity> page = openSignInPage();
        WebView web = findWebView(page.get());
        String declined = "eimnwmlearning://com.velleto.nwmlearning/1?error=access_denied";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, declined));
        page.newIntent(shadowOf(page.get()).getNextStartedActivity());
        settle();

        assertTrue(page.get().isFinishing());
        assertFalse(requested("/mobile/qixinLogin"));
        assertEquals("企信授权失败：auth denied.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** A file input on the sign-in page opens the chooser, and the file picked there reaches the page. */
    @Test
    public void aFilePickedForThePageReachesIt() {
        ActivityController<AuthActivity> page = openSignInPage();
        WebView web = findWebView(page.get());
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        final Uri[][] picked = {null};
        shadowOf(app()).checkActivities(false);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return chooser; }
                }));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page.get()).peekNextStartedActivityForResult().intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(page.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, picked[0]);
        assertFalse(page.get().isFinishing());
    }

    private static WebView findWebView(Activity a) {
        for (View v : views(a.getWindow().getDecorView())) {
            if (v instanceof WebView) {
                return (WebView) v;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
