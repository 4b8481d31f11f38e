/*
 * Tests the work editor. A new work is started with courseId and type extras, and a saved work is
 * reopened from ActiveWorkManager through its preview. field finds the title, the content and the
 * media button by walking the view tree. pick answers the media picker with a small file, and
 * uploaded runs settle until the upload placeholder leaves the content. The tests check the toasts
 * that refuse a publish, the content the editor builds, and the rows the server holds in works.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.active.ActiveWorkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Writing a work (pictures or one video), uploading its media, publishing and re-editing it. */
public class EditorExampleActivityTest extends AppTestBase {

    private static Activity startNew(int type) {
        // Type 1 is a picture work and type 2 a video work, as the two tests use them.
        Bundle extras = new Bundle();
        extras.putInt("courseId", 1);
        extras.putInt("type", type);
        return start(EditorExampleActivity.class, extras);
    }

    /** The editor's fields: title, content, then its media button. */
    private static View field(Activity editor, int index) {
        List<View> found = new ArrayList<>();
        // views lists each parent before its children, so the title comes first, then the content,
        // then the button. A change in layout order would shift these indexes.
        for (View v : views(editor.getWindow().getDecorView())) {
            if (v instanceof EditText || (v instanceof Button && "添加图片/视频".contentEquals(((Button) v).getText()))) {
                found.add(v);
            }
        }
        return found.get(index);
    }

    private static String content(Activity editor) {
        return ((EditText) field(editor, 1)).getText().toString();
    }

    /** Taps the media button and picks this file in the gallery or chooser it opens. */
    private static void pick(Activity editor, String name) throws IOException {
        click(field(editor, 2));
        // This is the intent the button started for a result, and it is answered like a gallery
        // pick.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        File file = new File(editor.getCacheDir(), name);
        // The content is just 4 bytes; the file's extension is what the editor goes by, since a
        // .png is refused in a video work.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Lets the upload answer; the editor swaps the placeholder when its report arrives. */
    private static void uploaded(Activity editor) {
        // The placeholder contains "<span" until the upload report swaps it, and there are at most
        // 40 settle rounds. uploaded asserts nothing; the caller's next check catches an upload
        // that never finished.
        for (int i = 0; i < 40 && content(editor).contains("<span"); i++) {
            settle();
        }
    }

    private static void publish(Activity editor) {
        click(editor.findViewById(R.id.btn_editor_publish));
    }

    private static Map<String, Object> lastWork() {
        // This is the newest row, as the server appends published works.
        List<Map<String, Object>> works = StubServer.rows("works");
        return works.get(works.size() - 1);
    }

    @Test
    public void aPictureWorkWaitsForItsUploadThenIsPublished() throws IOException {
        loginAs("zhangsan");
        Activity editor = startNew(1);
        publish(editor);
        // Publishing is refused until the title and then the content are filled in.
        assertEquals("请添加标题", ShadowToast.getTextOfLatestToast());
        ((EditText) field(editor, 0)).setText("我的作品");
        publish(editor);
        assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());

        pick(editor, "pic.png");
        publish(editor);
        // Publishing is refused while the placeholder shows an upload still running.
        assertEquals("有图片正在上传", ShadowToast.getTextOfLatestToast());
        uploaded(editor);
        String picture = "https://learning.example/mobileLearn/upload/1/pic.png";
        // The placeholder becomes an img tag with the uploaded file's URL.
        assertEquals("<img src=\"" + picture + "\" alt=\"\" />", content(editor));

        publish(editor);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Map<String, Object> work = lastWork();
        // The seed data holds 13 works, the count the reopen test keeps, so 14 means exactly one
        // new work.
        assertEquals(14, StubServer.rows("works").size());
        assertEquals("我的作品", work.get("title"));
        // activityId comes from the courseId extra of 1.
        assertEquals(1, work.get("activityId"));
        // The work's picture is the uploaded picture's URL.
        assertEquals(picture, work.get("picture"));
        assertEquals(content(editor), work.get("contents"));
    }

    @Test
    public void aVideoWorkTakesOneUploadedVideo() throws IOException {
        loginAs("zhangsan");
        Activity editor = startNew(2);
        ((EditText) field(editor, 0)).setText("我的视频");
        ((EditText) field(editor, 1)).setText("说明");
        publish(editor);
        // A video work cannot be published without its video.
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());

        pick(editor, "pic.png");
        assertEquals("请不要选择图片文件", ShadowToast.getTextOfLatestToast());
        pick(editor, "clip.mp4");
        uploaded(editor);
        String video = "https://learning.example/mobileLearn/upload/1/clip.mp4";
        // The video tag is appended after the typed text.
        assertEquals("说明[video src=\"" + video + "\"][/video]", content(editor));
        pick(editor, "other.mp4");
        // A second video is refused while one is in the content.
        assertEquals("已添加有视频了,请将已添加的视频删除再重新添加视频", ShadowToast.getTextOfLatestToast());

        publish(editor);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的视频", lastWork().get("title"));
        assertEquals(2, lastWork().get("types"));
        // The stored contents is the video's URL alone, not the text and tag the editor shows.
        assertEquals(video, lastWork().get("contents"));
    }

    /** Opens a work of the works manager's list in its preview, then taps 重新编辑. */
    private static Activity reopen(int row) {
        // activityId 1 selects the works listed in ActiveWorkManager.
        Bundle extras = new Bundle();
        extras.putInt("activityId", 1);
        Activity works = start(ActiveWorkManager.class, extras);
        ((ListView) works.findViewById(R.id.swip_listview)).performItemClick(null, row, 0);
        Activity preview = startNext(works);
        click(preview.findViewById(R.id.editor_works));
        // The preview's editor_works button starts the editor, which startNext then builds.
        return startNext(preview);
    }

    @Test
    public void aReopenedWorkIsSavedInPlaceAndAVideoOneAsksForItsVideo() {
        loginAs("zhangsan");
        // Row 1 is work 2, as the workId=2 update request shows.
        Activity editor = reopen(1);
        assertEquals("岗位上的一天", ((EditText) field(editor, 0)).getText().toString());
        assertEquals("<p>记录工作中的点滴。</p>", content(editor));
        ((EditText) field(editor, 0)).setText("岗位上的一天（修改）");
        publish(editor);
        // Publishing a reopened work sends updateWorkActivSubmit with its workId instead of
        // creating a work.
        assertTrue(requested("updateWorkActivSubmit", "workId=2"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("岗位上的一天（修改）", StubServer.row("works", 2).get("title"));
        // The row count stays at 13, so the work was changed in place.
        assertEquals(13, StubServer.rows("works").size());

        Activity video = reopen(0);
        // Row 0 is work 3, a video work whose content shows its video URL.
        assertEquals("https://media.example/video/lesson.mp4", content(video));
        publish(video);
        // Even with the URL in the content, publishing asks for a video and sends no update for
        // work 3.
        assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("updateWorkActivSubmit", "workId=3"));
    }
}
