/*
 * Walks from the learning screen's class tab into an ideal-faith class and checks its popup menu.
 * The test opens LearningActivity on index 2 and finds the LearningCFragment's list among the
 * fragments. It clicks each data row whose "types" is 2 and takes the next started activity as the
 * ideal-faith screen. It then checks that the menu button opens the popup, that the "today" row
 * starts the class details screen and closes the popup, and that two more button clicks open and
 * then close it again.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.LearningActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;

import org.junit.Test;

import java.util.Map;

/** The ideal-faith class's menu pops up beside its button (PopupMenuView). */
public class IdealFaithMenuTest extends AppTestBase {

    @Test
    public void menuButtonTogglesThePopupWhoseRowsOpenTheirScreens() {
        loginAs("zhangsan");
        Bundle extras = new Bundle();
        extras.putInt("whichIndex", 2);
        LearningActivity learning = start(LearningActivity.class, extras);
        ListView classes = null;
        // classes stays null unless a LearningCFragment is among the fragments, and the loop below
        // would then throw a NullPointerException.
        for (Fragment f : learning.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningCFragment) {
                classes = (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        // The loop runs only over data rows, from the first position after the header views to the
        // last before the footer views, so each item can be cast to a map.
        for (int i = classes.getHeaderViewsCount(); i < classes.getCount() - classes.getFooterViewsCount(); i++) {
            // Integer.valueOf(2) keeps the comparison type-exact, so a "types" stored as the
            // string "2" would not match.
            if (Integer.valueOf(2).equals(((Map<?, ?>) classes.getItemAtPosition(i)).get("types"))) {
                classes.performItemClick(null, i, 0);
            }
        }
        IdealFaithActivity faith = (IdealFaithActivity) startNext(learning);

        click(faith.findViewById(R.id.imgv_idealfaith_menu));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.rtly_idealfaith_menu_today));
        Intent today = shadowOf(faith).getNextStartedActivity();
        assertEquals(SchoolMatesDetailsActivity.class.getName(), today.getComponent().getClassName());
        // The fromClass extra is passed on unchanged from the class list, so the details screen
        // knows it was reached from LearningCFragment.
        assertEquals(LearningCFragment.class, today.getSerializableExtra("fromClass"));
        assertFalse(menu.isShowing());

        // The same popup object is reused: after being closed by a row, the button shows it again
        // and a second click hides it.
        click(faith.findViewById(R.id.imgv_idealfaith_menu));
        assertTrue(menu.isShowing());
        click(faith.findViewById(R.id.imgv_idealfaith_menu));
        assertFalse(menu.isShowing());
    }
}
