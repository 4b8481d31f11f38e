/*
 * Checks zhangsan's collection list: three rows, the LIVE entry first. Tapping a row starts the
 * lesson or live detail screen that matches its kind, with the row's map as the "data" extra.
 * Intents are read with getNextStartedActivity, so each check comes directly after its tap.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.ListRows;
import com.velleto.nwmlearning.ui.activity.live.LiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** My collections, latest first; a row opens the lesson or the live it is. */
public class MyCollectActivityTest extends AppTestBase {

    @Test
    public void collectionsOpenTheirLessonOrLive() {
        loginAs("zhangsan");
        MyCollectActivity collect = start(MyCollectActivity.class, (Bundle) null);
        assertEquals("我的收藏", text(collect, R.id.tv_actionbar_title));
        ListView list = (ListView) collect.findViewById(R.id.listview);
        assertEquals(Arrays.asList("客户沟通实战直播", "营销方案设计", "客户沟通技巧"),
                ListRows.texts(list, R.id.tv_special_item_title));
        // Each row's label column shows whether the row is a live or a lesson, and that label
        // decides which screen opens.
        assertEquals(Arrays.asList("LIVE", "课程", "课程"), ListRows.texts(list, R.id.tv_special_item_learningstate));

        ListRows.tap(list, 0);
        Intent next = shadowOf(collect).getNextStartedActivity();
        assertEquals(LiveDetailsActivity.class.getName(), next.getComponent().getClassName());
        // String.valueOf lets the id match whether it is stored as a number or as text.
        assertEquals("5", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("id")));
        // Unlike the message list, this screen passes no "fromClass" extra.
        assertNull(next.getSerializableExtra("fromClass"));
        ListRows.tap(list, 1);
        next = shadowOf(collect).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", String.valueOf(((Map<?, ?>) next.getSerializableExtra("data")).get("id")));
    }
}
