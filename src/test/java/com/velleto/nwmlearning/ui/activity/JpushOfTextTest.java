/*
 * Starts the text-notice screen the way the message list does, with the sending class and a
 * message row in its extras. It checks the title, the body text, and that the body's single URL is
 * a span with a link movement method, so it responds to taps. It also checks that the back button
 * finishes the screen.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.person.MessageActivity;

import org.junit.Test;

import java.util.HashMap;

import stubserver.StubServer;

/** A push text notice, opened from the message list (a moduleId 0 row), shows its text with the links live. */
public class JpushOfTextTest extends AppTestBase {

    @Test
    public void aNoticeShowsItsTextWithClickableLinks() {
        loginAs("wangwu");
        Bundle extras = new Bundle();
        extras.putSerializable("fromClass", MessageActivity.class);
        // Wrapping the row in a HashMap gives the extra a Serializable Map type.
        extras.putSerializable("data", new HashMap<>(StubServer.row("messages", 14)));
        JpushOfText notice = start(JpushOfText.class, extras);

        assertEquals("通知", text(notice, R.id.tv_actionbar_title101));
        TextView body = (TextView) notice.findViewById(R.id.jpush_text);
        assertEquals("新版本1.1已发布，下载地址：https://learning.example/mobileLearn/wx/weixin/findVersion", body.getText().toString());
        URLSpan[] links = body.getUrls();
        // Exactly one span means the one URL in the text was linked and the text around it stayed
        // plain.
        assertEquals(1, links.length);
        assertEquals("https://learning.example/mobileLearn/wx/weixin/findVersion", links[0].getURL());
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);

        click(notice.findViewById(R.id.imgb_actionbar_back));
        assertTrue(notice.isFinishing());
    }
}
