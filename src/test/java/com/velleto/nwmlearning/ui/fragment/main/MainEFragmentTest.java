/*
 * Checks the training-class tab by hosting MainEFragment alone as the only page of a ViewPager in
 * a bare FragmentActivity, after logging in. Once replies settle, it asserts both training
 * requests were made and that the progress view is gone. It also checks that group 0 lists the
 * user's classes and group 1 every training intro, and that tapping a class only shows a toast.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentPagerAdapter;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import stubserver.StubServer;

/**
 * The training-class tab (MainEFragment). No screen of the app shows it, so it is hosted the
 * way the home screen hosts its tabs: a page of a ViewPager with the app's FragmentPagerAdapter.
 */
public class MainEFragmentTest extends HomeTestBase {

    @Test
    public void showsTheUsersClassesAndTheIntros() {
        loginAs("zhangsan");
        // A plain FragmentActivity gives the pager a support FragmentManager without any of the
        // app's own screen logic.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs an id to act as the container its page fragments are added to.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager(),
                Collections.<Fragment>singletonList(new MainEFragment())));
        // Lets the fragment's two requests go out and their replies reach the main looper before
        // anything is read.
        settle();
        assertTrue(requested("/mobile/train/findMyTrainClass"));
        assertTrue(requested("/mobile/train/findTrainIntro"));

        View tab = fragment(host, MainEFragment.class).getView();
        // The loading overlay must be hidden once both replies have arrived.
        assertEquals(View.GONE, tab.findViewById(R.id.rtly_loadprogress).getVisibility());
        UnClickGroupExpandableListView list = (UnClickGroupExpandableListView) tab.findViewById(R.id.expandableListview);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("我的培训班", groups.getGroup(0));
        int mine = 0;
        for (Map<String, Object> m : StubServer.rows("trainMembers")) {
            // Integer.valueOf(1).equals counts only rows whose userId is the Integer 1. A null or
            // a Long counts as no match instead of failing.
            mine += Integer.valueOf(1).equals(m.get("userId")) ? 1 : 0;
        }
        assertEquals(mine, groups.getChildrenCount(0));
        assertEquals("培训班简介", groups.getGroup(1));
        assertEquals(StubServer.rows("trains").size(), groups.getChildrenCount(1));
        // The first of the user's classes must be training row 1.
        assertEquals(StubServer.row("trains", 1).get("className"), child(list, 0, 0).get("className"));

        clickChild(list, 0, 0);
        // Tapping a class opens no screen; it only shows this toast.
        assertEquals("功能开发中，敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
