/*
 * Tests account login. accountScreen starts NewLoginActivity and follows its tv_account_login
 * click to OthersLoginActivity. submit fills in the name and password and clicks the login button,
 * and click settles so the server's answer has arrived. The tests then check the request the
 * server logged, the prefs that SharedPrefHelper holds, and the screen started next. The last test
 * stores a login first with loginAs and expects the login screen to go straight to MainActivity.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.help.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account login from the login screen: MD5 password to /mobile/login, the user stored, home opened. */
public class AccountLoginTest extends AppTestBase {

    private static Activity accountScreen() {
        Activity login = start(NewLoginActivity.class, (Bundle) null);
        click(login.findViewById(R.id.tv_account_login));
        return startNext(login);
    }

    private static void submit(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.et_username_other_login)).setText(name);
        ((EditText) screen.findViewById(R.id.et_password_other_login)).setText(password);
        click(screen.findViewById(R.id.bt_other_login));
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        Activity screen = accountScreen();
        assertEquals(OthersLoginActivity.class, screen.getClass());
        assertEquals("账号登录", text(screen, R.id.tv_actionbar_title));

        // The name has spaces on both sides, but the request shows username=zhangsan, so the
        // screen trims it.
        submit(screen, " zhangsan ", "123456");

        String sent = lastRequest("/mobile/login");
        // The logged request line is the failure message; the password goes out as an MD5 hash,
        // never as typed.
        assertTrue(sent, sent.contains("username=zhangsan") && sent.contains("password=e14fcd72fc01736928c70c08a0328de5"));
        SharedPrefHelper prefs = app().getPrefHelper();
        // The user id, names, title and head picture all come from the server's user data and are
        // stored under these keys.
        assertEquals(1, prefs.read("_userId"));
        assertEquals("zhangsan", prefs.read("userName"));
        assertEquals("张三", prefs.read("realName"));
        assertEquals("营销部 客户经理", prefs.read("title"));
        assertEquals("https://media.example/head/user.png", prefs.read("headPortrait"));
        assertFalse(String.valueOf(prefs.read("_token")).isEmpty());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongPasswordShowsTheServersMessage() {
        Activity screen = accountScreen();

        // A password of only spaces counts as empty, as does an empty name; neither sends a
        // request.
        submit(screen, "zhangsan", "  ");
        submit(screen, "", "123456");
        assertFalse(requested("/mobile/login"));

        submit(screen, "zhangsan", "654321");
        assertTrue(requested("/mobile/login"));
        // A wrong password shows the server's own message.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, no screen is started and the screen stays open.
        assertNull(app().getPrefHelper().read("_token"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStoredLoginGoesStraightHome() {
        // loginAs writes the prefs the login screens write, which is what NewLoginActivity checks
        // before showing itself.
        loginAs("lisi");
        Activity login = start(NewLoginActivity.class, (Bundle) null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
