package com.velleto.nwmlearning.ui.fragment.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jallanor.circlelibrary.ImageCycleView;
import com.velleto.nwmlearning.AppTestBase;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.activity.MainActivity;

import java.util.Map;

/** The home screen as a signed-in user sees it, and the views its tabs share. */
abstract class HomeTestBase extends AppTestBase {

    protected MainActivity home;

    /** Signs the user in and opens the home screen as the login screen does. */
    protected MainActivity openHome(String username) {
        loginAs(username);
        home = start(MainActivity.class, (Bundle) null);
        return home;
    }

    /** Taps the tab strip's title at index and returns the root view of that tab's fragment. */
    protected View openTab(int index, Class<? extends Fragment> tab) {
        click(((ViewGroup) home.findViewById(R.id.id_indicator)).getChildAt(index));
        return fragment(home, tab).getView();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a row of an expandable list as a finger does (the list's item click). */
    protected static void clickChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    protected static Map<?, ?> child(ExpandableListView list, int group, int child) {
        return (Map<?, ?>) list.getExpandableListAdapter().getChild(group, child);
    }

    /** The carousel's first slide and the title shown under it. */
    protected static View firstSlide(ImageCycleView cycle) {
        return ((ViewGroup) cycle.getChildAt(0)).getChildAt(0);
    }

    protected static String slideTitle(ImageCycleView cycle) {
        return ((TextView) ((ViewGroup) cycle.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    /** The screen the activity asked for last; fails when it asked for none. */
    protected static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return next;
    }

    protected static Object id(Intent intent) {
        return ((Map<?, ?>) intent.getSerializableExtra("data")).get("id");
    }
}
