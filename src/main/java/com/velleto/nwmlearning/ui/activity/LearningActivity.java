/*
 * Shows a four-tab learning screen: a ViewPager holds four fragments, and a ViewPagerIndicator
 * inside a BounceScrollView shows the tab titles for that pager. initActionBar sets the title and
 * hides the search and person buttons, and initData reads the starting tab and the caller's class
 * from the launching intent before it builds the adapter. The bound fields must be filled before
 * these hooks touch them. The back button and the hardware back key both finish the activity, and
 * getFromClass reports the caller's class, falling back to this one.
 */
package com.velleto.nwmlearning.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.FragmentPagerAdapter;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningAFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningBFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.fragment.learning.LearningDFragment;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LearningActivity extends BaseActivity {

    private FragmentPagerAdapter pagerAdapter;
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.id_indicator)
    ViewPagerIndicator mIndicator;
    @BindView(R.id.id_scrollview)
    BounceScrollView mScrollview;
    @BindView(R.id.id_vp)
    ViewPager mViewpager;
    /**
     * Taken from the "fromClass" extra; null when the intent carries none, a case getFromClass
     * covers.
     */
    public Class<?> fromClass;

    /**
     * Titles match fragments by position, so this order must stay aligned with the order of the
     * fragments added in initData.
     */
    private List<String> tabTitles = Arrays.asList("课程", "LIVE", "班级", "活动");
    private List<Fragment> fragments = new ArrayList<>();
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle saved) {
        // The base class's two-argument onCreate receives the layout resource that holds the bound
        // views.
        super.onCreate(saved, R.layout.activity_main_learning);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired: onResume here and onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("学习中");
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initData() {
        // getInt returns 0 when "whichIndex" is absent, so the first tab is the default.
        selectedIndex = getIntent().getExtras().getInt("whichIndex");
        fromClass = (Class<?>) getIntent().getSerializableExtra("fromClass");

        // The order of these calls sets pager positions 0 to 3, the same order as tabTitles.
        fragments.add(new LearningAFragment());
        fragments.add(new LearningBFragment());
        fragments.add(new LearningCFragment());
        fragments.add(new LearningDFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // Set to four, the number of titles and fragments.
        mIndicator.setVisibleTabCount(4);
        mIndicator.setTabItemTitles(tabTitles);
        mViewpager.setAdapter(pagerAdapter);
        // Called after setAdapter, so the indicator receives a pager that already has its pages;
        // it opens on selectedIndex.
        mIndicator.setViewPager(mViewpager, mScrollview, selectedIndex);

    }

    @Override
    protected void addListener() {

    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }

    // 点击手机返回键触发事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public Class<?> getFromClass() {

        if (fromClass != null) {
            return fromClass;
        } else {
            // Fallback used when no caller class came with the intent.
            return LearningActivity.class;
        }
    }
}
