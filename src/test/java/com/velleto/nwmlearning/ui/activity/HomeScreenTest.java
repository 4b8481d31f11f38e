/*
 * Logs in, starts the home screen and checks its bar: the title equals the app name and the view
 * with id rv_new_scan_mainactivity is visible. Each of the four tab titles must sit at its own
 * index, and tapping that tab must move the pager to the same index. The search and person buttons
 * must each start their own screen.
 */
package com.velleto.nwmlearning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;

import org.junit.Test;

/** The home screen's bar and tab strip. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void barAndTabsLeadToTheirScreens() {
        loginAs("zhangsan");
        MainActivity home = start(MainActivity.class, (Bundle) null);
        assertEquals(home.getString(R.string.app_name), text(home, R.id.tv_actionbar_title101));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_new_scan_mainactivity).getVisibility());
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.id_indicator);
        String[] titles = {"导学", "崇学", "LIVE", "PARTY"};
        ViewPager pages = (ViewPager) home.findViewById(R.id.id_vp);
        // Going from the last tab down to the first means each tap must change the page set by the
        // tap before it, so a tap that does nothing fails instead of passing on the pager's
        // starting item.
        for (int i = titles.length - 1; i >= 0; i--) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            click(tabs.getChildAt(i));
            assertEquals(i, pages.getCurrentItem());
        }

        click(home.findViewById(R.id.imgb_actionbar_search101));
        // getNextStartedActivity removes the intent it returns, so the check after the person
        // button sees only what that button started.
        assertEquals(NewSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.findViewById(R.id.imgb_actionbar_person101));
        assertEquals(PersonActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
