/*
 * Shows one live course as three swipeable tabs, titled for classroom, questions and comments,
 * under a tab indicator. findView reads the course map and the starting tab from the intent. It
 * gives the same argument bundle (course id, author, teacher and course state) to the three
 * fragments and attaches the indicator to the pager at that tab. initData keeps copies of the
 * indicator, scroll view and pager so setViewPager can re-attach them later.
 */
package com.velleto.nwmlearning.ui.activity.live;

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
import com.velleto.nwmlearning.ui.fragment.live.classroom.ClassRoomAFragment;
import com.velleto.nwmlearning.ui.fragment.live.classroom.ClassRoomBFragment;
import com.velleto.nwmlearning.ui.fragment.live.classroom.ClassRoomCFragment;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveClassroomActivity extends BaseActivity implements ViewPagerIndicator.PagerPositionCallBack {
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;//标题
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
     * 初始显示的tab
     */
    private int whichWindow;
    /**
     * tab标题
     */
    private List<String> tabTitles = Arrays.asList(new String[]{"LIVE课堂", "LIVE提问", "LIVE评论"});
    /**
     * fragment集合
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * fragment适配器
     */
    private FragmentPagerAdapter pagerAdapter;

    ViewPagerIndicator indicator;
    ViewPager viewPager;
    BounceScrollView scrollView;

    /**
     * Public course map taken from the data extra; its id, authorId, teacherId and courseState
     * feed the fragment arguments.
     */
    public Map<String, Object> dataMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_live_liveclassroom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        tvTitle.setText("LIVE课堂");
        imgbSearch.setVisibility(View.GONE);
        imgbPerson.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        whichWindow = getIntent().getExtras().getInt("WhichWindow");
        dataMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
        logger.i("LiveClassroomActivity : dataMap = " + dataMap.toString());

        // One bundle instance is set on all three fragments, so they see the same four values.
        Bundle bundle = new Bundle();
        bundle.putString("courseId", CheckUtil.getString(dataMap, "id"));
        bundle.putInt("authorId", CheckUtil.getInt1(dataMap, "authorId"));
        bundle.putInt("teacherId", CheckUtil.getInt1(dataMap, "teacherId"));
        bundle.putInt("courseState", CheckUtil.getInt1(dataMap, "courseState"));

        ClassRoomAFragment classRoomAFragment = new ClassRoomAFragment();
        classRoomAFragment.setArguments(bundle);
        ClassRoomBFragment classRoomBFragment = new ClassRoomBFragment();
        classRoomBFragment.setArguments(bundle);
        ClassRoomCFragment classRoomCFragment = new ClassRoomCFragment();
        classRoomCFragment.setArguments(bundle);
        // The add order sets the page order and must match tabTitles, so index 0 is the classroom
        // page.
        fragments.add(classRoomAFragment);
        fragments.add(classRoomBFragment);
        fragments.add(classRoomCFragment);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mIndicator.setVisibleTabCount(3);
        mIndicator.setTabItemTitles(tabTitles);
        mViewpager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page inside ViewPager's retained range, so
        // none of the three is destroyed as the user swipes.
        mViewpager.setOffscreenPageLimit(3);
        mIndicator.setViewPager(mViewpager, mScrollview, whichWindow);
        mIndicator.pagerPositionListener(this);
    }

    @Override
    protected void initData() {
        indicator = mIndicator;
        scrollView = mScrollview;
        viewPager = mViewpager;
    }

    @Override
    protected void addListener() {

    }


    @OnClick(R.id.imgb_actionbar_back)
    public void onClick(View view) {
        // Only the back button id is handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.imgb_actionbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void pagerPosition(int position) {
        logger.i("pagerPosition = " + position);
    }

    /**
     * Depends on initData having filled indicator, viewPager and scrollView, which stay null
     * before it runs; it passes 1 where findView passes whichWindow.
     */
    public void setViewPager() {
        indicator.setViewPager(viewPager, scrollView, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
