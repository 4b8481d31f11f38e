/*
 * Shows three swipeable guide fragments in a ViewPager: two text pages made by TextSlide, then a
 * ThirdSlide. The layout must contain a ViewPager with id guide_pager. The adapter is set once in
 * onCreate and creates each fragment by position when it is needed.
 */
package com.telsara.nanwang.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsara.nanwang.R;
import com.telsara.nanwang.fragment.ThirdSlide;

/**
 * 引导页：左右滑动的三页介绍，最后一页（ThirdSlide）的入口按钮进入 ScanActivity，
 * 由它定位、加载附近景点后打开地图。
 */
public class GuidePageActivity extends FragmentActivity {
    private ViewPager mGuidePager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initView();
    }

    private void initView() {
        mGuidePager = (ViewPager) findViewById(R.id.guide_pager);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
        // getItem is called only the first time a position is needed.
        mGuidePager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return TextSlide.newInstance(R.string.nw_guide_first);
                    case 1:
                        return TextSlide.newInstance(R.string.nw_guide_second);
                    // Every position other than 0 and 1 falls through to here; with getCount at 3,
                    // that is only position 2.
                    default:
                        return new ThirdSlide();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    /**
     * 只有一段介绍文字的引导页
     */
    public static class TextSlide extends Fragment {

        /**
         * The string resource id goes into the arguments rather than a field. The system recreates
         * fragments with the no-argument constructor and restores only their arguments.
         */
        public static TextSlide newInstance(int textId) {
            TextSlide slide = new TextSlide();
            Bundle args = new Bundle();
            args.putInt("textId", textId);
            slide.setArguments(args);
            return slide;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.guide_slide, container, false);
            ((TextView) view.findViewById(R.id.guide_text)).setText(getArguments().getInt("textId"));
            return view;
        }
    }
}
