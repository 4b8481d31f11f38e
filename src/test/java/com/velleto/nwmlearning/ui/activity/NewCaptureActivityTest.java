/*
 * Builds camera frames that hold QR codes, passes the scan screen's result back to the calling
 * screen, and checks which screen the caller then starts with which QR_CODE_RESULT extra. scan
 * runs the real scan screen on one frame, used per caller for a course link and for a frame with
 * no code. scanned skips the scan screen and hands the caller a ready result, used for every other
 * link. The home screen, the all-modules search and the one-module search are each checked.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Scanning a QR code from the home screen and the search screens opens what the code links to. */
public class NewCaptureActivityTest extends AppTestBase {

    private static final String WX = "https://learning.example/mobileLearn/wx/";

    /** A QR code of the text as the camera would see it; null text gives a frame with no code. */
    private static Bitmap frame(String text) throws Exception {
        // The frame is 240 by 240 ARGB pixels, and the code is encoded at the same size so each
        // matrix cell maps to exactly one pixel.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[240 * 240];
        // With null text no matrix is built, so every pixel is white.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Pixels are stored row by row: pixel (x, y) sits at y * 240 + x, so (3, 2) is at
                // 483.
                pixels[y * 240 + x] = code != null && code.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // A stride of 240 equals the width, so the rows are packed with no gap.
        bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return bitmap;
    }

    /** Opens the scan screen from the control, shows it the frame and hands its result back to the caller. */
    private static Intent scan(Activity caller, int scanControl, Bitmap frame) {
        click(caller.findViewById(scanControl));
        // The caller must have asked for a result; the intent it asked with starts the scan screen
        // and is later used to match the result to that request.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity capture = start(NewCaptureActivity.class, request);
        assertEquals("扫一扫", text(capture, R.id.tv_actionbar_title));
        // Hands the frame to CaptureFragment, and settle lets the decode run until the scan screen
        // has finished with its result set.
        CaptureFragment.setCameraFrame(frame);
        settle();
        assertTrue(capture.isFinishing());
        Intent result = shadowOf(capture).getResultIntent();
        // receiveResult delivers the scan screen's result code and data to the caller as the
        // answer to its request, and settle lets whatever the caller starts in response run.
        shadowOf(caller).receiveResult(request, shadowOf(capture).getResultCode(), result);
        settle();
        return shadowOf(caller).getNextStartedActivity();
    }

    /** Hands a decoded text back to the caller as the scan screen does. */
    private static Intent scanned(Activity caller, int scanControl, String text) {
        click(caller.findViewById(scanControl));
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The result uses the extras the caller reads: result_type 1 and the decoded text in
        // result_string.
        Intent result = new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void assertOpens(Intent next, Class<?> screen, String qrCodeResult) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(qrCodeResult, next.getStringExtra("QR_CODE_RESULT"));
    }

    /** Each other link the caller routes; the search screen has no route for the ideal-faith class. */
    private static void assertRoutes(Activity caller, int scan) throws Exception {
        // On a NewSearchActivity the ideal-faith link opens in the web view with the whole URL as
        // its result; otherwise it opens IdealFaithActivity with the id 3.
        boolean lxxn = !(caller instanceof NewSearchActivity);
        assertOpens(scanned(caller, scan, WX + "findLiveById?courseId=5"), LiveDetailsActivity.class, "5");
        assertOpens(scanned(caller, scan, WX + "findActivityById?activityId=2"), ActiveDetailsActivity.class, "2");
        assertOpens(scanned(caller, scan, WX + "findTrainById?trainId=1"), SchoolMatesDetailsActivity.class, "1");
        assertOpens(scanned(caller, scan, WX + "findLxxnTrainById?trainId=3"), lxxn ? IdealFaithActivity.class
                : WebViewActivity.class, lxxn ? "3" : WX + "findLxxnTrainById?trainId=3");
        // A link outside the learning site's paths opens in the web view with the URL unchanged.
        assertOpens(scanned(caller, scan, "https://media.example/page.html"), WebViewActivity.class, "https://media.example/page.html");
        // A frame with no code fails to decode, and the caller shows a toast.
        scan(caller, scan, frame(null));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeScanOpensTheLinkedScreen() throws Exception {
        loginAs("zhangsan");
        Activity main = start(MainActivity.class, (Bundle) null);
        // Only the course link goes through a real decode; the value after courseId= becomes the
        // QR_CODE_RESULT extra, 3 here.
        assertOpens(scan(main, R.id.imgb_actionbar_scan, frame(WX + "findCourseById?courseId=3")), LessonDetailsActivity.class, "3");
        assertRoutes(main, R.id.imgb_actionbar_scan);
    }

    @Test
    public void searchScreensScanOpensTheLinkedScreen() throws Exception {
        loginAs("zhangsan");
        Activity search = start(NewSearchActivity.class, (Bundle) null);
        assertOpens(scan(search, R.id.iv_scan_search, frame(WX + "findCourseById?courseId=3")), LessonDetailsActivity.class, "3");
        assertRoutes(search, R.id.iv_scan_search);

        // the one-module search screen also drops what follows the id
        Activity module = start(SearchActivity.class, (Bundle) null);
        assertOpens(scan(module, R.id.iv_scan_search, frame(WX + "findCourseById?courseId=3&type=1")), LessonDetailsActivity.class, "3");
        assertRoutes(module, R.id.iv_scan_search);
    }
}
