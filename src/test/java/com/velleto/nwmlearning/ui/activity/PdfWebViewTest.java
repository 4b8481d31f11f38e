/*
 * Robolectric tests that start PdfWebView the way its callers do, with a row under "data" and the
 * calling class under "fromClass", against the stub server. The @Before sign-in runs before each
 * test, courseware() builds a lesson row from the stub's coursewares table, and extras() wraps any
 * row into the Bundle. The tests check three things: where the downloaded PDF is saved for each
 * external storage state, what PDFView ends up holding, and whether leaving the screen adds a
 * learningRecords row.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.joanzapata.pdfview.PDFView;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails.LessonDetailsBFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** A PDF courseware is downloaded and shown, and leaving it records the learning. */
public class PdfWebViewTest extends AppTestBase {

    @Before
    public void signIn() {
        // Each test runs as this user, and the record test expects userId 1 in the row it creates.
        loginAs("zhangsan");
    }

    /**
     * PdfWebView reads its row and its caller from these two keys; the tests pass a lesson
     * courseware row from LessonDetailsBFragment and a culture-wall row from
     * SchoolMatesDetailsActivity.
     */
    private static Bundle extras(Class<?> fromClass, HashMap<String, Object> data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putSerializable("fromClass", fromClass);
        return bundle;
    }

    /** The row LessonDetailsBFragment hands on for a courseware of lesson 1 (a PDF has wareType 5). */
    private static HashMap<String, Object> courseware(int id) {
        // The row is copied into a new HashMap so the keys put below do not touch the stub's own
        // row, and so the value is Serializable for putSerializable.
        HashMap<String, Object> ware = new HashMap<>(StubServer.row("coursewares", id));
        ware.put("trainId", "");
        // courseId goes in as the text "1", and the learning record later holds it as the number
        // 1.
        ware.put("courseId", "1");
        return ware;
    }

    @Test
    public void aPdfCoursewareIsShownAndLeavingItRecordsTheLearning() {
        // With storage mounted, the PDF is saved under the external storage directory (see the
        // file check below); the second test leaves the state unset and gets the app's files
        // directory instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PdfWebView page = start(PdfWebView.class, extras(LessonDetailsBFragment.class, courseware(5)));

        assertTrue(requested("media.example/doc/handout.pdf"));
        assertEquals("PDF讲义", text(page, R.id.tv_actionbar_title101));
        assertEquals(View.GONE, page.findViewById(R.id.lnyt_pdf_loadprogress).getVisibility());
        // The progress text keeps its final 100% even after its layout has been hidden.
        assertEquals("PDF文件正在加载100%", text(page, R.id.tv_pdf_dwon));
        PDFView pdf = (PDFView) page.findViewById(R.id.pdfview);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "handout.pdf"), pdf.getFile());
        assertEquals(3, pdf.getPageCount());
        assertEquals(1, pdf.getCurrentPage());

        // The count is taken before the back click, so the row that leaving appends is found at
        // index before.
        int before = StubServer.rows("learningRecords").size();
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        Map<String, Object> record = StubServer.rows("learningRecords").get(before);
        assertEquals(5, record.get("wareId"));
        assertEquals(1, record.get("courseId"));
        assertEquals(1, record.get("userId"));
    }

    @Test
    public void withoutAnSdCardAClassPdfGoesToTheAppFiles() {
        // a culture-wall file row (tyeps 6) from the class page
        HashMap<String, Object> wall = new HashMap<>(StubServer.row("trainWall", 4));
        // Here trainId is the number 1, while courseware() sets it to an empty string.
        wall.put("trainId", 1);
        PdfWebView page = start(PdfWebView.class, extras(SchoolMatesDetailsActivity.class, wall));

        assertEquals("班级风采第4期", text(page, R.id.tv_actionbar_title101));
        // No storage state is set in this test, so the screen reports the missing SD card and
        // falls back to getFilesDir().
        assertEquals("检测你手机不存在SD卡", ShadowToast.getTextOfLatestToast());
        PDFView pdf = (PDFView) page.findViewById(R.id.pdfview);
        assertEquals(new File(page.getFilesDir(), "handout.pdf"), pdf.getFile());
        assertEquals(3, pdf.getPageCount());
    }

    @Test
    public void aFailedDownloadShowsNoPdfAndLeavesWithoutARecord() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server is down only while the screen starts, so the download fails; it is started
        // again at once so that requested() and later tests see a running server.
        StubServer.stop();
        PdfWebView page = start(PdfWebView.class, extras(LessonDetailsBFragment.class, courseware(5)));
        StubServer.start();

        assertEquals("下载失败,请重新下载!", ShadowToast.getTextOfLatestToast());
        // The progress layout stays visible after a failure, unlike the GONE state after a
        // successful load.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnyt_pdf_loadprogress).getVisibility());
        click(page.findViewById(R.id.imgb_actionbar_back));
        assertTrue(page.isFinishing());
        // Because no PDF was shown, going back sends no learning-record request.
        assertFalse(requested("/mobile/wkCentre/learningRecord"));
    }
}
