/*
 * Checks the ranking screen for zhangsan. The header shows the user's own name, rank and points,
 * and the list below shows six users with ranks 1 to 6 in order.
 */
package com.velleto.nwmlearning.ui.activity.person;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.ListRows;

import org.junit.Test;

import java.util.Arrays;

/** The TOP10 ranking by points, with my own place above it. */
public class TopActivityTest extends AppTestBase {

    @Test
    public void showsMyPlaceAndTheUsersByPoints() {
        loginAs("zhangsan");
        TopActivity top = start(TopActivity.class, (Bundle) null);
        assertEquals("排行榜TOP10", text(top, R.id.tv_actionbar_title));
        assertEquals("张三", text(top, R.id.tv_top_name));
        assertEquals("排名：3", text(top, R.id.tv_top_ranking));
        assertEquals("积分：90", text(top, R.id.tv_top_integral));
        ListView list = (ListView) top.findViewById(R.id.lv_top_listview);
        // zhangsan is third in the list, which matches the rank 3 shown in the header.
        assertEquals(Arrays.asList("李四", "孙七", "张三", "王五", "赵六", "周八"), ListRows.texts(list, R.id.tv_top_item_name));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ListRows.texts(list, R.id.tv_top_item_rank));
        // List entries show points with a unit suffix, unlike the header, which uses a label
        // prefix.
        assertEquals("150分", ListRows.texts(list, R.id.tv_top_item_integral).get(0));
    }
}
