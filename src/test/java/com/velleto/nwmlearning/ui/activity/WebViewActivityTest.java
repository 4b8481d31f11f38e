/*
 * Checks the shared web page screen, which chooses its URL, its title and whether the share button
 * shows from fromClass and the other extras it is opened with. Each test signs in, copies a stub
 * server row, adds the keys the calling screen would add, opens the screen and compares the
 * WebView's last loaded URL. Sharing is checked through the share library's last share and the
 * stub server's integrals and shares tables. For web courseware, a learning record depends on the
 * page having reported that it finished loading. A failed upload brings up a retry dialog whose
 * two buttons decide whether a record is stored.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveWorkManager;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;
import com.velleto.nwmlearning.ui.fragment.main.MainAFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsBFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The in-app web page for each caller, sharing it, and the learning record on leaving web courseware. */
public class WebViewActivityTest extends AppTestBase {

    /**
     * Every expected page URL below starts with this base and is compared as a whole string.
     */
    private static final String WX = "https://learning.example/mobileLearn/wx/";

    @Before
    public void signIn() {
        loginAs("zhangsan");
    }

    /** A server row as the caller's list holds it, with the keys the caller adds. */
    private static HashMap<String, Object> row(String table, int id, Object... added) {
        // The copy keeps the puts off the server's row. added holds key and value pairs in turn.
        // An odd count throws ArrayIndexOutOfBoundsException at added[i + 1], and a key that is
        // not a String throws ClassCastException.
        HashMap<String, Object> row = new HashMap<>(StubServer.row(table, id));
        for (int i = 0; i < added.length; i += 2) {
            row.put((String) added[i], added[i + 1]);
        }
        return row;
    }

    private static WebViewActivity open(Class<?> fromClass, Map<String, Object> data, Object... extras) {
        Bundle bundle = new Bundle();
        // A null fromClass leaves the extra out entirely. The outside link and scanned link cases
        // open the screen this way.
        if (fromClass != null) {
            bundle.putSerializable("fromClass", fromClass);
        }
        // data may be null. The cast of null succeeds, and the key is stored with no value.
        bundle.putSerializable("data", (Serializable) data);
        // The extras follow the same pairing as row, and each value must be Serializable or the
        // cast throws.
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putSerializable((String) extras[i], (Serializable) extras[i + 1]);
        }
        return start(WebViewActivity.class, bundle);
    }

    private static WebView web(WebViewActivity page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    private static void shows(WebViewActivity page, String title, String url, boolean share) {
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(title, text(page, R.id.tv_actionbar_title));
        // Only VISIBLE counts as showing the share button, so GONE and INVISIBLE both count as
        // hidden.
        assertEquals(share, page.findViewById(R.id.imgb_actionbar_person).getVisibility() == View.VISIBLE);
    }

    /** The page has loaded (WebView does not load under Robolectric; its client hears the end). */
    private static void finishLoading(WebViewActivity page) {
        // The last loaded URL is passed as the finished page, so the client sees the URL it was
        // asked to load.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void eachCallerOpensItsPage() {
        // This suffix is expected for the signed‑in user. The records below show zhangsan as user
        // 1.
        String me = "&userId=1";
        HashMap<String, Object> wall = row("trainWall", 1, "trainId", "1");
        // The which extra changes the URL shape for wall rows. Here rows 1, 3 and 13 with which 1,
        // 4 and 6 give the contents URL plus the user, a news page, and an article page without a
        // share button.
        WebViewActivity page = open(MessageActivity.class, wall, "which", 1);
        shows(page, "班级风采第1期", wall.get("contents") + me, true);
        // The UTF-8 default encoding is asserted only for this first page.
        assertEquals("UTF-8", web(page).getSettings().getDefaultTextEncodingName());
        shows(open(MessageActivity.class, row("trainWall", 3, "trainId", "1"), "which", 4),
                "班级风采第3期", WX + "news?newsId=1", true);
        // an evaluation row (评价) opens its article
        shows(open(MessageActivity.class, row("trainWall", 13, "trainId", "1"), "which", 6),
                "学员评价1：收获很大", WX + "findTrinWallById?wallId=13", false);

        // As in the lesson screens, trainId is empty and courseId is the string "1".
        HashMap<String, Object> ware = row("coursewares", 1, "trainId", "", "courseId", "1");
        shows(open(LessonDetailsBFragment.class, ware), "网页课件", WX + "coursewareDeta?wareId=1", true);
        shows(open(MainDFragment.class, row("papers", 1, "testPaper", 1, "trainId", "", "courseId", "1")),
                "课后测试（一）", WX + "paper?paperId=1", false);
        // Channel 2 gets the user suffix and no share button. Channel 3 gets neither the suffix
        // nor a hidden button, so it can be shared.
        shows(open(MainActivity.class, row("channels", 2)), "学习园地", WX + "channel?channelId=2" + me, false);
        shows(open(MainActivity.class, row("channels", 3)), "线上活动", WX + "channel?channelId=3", true);
        shows(open(MainAFragment.class, row("recommends", 20)), "公司要闻", WX + "news?newsId=1" + me, false);
        shows(open(ActiveDetailsActivity.class, row("activities", 1, "trainId", ""), "which", 2),
                "“学习强国”知识竞赛", WX + "vote?activityId=1", true);

        // A works row opens its detail page and also shows the editor view.
        page = open(ActiveWorkManager.class, row("works", 1));
        shows(page, "我的读书笔记", WX + "findWxActiyDetails?workId=1", false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.editor_works).getVisibility());

        // a class's outside page: the title is the page's own
        page = open(null, null, "externaurl", WX + "findTrainById?trainId=1", "className", "营销班");
        // The chrome client's onReceivedTitle is fired by hand. The title it passes replaces the
        // className extra in the action bar.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "营销能力提升班");
        shows(page, "营销能力提升班", WX + "findTrainById?trainId=1", false);

        // a scanned link: the share mark becomes the user
        page = open(null, null, "QR_CODE_RESULT", WX + "findCourseById?courseId=2&type=1");
        // The scanned type=1 is dropped and userId=1 takes its place after courseId=2.
        assertEquals(WX + "findCourseById?courseId=2&userId=1", shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void sharingACultureWallArticleEarnsPoints() {
        WebViewActivity page = open(MessageActivity.class, row("trainWall", 1, "trainId", "1"), "which", 1);
        click(page.findViewById(R.id.imgb_actionbar_person));

        UMWeb web = ShareAction.getLastShare().getWeb();
        // A shared wall article uses its findTrinWallById URL with type=1 rather than the contents
        // URL that was loaded.
        assertEquals(WX + "findTrinWallById?wallId=1&type=1", web.getUrl());
        assertEquals("班级风采第1期", web.getTitle());
        assertEquals("班级风采第1期", web.getDescription());
        // This share carries a bitmap thumbnail, while web courseware below falls back to a
        // resource id.
        assertTrue(web.getThumb().getBitmap() != null);
        assertEquals("分享成功积分+2", ShadowToast.getTextOfLatestToast());
        // The latest integrals row is read at size - 1. Its kind and targetId tie it to wall row
        // 1.
        Map<String, Object> points = StubServer.rows("integrals").get(StubServer.rows("integrals").size() - 1);
        assertEquals("shareWall", points.get("kind"));
        assertEquals(1, points.get("targetId"));

        // a second share of the same article on the same day earns nothing, and says so
        click(page.findViewById(R.id.imgb_actionbar_person));
        assertEquals("今天已分享过这篇文章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinksCarryTheShareMark() {
        WebViewActivity page = open(MainActivity.class, row("channels", 3));
        click(page.findViewById(R.id.imgb_actionbar_person));
        // Sharing appends type=1 to the loaded channel URL.
        assertEquals(WX + "channel?channelId=3&type=1", ShareAction.getLastShare().getWeb().getUrl());
        assertEquals("线上活动", ShareAction.getLastShare().getWeb().getTitle());
        // An online activity channel also calls its own share endpoint and stores a shares row of
        // kind pureOnline.
        assertTrue(requested("/mobile/sharePureOnlineActivity"));
        assertEquals("pureOnline", StubServer.rows("shares").get(StubServer.rows("shares").size() - 1).get("kind"));

        // web courseware: no picture, the app icon instead
        page = open(LessonDetailsBFragment.class, row("coursewares", 1, "trainId", "", "courseId", "1"));
        click(page.findViewById(R.id.imgb_actionbar_person));
        UMWeb web = ShareAction.getLastShare().getWeb();
        assertEquals(WX + "coursewareDeta?wareId=1&type=1", web.getUrl());
        assertEquals(R.drawable.icon_default, web.getThumb().getResId());
        // This toast has no points suffix, unlike the wall article share.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWebCoursewareRecordsTheLearning() {
        // The record count is taken before opening, so the new record sits at index before.
        int before = StubServer.rows("learningRecords").size();
        WebViewActivity page = open(LessonDetailsBFragment.class, row("coursewares", 1, "trainId", "", "courseId", "1"));
        // Without this call, the back button leaves with no record, as the last test checks.
        finishLoading(page);
        click(page.findViewById(R.id.imgb_actionbar_back));

        assertTrue(requested("/mobile/wkCentre/learningRecord"));
        Map<String, Object> record = StubServer.rows("learningRecords").get(before);
        assertEquals(1, record.get("wareId"));
        assertEquals(1, record.get("courseId"));
        assertEquals(1, record.get("userId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFailedRecordOffersRetryOrLeave() {
        WebViewActivity page = open(LessonDetailsBFragment.class, row("coursewares", 1, "trainId", "", "courseId", "1"));
        finishLoading(page);
        StubServer.stop();
        // A null KeyEvent is passed, so only the back key code reaches the screen.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With the server down, the screen stays open behind the dialog instead of finishing.
        assertFalse(page.isFinishing());

        // the network is back: 重新上传 stores the record and leaves
        StubServer.start();
        int before = StubServer.rows("learningRecords").size();
        // The positive button repeats the upload against the restarted server, then finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(before + 1, StubServer.rows("learningRecords").size());
        assertTrue(page.isFinishing());

        // 取消 leaves without a record
        page = open(LessonDetailsBFragment.class, row("coursewares", 1, "trainId", "", "courseId", "1"));
        finishLoading(page);
        StubServer.stop();
        click(page.findViewById(R.id.imgb_actionbar_back));
        StubServer.start();
        // The negative button finishes the screen. The count stays at before + 1 from the retry,
        // so no record was added.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(before + 1, StubServer.rows("learningRecords").size());
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyFinishedCoursewarePagesRecordLearning() {
        // a test paper (MainDFragment) and an unfinished page leave at once, with no record
        WebViewActivity page = open(MainDFragment.class, row("papers", 1, "testPaper", 1));
        // A test paper page leaves at once even after its page finished loading.
        finishLoading(page);
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        page = open(LessonDetailsBFragment.class, row("coursewares", 1, "trainId", "", "courseId", "1"));
        // This courseware page never received onPageFinished, so back finishes it directly.
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        assertFalse(requested("/mobile/wkCentre/learningRecord"));
        // Neither page brought up the retry dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
