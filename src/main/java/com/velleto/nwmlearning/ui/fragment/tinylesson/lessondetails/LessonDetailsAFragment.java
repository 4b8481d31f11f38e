/*
 * Builds a fixed four-row description of a course from two maps passed in the fragment's
 * arguments: a rating row, then three titled text rows for the author, the course and the learning
 * goals. initData sets its adapter on listView, so initViewsAndEvents must have bound listView
 * before initData runs. Page analytics start in onResume and end in onPause. DetoryViewAndThing
 * empties the adapter's list when the view is torn down.
 */
package com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails;

import android.view.View;
import android.widget.ListView;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LessonDetailsAFragmentAdapter;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonDetailsAFragment extends BaseLazyFragment {
    ListView listView;

    /**
     * Both maps start empty but are replaced in initData by the "dataMap" and "courseMap"
     * arguments.
     */
    Map<String,Object> dataMap= new HashMap<>();
    Map<String,Object> courseMap= new HashMap<>();

    List<Map<String,Object>> itemList=new ArrayList<>();
    LessonDetailsAFragmentAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        logger.i("LessonDetailsAFragment : getContentViewLayoutID");
        return R.layout.tinylesson_lessondetails_fragment_a;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        logger.i("LessonDetailsAFragment : initViewsAndEvents");

        listView=(ListView)view.findViewById(R.id.lv_lessondetails_fragment_a_listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LessonDetailsAFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonDetailsAFragment");
    }

    @Override
    protected void initData() {
        logger.i("LessonDetailsAFragment : initData");
        // Both keys must be present in the arguments, because courseMap is dereferenced on the
        // next line.
        dataMap = (Map<String, Object>) getArguments().getSerializable("dataMap");
        courseMap = (Map<String, Object>) getArguments().getSerializable("courseMap");
        logger.i("LessonDetailsAFragment : courseMap = "+courseMap.toString());

        // Row content is chosen by index: row 0 holds the score and the rating count, and rows 1
        // to 3 each hold a fixed title with text taken from courseMap.
        for(int i=0;i<4;i++){
            Map<String,Object> map = new HashMap<>();
            switch (i){
                case 0:{
                    map.put("zhScore", CheckUtil.getString(courseMap, "zhScore"));
                    // A missing count shows "(0份评价)". A count of 12 shows "(12份评价)".
                    if(CheckUtil.getInt(dataMap,"daFenRenNum")==null) map.put("daFenRenNum", "(0份评价)");
                    else map.put("daFenRenNum", "(" + CheckUtil.getString(dataMap,"daFenRenNum") + "份评价)");
                    break;
                }
                case 1:{
                    map.put("title","作者介绍");
                    map.put("text",CheckUtil.getString(courseMap, "teacherRefer"));
                    break;
                }
                case 2:{
                    map.put("title","课程介绍");
                    map.put("text",CheckUtil.getString(courseMap, "courseRefer"));
                    break;
                }
                case 3:{
                    map.put("title","学习目标");
                    map.put("text",CheckUtil.getString(courseMap, "requireAsk"));
                    break;
                }
            }
            // Rows are added in index order, so row i ends up at position i.
            itemList.add(i,map);
        }

        adapter = new LessonDetailsAFragmentAdapter(getContext(),itemList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFirstUserVisible() {
        logger.i("LessonDetailsAFragment : onFirstUserVisible");
    }

    @Override
    protected void onUserVisible() {
        logger.i("LessonDetailsAFragment : onUserVisible");
    }

    @Override
    protected void onUserInvisible() {
        logger.i("LessonDetailsAFragment : onUserInvisible");
    }

    @Override
    protected void DetoryViewAndThing() {
        logger.i("LessonDetailsAFragment : DetoryViewAndThing");
        // Requires initData to have created the adapter, since adapter is only assigned there.
        adapter.dataList.clear();
    }


}
