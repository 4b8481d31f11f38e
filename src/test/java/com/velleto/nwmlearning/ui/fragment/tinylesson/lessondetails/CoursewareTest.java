/*
 * Checks what each courseware row of a lesson's details screen opens, for the lesson of course row
 * 1. facts reduces each started intent to the target class, the sender class and five fields of
 * the handed-on "data" map, so every row is checked with one list comparison. The second test taps
 * the game row twice: first with no companion package installed, when it must only show a download
 * prompt, and then with the package registered in the shadow package manager, when it must launch
 * that package's activity with the login token, user id and user name.
 */
package com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.VideoActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonScreens;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** A lesson's courseware rows open the viewer of their type; its papers open as web pages. */
public class CoursewareTest extends LessonScreens {

    @Test
    public void eachRowOpensTheViewerOfItsType() {
        loginAs("zhangsan");
        // Every check below relies on the courseware rows the stub serves for course row 1.
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        AdapterView<?> rows = (AdapterView<?>) lesson.findViewById(R.id.lv_lessondetails_fragment_b);

        // Rows 0, 1, 2, 4 and 6 are checked here. Row 3 is the game, covered by the next test, and
        // row 5 is not checked.
        Intent page = opened(lesson, rows, 0);
        assertEquals(Arrays.asList(WebViewActivity.class, LessonDetailsBFragment.class, "网页课件",
                "https://learning.example/mobileLearn/wx/coursewareDeta?wareId=1", "1", ""), facts(page, "content"));
        Intent video = opened(lesson, rows, 1);
        // The video screen gets no fromClass extra, so the second fact is null.
        assertEquals(Arrays.asList(VideoActivity.class, null, "视频课件", "https://media.example/video/lesson.mp4", "1", ""),
                facts(video, "content"));
        Intent audio = opened(lesson, rows, 2);
        assertEquals(Arrays.asList(WebViewActivity.class, LessonDetailsBFragment.class, "音频课件",
                "https://media.example/audio/lesson.wav", "1", ""), facts(audio, "content"));
        Intent pdf = opened(lesson, rows, 4);
        assertEquals(Arrays.asList(PdfWebView.class, LessonDetailsBFragment.class, "PDF讲义",
                "https://media.example/doc/handout.pdf", "1", ""), facts(pdf, "content"));
        // A paper keeps its link under "url" rather than "content", and names MainDFragment as its
        // sender.
        Intent paper = opened(lesson, rows, 6);
        assertEquals(Arrays.asList(WebViewActivity.class, MainDFragment.class, "课后测试（二）",
                "https://learning.example/mobileLearn/wx/paper?paperId=2", "1", ""), facts(paper, "url"));
    }

    @Test
    public void theGameOpensTheCompanionAppOrOffersItsDownload() {
        loginAs("zhangsan");
        Activity lesson = start(LessonDetailsActivity.class, courseRow(1));
        AdapterView<?> rows = (AdapterView<?>) lesson.findViewById(R.id.lv_lessondetails_fragment_b);
        tap(rows, 3);
        // Without the companion app, the tap starts nothing and shows a dialog instead.
        assertNull(shadowOf(lesson).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("是否去下载游戏?", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.velleto.nw";
        // Registers the package with the shadow package manager so the same tap now finds the
        // companion app.
        shadowOf(app().getPackageManager()).installPackage(game);
        tap(rows, 3);
        Intent launch = shadowOf(lesson).getNextStartedActivity();
        assertEquals("com.velleto.nw/org.cocos2dx.cpp.AppActivity", launch.getComponent().flattenToString());
        // The launch must carry the token stored under "_token", user id 1 and the login name.
        assertEquals(Arrays.asList(app().getPrefHelper().read("_token"), 1, "zhangsan"), Arrays.asList(
                launch.getStringExtra("TOKEN"), launch.getIntExtra("USERID", 0), launch.getStringExtra("USERNAME")));
    }

    /**
     * Taps the row, then takes the one activity that tap started, or null if it started none.
     */
    private static Intent opened(Activity lesson, AdapterView<?> rows, int position) {
        tap(rows, position);
        return shadowOf(lesson).getNextStartedActivity();
    }

    /** Target screen, fromClass, and the row's title, link, courseId and trainId handed on under "data". */
    private static java.util.List<Object> facts(Intent intent, String linkKey) {
        // Assumes the intent carries a "data" map; a null here fails with a NullPointerException
        // at the first get.
        Map<?, ?> data = (Map<?, ?>) intent.getSerializableExtra("data");
        Class<?> target;
        try {
            // Turns the component's class name into a Class so it can be compared with the class
            // literals in the expected lists. A name that does not load fails the test as an
            // AssertionError.
            target = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Keys missing from the data map come back as null, so an absent field differs from the
        // expected "" trainId.
        return Arrays.asList(target, intent.getSerializableExtra("fromClass"), data.get("title"), data.get(linkKey),
                data.get("courseId"), data.get("trainId"));
    }
}
