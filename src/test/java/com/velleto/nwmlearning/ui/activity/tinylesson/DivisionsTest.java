/*
 * Checks the division screens: the grid of all divisions, a division's lessons page by page, its
 * topics, a topic's chapters and lessons, a class project opened from a class screen, and the
 * message shown for an expired login. The tests open screens by clicking, or by starting them with
 * a "data" map built by hand. They then compare the rows' visible texts and the ids passed on in
 * started intents. data, titles and titlesAndGroups read those intents and adapters.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.DividActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.utils.CheckUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** All divisions, a division's lessons page by page, its topics, a topic's lessons. */
public class DivisionsTest extends LessonScreens {

    @Test
    public void aDivisionShowsItsLessonsPageByPage() {
        loginAs("zhangsan");
        // A null Bundle starts the screen with no extras.
        Activity all = start(AllPartitionActivity.class, (Bundle) null);
        AdapterView<?> grid = (AdapterView<?>) all.findViewById(R.id.main_fragment_b_gridview);
        assertEquals(Arrays.asList("党建理论", "业务技能", "管理提升", "安全生产", "职业素养", "法律法规", "信息技术",
                "企业文化"), texts(grid));

        // Grid item 1 is the second division; its name becomes the title and its about text the
        // header.
        tap(grid, 1);
        Activity division = startNext(all);
        assertEquals(PartitionListActivity.class, division.getClass());
        assertEquals("业务技能", text(division, R.id.tv_actionbar_title));
        assertEquals("业务技能方向的精选微课，随时随地学习。", text(division, R.id.tv_special_head_about));
        ExpandableListView list = (ExpandableListView) division.findViewById(R.id.expandableListview);
        // topics first, then the courses, most read first
        assertEquals(Arrays.asList("营销能力提升", "专题"), row(list, 2));
        // Each course row shows title, teacher, separator, hours and three counts, ordered by the
        // first count, most read first.
        assertEquals(Arrays.asList("渠道管理", "杨讲师", "|", "1学时", "433", "28", "18"), row(list, 5));
        assertEquals(10, titles(list).size());

        // The expandable list is cast to ListView for pullUp, which takes a plain list.
        pullUp((ListView) division.findViewById(R.id.expandableListview));
        // The second page adds 2 lessons, making 12, after which a further pull-up sends no
        // request.
        assertTrue(lastRequest("wkCentre/findDivByDivid").contains("pageNumber=2"));
        List<String> both = titles(list);
        assertEquals(12, both.size());
        assertEquals("客户沟通技巧", both.get(11));
        int sent = StubServer.requests().size();
        pullUp((ListView) division.findViewById(R.id.expandableListview));
        assertEquals("the last page asks for no more", sent, StubServer.requests().size());

        // back from a lesson: the list is loaded again, each lesson once
        tap(list, 5);
        Intent lesson = shadowOf(division).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), lesson.getComponent().getClassName());
        // Lesson row 5 opens the lesson with id "9", read through CheckUtil.getString so that a
        // number or a string both compare equal.
        assertEquals("9", CheckUtil.getString(data(lesson), "id"));
        comeBack(division);
        // After coming back, only the first page's 10 titles remain, in the same order, so the
        // list was reloaded and not appended to.
        assertEquals(both.subList(0, 10), titles(list));
    }

    @Test
    public void aDivisionsTopicsOpenTheirLessons() {
        loginAs("zhangsan");
        // The division map needs only id, title and about; they supply the header, and id 2 is
        // later passed on as the string divisionId.
        Map<String, Object> section = new HashMap<>();
        section.put("id", 2);
        section.put("title", "业务技能");
        section.put("about", "业务技能方向的精选微课，随时随地学习。");
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) section);
        Activity division = start(PartitionListActivity.class, extras);
        ExpandableListView list = (ExpandableListView) division.findViewById(R.id.expandableListview);

        // a topic row opens the topic, its lessons by chapter
        tap(list, 2);
        Activity topic = startNext(division);
        assertEquals(SpecialActivity.class, topic.getClass());
        assertEquals("营销能力提升", text(topic, R.id.tv_actionbar_title));
        ExpandableListView chapters = (ExpandableListView) topic.findViewById(R.id.expandableListview);
        // Chapter group rows come before their lessons in titlesAndGroups, so the six entries are
        // two chapters with two lessons each.
        assertEquals(Arrays.asList("第一章 基础", "营销基础概念", "市场调研方法", "第二章 进阶", "品牌推广实务", "营销案例复盘"),
                titlesAndGroups(chapters));
        tap(chapters, 3);
        assertEquals("11", CheckUtil.getString(data(shadowOf(topic).getNextStartedActivity()), "id"));

        // "more" lists the division's topics
        click(division.findViewById(R.id.main_fragment_head_lnyt_more));
        // peekNextStartedActivity leaves the intent queued, so startNext can still start the same
        // screen right after.
        Intent more = shadowOf(division).peekNextStartedActivity();
        assertEquals("2", more.getStringExtra("divisionId"));
        Activity topics = startNext(division);
        assertEquals(DividActivity.class, topics.getClass());
        // All the visible texts of the topics screen: a heading, then each topic's name with its
        // label.
        assertEquals(Arrays.asList("全部专题", "营销能力提升", "专题", "大客户经营", "专题", "新媒体营销", "专题"),
                texts(topics.getWindow().getDecorView()));
        tap((AdapterView<?>) topics.findViewById(R.id.lv_all_divid), 1);
        Activity ofDivision = startNext(topics);
        assertEquals(SpecialActivityOfDivid.class, ofDivision.getClass());
        assertEquals("大客户经营", text(ofDivision, R.id.tv_actionbar_title));
        ExpandableListView lessons = (ExpandableListView) ofDivision.findViewById(R.id.expandableListview);
        assertEquals(Arrays.asList("大客户经营", "大客户识别", "大客户维护", "大客户增值服务"), titlesAndGroups(lessons));
        tap(lessons, 2);
        Intent next = shadowOf(ofDivision).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14", CheckUtil.getString(data(next), "id"));
    }

    /** A class project (a topic opened from a class screen) pages on in its one group. */
    @Test
    public void aClassProjectPagesOn() {
        loginAs("zhangsan");
        Map<String, Object> project = new HashMap<>();
        project.put("specialId", 11);
        project.put("specialName", "班组长实训项目");
        project.put("trainId", "3");
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) project);
        extras.putSerializable("fromClass", SchoolMatesDetailsActivity.class);
        Activity topic = start(SpecialActivity.class, extras);
        // A topic opened from a class screen loads its lessons from the train path, not the
        // wkCentre path.
        assertTrue(requested("/mobile/train/findCourseByDivisId"));
        assertEquals("班组长实训项目", text(topic, R.id.tv_actionbar_title));
        ExpandableListView list = (ExpandableListView) topic.findViewById(R.id.expandableListview);
        // Row 2 is the first lesson of the single "课程" group, ending with a learning-state label.
        assertEquals(Arrays.asList("班组长实训第1课", "杨讲师", "|", "1学时", "10", "0", "0", "学习中"), row(list, 2));

        pullUp((ListView) topic.findViewById(R.id.expandableListview));
        List<String> shown = titlesAndGroups(list);
        // Twelve entries: the one group title at index 0 and 11 lessons, so the pull-up added an
        // 11th lesson to the 10 of the first page.
        assertEquals(12, shown.size());
        assertEquals("课程", shown.get(0));
        assertEquals("班组长实训第11课", shown.get(11));
        // Row 12 is the 11th lesson; its intent must carry id 57, the class's trainId "3" and the
        // class screen as fromClass.
        tap(list, 12);
        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals("57", CheckUtil.getString(data(next), "id"));
        assertEquals("3", CheckUtil.getString(data(next), "trainId"));
        assertEquals(SchoolMatesDetailsActivity.class, next.getSerializableExtra("fromClass"));

        comeBack(topic);
        // On return the list is loaded afresh: the group title and the first 10 lessons, 11
        // entries.
        assertEquals(shown.subList(0, 11), titlesAndGroups(list));
    }

    /** A topic with more chapters than one page shows the further chapters, each with its lessons. */
    @Test
    public void aTopicPagesOnToItsFurtherChapters() {
        loginAs("zhangsan");
        Map<String, Object> row = new HashMap<>();
        row.put("specialId", 11);
        row.put("specialName", "班组长实训项目");
        // With stickTop set and no fromClass, the topic pages by chapter through findDivBySpeId.
        row.put("stickTop", 2);
        Bundle extras = new Bundle();
        extras.putSerializable("data", (Serializable) row);
        Activity topic = start(SpecialActivity.class, extras);
        ExpandableListView chapters = (ExpandableListView) topic.findViewById(R.id.expandableListview);
        // Twenty entries are 10 chapters with one lesson each; page 2 adds the 11th chapter and
        // its lesson, making 22.
        assertEquals(20, titlesAndGroups(chapters).size());

        pullUp((ListView) chapters);
        assertTrue(lastRequest("wkCentre/findDivBySpeId").contains("pageNumber=2"));
        List<String> shown = titlesAndGroups(chapters);
        assertEquals(22, shown.size());
        assertEquals(Arrays.asList("第1单元", "班组长实训第1课"), shown.subList(0, 2));
        assertEquals(Arrays.asList("第11单元", "班组长实训第11课"), shown.subList(20, 22));
    }

    @Test
    public void anExpiredSignInShowsTheServersMessage() {
        loginAs("zhangsan");
        // Reset makes the stub server turn the login away, so the screen shows the server's
        // message and sets no adapter on the grid.
        StubServer.reset();
        Activity all = start(AllPartitionActivity.class, (Bundle) null);
        assertEquals("获取数据失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(((AdapterView<?>) all.findViewById(R.id.main_fragment_b_gridview)).getAdapter());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Intent intent) {
        // Unchecked cast: a "data" extra that is not a map would fail only when it is read.
        return (Map<String, Object>) intent.getSerializableExtra("data");
    }

    /** The lesson titles of the list's first group, as its rows show them. */
    private static List<String> titles(ExpandableListView list) {
        // Only group 0 is read, and each row is built by the adapter with no recycled view, so
        // rows scrolled off screen are counted too.
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            out.add(texts(adapter.getChildView(0, i, false, null, list)).get(0));
        }
        return out;
    }

    /** Each group's title followed by its lessons' titles. */
    private static List<String> titlesAndGroups(ExpandableListView list) {
        // Group views are built expanded; each entry is the first visible text of its row, so
        // group and lesson titles run together in display order.
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.add(texts(adapter.getGroupView(g, true, null, list)).get(0));
            for (int i = 0; i < adapter.getChildrenCount(g); i++) {
                out.add(texts(adapter.getChildView(g, i, false, null, list)).get(0));
            }
        }
        return out;
    }
}
