/*
 * Drives the leave-request form through Robolectric. The helpers pickClass, pickCause and pickTime
 * work the class popup, the cause dialog and the time picker the way a user would, and later turns
 * a shown time into an expected string. The first test goes from the leave list to the form, the
 * preview and the share, then checks what the stub server stored. The second fills the form one
 * field at a time and checks that each press of the create button reports the first field still
 * missing or wrong. Each helper reads the latest popup or dialog, so it must run right after the
 * click that opens it.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.socialize.ShareAction;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.ListRows;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

/** The leave form (class, cause, times), its checks in order, the preview and the submit with the share. */
public class LeaveAddActivityTest extends AppTestBase {

    /** Picks the class at the position in the popup the class field opens. */
    private static void pickClass(Activity form, int position) {
        click(form.findViewById(R.id.et_leave_class));
        // getLatestPopupWindow returns the most recent popup the app showed, so this line only
        // finds the class list because the click above has just opened it.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListRows.tap((ListView) popup.getContentView().findViewById(R.id.lv_leaveadd_classList), position);
        // Tapping a row is expected to close the popup, and this assertion fails if the popup
        // stays open.
        assertFalse(popup.isShowing());
    }

    /** Opens the cause dialog, checks the cause with that text, types the free text if given, confirms. */
    private static void pickCause(Activity form, String cause, String freeText) {
        click(form.findViewById(R.id.et_leave_reason));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup options = (RadioGroup) dialog.findViewById(R.id.rg_dialog_leave_cause_option);
        // Every option whose text equals cause is clicked. If no option matches, the group keeps
        // whatever was checked before.
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().equals(cause)) {
                click(option);
            }
        }
        EditText free = (EditText) dialog.findViewById(R.id.et_dialog_leave_cause);
        // The free-text field must be visible exactly when freeText is not null. An empty string,
        // as theFormIsCheckedInOrder passes, still expects the field visible and types nothing
        // into it.
        assertEquals(freeText != null ? View.VISIBLE : View.GONE, free.getVisibility());
        if (freeText != null) {
            free.setText(freeText);
        }
        click(dialog.findViewById(R.id.tv_dialog_leave_cause_true));
    }

    /** Opens the time picker of the field, turns its year wheel on by the given years, confirms. */
    private static void pickTime(Activity form, int fieldId, int yearsLater) {
        click(form.findViewById(fieldId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = views(dialog.getWindow().getDecorView());
        for (View v : views) {
            // Only the first NumberPicker in the dialog's view tree is turned, and this helper
            // treats it as the year wheel. Setting yearsLater to 0 keeps the later pickers
            // unchanged, and with 0 passed in no wheel is touched.
            if (v instanceof NumberPicker && yearsLater > 0) {
                NumberPicker year = (NumberPicker) v;
                int old = year.getValue();
                year.setValue(old + yearsLater);
                // NumberPicker.setValue does not notify its listener, so the test calls the
                // registered OnValueChangeListener itself so the dialog sees the new year.
                shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + yearsLater);
                yearsLater = 0;
            }
        }
        for (View v : views) {
            // Every button whose text matches the label is clicked. contentEquals compares against
            // the CharSequence as it stands.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                click(v);
            }
        }
    }

    /** The time shown as "yyyy年MM月dd日 HH:mm", the given years and minutes on, in the given pattern. */
    private static String later(String shown, int years, int minutes, String pattern) throws Exception {
        Calendar c = Calendar.getInstance();
        // The shown text must match this pattern exactly, or parse throws ParseException. For
        // example, "2024年05月06日 09:00" with years 1, minutes 1 and the pattern "yyyy-MM-dd
        // HH:mm:00" gives "2025-05-06 09:01:00".
        c.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(shown));
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    @Test
    public void aFilledFormIsPreviewedThenSubmittedAndShared() throws Exception {
        loginAs("zhangsan");
        LeaveListActivity leaves = start(LeaveListActivity.class, (Bundle) null);
        click(leaves.findViewById(R.id.rtly_actionbar_add));
        Activity form = startNext(leaves);
        assertTrue(form instanceof LeaveAddActivity);
        assertEquals("张三", text(form, R.id.et_leave_name));
        assertEquals("营销部 客户经理", text(form, R.id.et_leave_company));

        // Popup position 1 is expected to be the class in the stub's "trains" row 2. The field
        // must show that row's className, and the submitted bill carries trainId 2.
        pickClass(form, 1);
        // Opening the class picker fetches the user's classes, so the request is checked only
        // after the pick.
        assertTrue(requested("/mobile/train/findUserTrain"));
        String className = String.valueOf(StubServer.row("trains", 2).get("className"));
        assertEquals(className, text(form, R.id.et_leave_class));
        click(form.findViewById(R.id.rdb_leave_private));
        pickCause(form, "其它原因", "家中有事");
        assertEquals("家中有事", text(form, R.id.et_leave_reason));
        ((EditText) form.findViewById(R.id.et_leave_explain)).setText("回老家一天");
        // The start time is confirmed at the picker's initial value, and the end time is set one
        // year later.
        pickTime(form, R.id.et_leave_start, 0);
        pickTime(form, R.id.et_leave_end, 1);
        String start = text(form, R.id.et_leave_start);
        String end = text(form, R.id.et_leave_end);
        // each picker opens at the clock's time, which may pass a minute between the two picks
        assertTrue(end, end.equals(later(start, 1, 0, "yyyy年MM月dd日 HH:mm"))
                || end.equals(later(start, 1, 1, "yyyy年MM月dd日 HH:mm")));

        // Create only validates the form and opens the preview; nothing is submitted at this
        // point.
        click(form.findViewById(R.id.btn_leave_create));
        assertFalse(requested("/mobile/addLeaveBillSubmit"));
        Activity preview = startNext(form);
        assertEquals(className, text(preview, R.id.tv_leave_preview_class));
        assertEquals("因私", text(preview, R.id.tv_leave_preview_type));
        assertEquals("家中有事", text(preview, R.id.tv_leave_preview_reason));
        assertEquals(start, text(preview, R.id.tv_leave_preview_start));

        // Sharing from the preview submits the bill. The stub then holds a third "leaves" row with
        // the form's values, and types 2 is the value stored for the private leave type chosen
        // above.
        click(preview.findViewById(R.id.btn_leave_preview_shareWX));
        Map<String, Object> bill = StubServer.row("leaves", 3);
        assertEquals(2, bill.get("trainId"));
        assertEquals(2, bill.get("types"));
        assertEquals("家中有事", bill.get("leaveCause"));
        assertEquals("回老家一天", bill.get("leaveExplain"));
        assertEquals("营销部 客户经理", bill.get("title"));
        // The end time goes to the server in its own format with the seconds fixed at 00. With 0
        // years and 0 minutes, later only reformats the shown end time.
        assertEquals(later(end, 0, 0, "yyyy-MM-dd HH:mm:00"), bill.get("endTime"));
        assertEquals(className, ShareAction.getLastShare().getText());

        // shared once more: the bill is on the server now and is not sent again
        click(preview.findViewById(R.id.btn_leave_preview_shareWX));
        assertEquals(3, StubServer.rows("leaves").size());
    }

    @Test
    public void theFormIsCheckedInOrder() {
        loginAs("zhangsan");
        LeaveAddActivity form = start(LeaveAddActivity.class, (Bundle) null);
        EditText name = (EditText) form.findViewById(R.id.et_leave_name);
        EditText company = (EditText) form.findViewById(R.id.et_leave_company);
        View create = form.findViewById(R.id.btn_leave_create);

        // A name made of a single space is expected to be rejected the same way as an empty name.
        name.setText(" ");
        click(create);
        assertEquals("请填写您的姓名", String.valueOf(name.getError()));
        name.setText("张三");
        company.setText("");
        click(create);
        assertEquals("请填写您的单位", String.valueOf(company.getError()));
        company.setText("营销部");
        click(create);
        // From the class field on, errors appear as toasts instead of as field errors.
        assertEquals("请选择培训班", ShadowToast.getTextOfLatestToast());
        pickClass(form, 0);
        click(create);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        // Choosing the free-text cause with an empty text leaves the cause counted as missing.
        pickCause(form, "其它原因", "");
        click(create);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        // A cause without free text is shown in the field under its own option label.
        pickCause(form, "会议", null);
        assertEquals("会议", text(form, R.id.et_leave_reason));
        click(create);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // The start is set one year ahead and the end is left at the current time, so the start
        // comes after the end and the order check fails.
        pickTime(form, R.id.et_leave_start, 1);
        click(create);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(form, R.id.et_leave_end, 0);
        click(create);
        assertEquals("开始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
        // None of the failed checks may start the preview.
        assertNull(shadowOf(form).getNextStartedActivity());

        // the leave type changed: the chosen cause no longer fits and is cleared
        click(form.findViewById(R.id.rdb_leave_private));
        assertEquals("", text(form, R.id.et_leave_reason));
    }
}
