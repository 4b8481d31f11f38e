/*
 * Robolectric tests of PersonActivity, reached from MainActivity's person button or started
 * directly. One test walks the user header, the daily sign-in dialog, the refusal of a second
 * sign-in and the reload of points. Another clicks every control and checks the intent each one
 * starts. A third checks what the screen shows when the stored token is stale. signIns() counts
 * check-in rows in the stub server's integrals table, so each sign-in can be checked against what
 * the server recorded.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.person.IntegralActivity;
import com.velleto.nwmlearning.ui.activity.person.LeaveListActivity;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.activity.person.MyCollectActivity;
import com.velleto.nwmlearning.ui.activity.person.SettingActivity;
import com.velleto.nwmlearning.ui.activity.person.TopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The person centre from the home screen's person button: user info, daily sign-in, navigation. */
public class PersonActivityTest extends AppTestBase {

    /**
     * It scans every integrals row and counts those with userId 1 and kind "checkIn". For example,
     * two check-ins by user 1 and one by user 2 give 2.
     */
    private static int signIns() {
        int n = 0;
        for (Map<String, Object> p : StubServer.rows("integrals")) {
            // Calling equals on Integer.valueOf(1) gives false, not an exception, when a row has
            // no userId or a non-Integer one.
            if (Integer.valueOf(1).equals(p.get("userId")) && "checkIn".equals(p.get("kind"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void homePersonButtonShowsUserInfoAndSignsInOnceADay() {
        loginAs("zhangsan");
        Activity main = start(MainActivity.class, (Bundle) null);
        click(main.findViewById(R.id.imgb_actionbar_person101));
        // startNext builds the activity the main screen asked to start, which is checked to be
        // PersonActivity.
        Activity person = startNext(main);
        assertTrue(person instanceof PersonActivity);
        assertEquals("我的", text(person, R.id.tv_actionbar_title));
        assertEquals("张三", text(person, R.id.tv_person_name));
        assertEquals("营销部 客户经理", text(person, R.id.tv_person_title));
        assertEquals("6门", text(person, R.id.tv_person_classes_count));
        assertEquals("3", text(person, R.id.tv_person_ranking_count));
        assertEquals("90", text(person, R.id.tv_person_integral));
        assertEquals("签到", text(person, R.id.btn_person_signin));

        // The count is taken before the click, so the checks below look for exactly one new row.
        int before = signIns();
        click(person.findViewById(R.id.btn_person_signin));
        assertTrue(requested("/mobile/checkIn"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the five points earned, which is why the reloaded screen below shows 95
        // (90 + 5).
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.tv_sign_num)).getText().toString());
        assertEquals("已签到", text(person, R.id.btn_person_signin));
        assertEquals(before + 1, signIns());
        // Clicking iv_miss closes the dialog, and the check after it confirms this.
        click(dialog.findViewById(R.id.iv_miss));
        assertFalse(dialog.isShowing());

        // a second sign-in the same day is refused by the server and earns nothing
        click(person.findViewById(R.id.btn_person_signin));
        // The refusal shows up as a toast, and the unchanged count shows the server stored no
        // second row.
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, signIns());

        // coming back to the screen: the points and the signed-in state are read again
        Activity again = start(PersonActivity.class, (Bundle) null);
        assertEquals("95", text(again, R.id.tv_person_integral));
        assertEquals("已签到", text(again, R.id.btn_person_signin));
    }

    @Test
    public void eachControlOpensItsScreen() {
        loginAs("zhangsan");
        PersonActivity person = start(PersonActivity.class, (Bundle) null);

        click(person.findViewById(R.id.imgb_person_headportrait));
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PersonActivity.class, next.getSerializableExtra("fromClass"));
        // String.valueOf makes the check pass whether courseNum is stored as a number or as text;
        // 6 matches the 6门 shown in the header.
        assertEquals("6", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("courseNum")));
        click(person.findViewById(R.id.imgb_actionbar_search));
        assertEquals(SettingActivity.class.getName(), shadowOf(person).getNextStartedActivity().getComponent().getClassName());

        // Each row pairs a control id with the screen it should open; for these controls only the
        // target class is checked.
        Object[][] plain = {
                {R.id.imgb_actionbar_person, MessageActivity.class},
                {R.id.lnyt_person_ranking, TopActivity.class},
                {R.id.lnyt_person_integral, IntegralActivity.class},
                {R.id.lnyt_person_collect, MyCollectActivity.class},
                {R.id.lnyt_person_leave, LeaveListActivity.class}};
        for (Object[] row : plain) {
            click(person.findViewById((Integer) row[0]));
            // getNextStartedActivity takes the oldest started intent off the queue, so each
            // iteration reads the intent from its own click.
            next = shadowOf(person).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }

        // The order matters: each control's position in this array is the whichIndex it must pass,
        // so tiny lessons are 0, live 1, classes 2 and projects 3.
        int[] learning = {R.id.lnyt_person_tinylesson, R.id.lnyt_person_live, R.id.lnyt_person_classes, R.id.lnyt_person_project};
        for (int i = 0; i < learning.length; i++) {
            click(person.findViewById(learning[i]));
            next = shadowOf(person).getNextStartedActivity();
            assertEquals(LearningActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("whichIndex", -1));
            assertEquals(PersonActivity.class, next.getSerializableExtra("fromClass"));
        }

        click(person.findViewById(R.id.imgb_actionbar_back));
        assertTrue(person.isFinishing());
    }

    @Test
    public void anExpiredSignInShowsTheServersMessage() {
        loginAs("zhangsan");
        // The stored token is overwritten after signing in, so the server rejects the load; the
        // name is still shown and the button stays 签到.
        app().getPrefHelper().writeString("_token", "expired");
        PersonActivity person = start(PersonActivity.class, (Bundle) null);
        assertEquals("获取数据失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", text(person, R.id.tv_person_name));
        assertEquals("签到", text(person, R.id.btn_person_signin));
    }
}
