/*
 * Drives the ActiveWorkManager screen for activity 1 against StubServer and checks paging, opening
 * a work's preview, deleting by long press and by the swipe menu, refreshing after a delete made
 * elsewhere, and adding a work. Each test logs in, opens the screen through startFor, and reads
 * rows with Steps.column, which collects one key of each Map item in the adapter. Both delete
 * paths go through confirm(), and the test then checks two things: the list shown and the "works"
 * table in StubServer.
 */
package com.velleto.nwmlearning.ui.activity.active;

import static com.velleto.nwmlearning.ui.activity.active.Steps.column;
import static com.velleto.nwmlearning.ui.activity.active.Steps.longPress;
import static com.velleto.nwmlearning.ui.activity.active.Steps.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.EditorExampleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** The user's works in an activity: pages, preview, delete, add. */
public class ActiveWorkManagerTest extends AppTestBase {

    /**
     * Passes the activity id under the "activityId" extra; every test here uses 1.
     */
    private static Activity startFor(int activityId) {
        Bundle extras = new Bundle();
        extras.putInt("activityId", activityId);
        return start(ActiveWorkManager.class, extras);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.swip_listview);
    }

    /**
     * Casts the latest dialog to AlertDialog and checks its message before pressing the positive
     * button, so a different dialog fails the test instead of being confirmed.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除此作品?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void worksLoadByPagesAndOpenTheirPreview() {
        loginAs("zhangsan");
        Activity screen = startFor(1);
        assertEquals("作品管理", text(screen, R.id.tv_actionbar_title101));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_works).getVisibility());
        assertEquals(10, column(list(screen), "id").size());
        assertEquals("活动视频", column(list(screen), "title").get(0));

        // The first page holds 10 rows and the pull-up adds 2, giving 12; the HashSet size check
        // catches a second page that repeats ids from the first, since overlap would leave fewer
        // than 12 distinct ids.
        pullUp(list(screen));
        settle();
        List<Object> ids = column(list(screen), "id");
        assertEquals(12, ids.size());
        assertEquals(12, new HashSet<>(ids).size());

        // Tapping position 0 opens the preview for the first row; the preview URL shows that row's
        // work id is 3.
        list(screen).setSelection(0);
        list(screen).performItemClick(null, 0, 0);
        Activity preview = startNext(screen);
        assertEquals("活动视频", text(preview, R.id.tv_actionbar_title));
        assertEquals("https://learning.example/mobileLearn/wx/findWxActiyDetails?workId=3",
                shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.editor_works).getVisibility());
    }

    @Test
    public void aLongPressAsksThenDeletesTheWork() {
        loginAs("zhangsan");
        Activity screen = startFor(1);
        longPress(list(screen), 1);
        // A long press must not open the preview, so no activity may have been started before the
        // confirmation.
        assertNull(shadowOf(screen).getNextStartedActivity());

        confirm();
        // Position 1 held work 2: after confirming, the delete request was sent, the stored row is
        // gone and the list shrinks from 10 to 9 without id 2.
        assertTrue(requested("/mobile/activity/delWorkById"));
        assertNull(StubServer.row("works", 2));
        List<Object> ids = column(list(screen), "id");
        assertEquals(9, ids.size());
        assertFalse(ids.contains(2));
    }

    @Test
    public void theSwipeMenuDeletesTheRowItOpensOn() {
        loginAs("zhangsan");
        Activity screen = startFor(1);
        // swipeLeft returns the row view, whose second child is the revealed menu and whose menu's
        // first child deletes; position 2 held work 1.
        ViewGroup row = swipeLeft(list(screen), 2);
        View menu = row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());

        click(((ViewGroup) menu).getChildAt(0));
        confirm();
        assertNull(StubServer.row("works", 1));
        assertFalse(column(list(screen), "id").contains(1));
    }

    @Test
    public void aRefreshAfterTheOnlyWorkWasDeletedElsewhereShowsNone() {
        // zhaoliu owns a single work; a second screen for the same activity deletes it, and a
        // pull-down on the first screen must empty the list rather than keep the stale row.
        loginAs("zhaoliu");
        Activity screen = startFor(1);
        assertEquals(1, column(list(screen), "id").size());
        // a second works screen deletes that work
        Activity other = startFor(1);
        longPress(list(other), 0);
        confirm();

        pullDown((SwipeRefreshLayout) screen.findViewById(R.id.pullUpSwipeRefreshLayout));
        assertTrue(column(list(screen), "id").isEmpty());
    }

    @Test
    public void addingAWorkAsksItsKindThenOpensTheEditor() {
        loginAs("zhangsan");
        Activity screen = startFor(1);
        // The add button opens a kind dialog; its video choice starts the editor with courseId set
        // to the activity id (1) and type 2, and closes the dialog.
        click(screen.findViewById(R.id.add_works));
        Dialog kinds = ShadowDialog.getLatestDialog();
        click(kinds.findViewById(R.id.btn_editor_dialog_video));

        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorExampleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("courseId", 0));
        assertEquals(2, editor.getIntExtra("type", 0));
        assertFalse(kinds.isShowing());
    }
}
