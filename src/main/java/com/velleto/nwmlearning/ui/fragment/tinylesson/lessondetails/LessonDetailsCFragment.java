/*
 * Loads the current course's recommended lessons once, the first time the fragment becomes visible
 * to the user, and lists them beneath a placeholder first row. initData reads courseMap from the
 * arguments. onFirstUserVisible posts the request through the application's shared queue. On a
 * code-1 response, showLessons rebuilds itemList as a marker map at position 0 followed by the
 * parsed lessons. Tapping any row except the first opens a new LessonDetailsActivity for that
 * lesson and finishes the current one.
 */
package com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.LessonDetailsCFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.activity.tinylesson.LessonDetailsActivity;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonDetailsCFragment extends BaseLazyFragment{

    ListView listView;
    LinearLayout loadProgress;

    List<Map<String, Object>> itemList = new ArrayList<>();
    Map<String,Object> courseMap= new HashMap<>();

    LessonDetailsCFragmentAdapter adapter ;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.tinylesson_lessondetails_fragment_c;
    }

    @Override
    protected void initViewsAndEvents(View view) {

        listView = (ListView)view.findViewById(R.id.lv_lessondetails_listview);
        listView.setOnItemClickListener(new RecommendClickListener());

        loadProgress = (LinearLayout)view.findViewById(R.id.lnyt_loadprogress);

        // The progress view stays up until the response or error callback hides it.
        listView.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        courseMap = (Map<String, Object>) getArguments().getSerializable("courseMap");
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading happens only here; onUserVisible is empty, so later visits do not refresh the
        // list.
        initServices();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LessonDetailsCFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonDetailsCFragment");
    }

    @Override
    protected void DetoryViewAndThing() {

    }


    private void initServices(){

        // Cancels any pending request with this fragment's tag before queueing a new one.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LessonDetailsCFragment");
        StringRequest request=new StringRequest(Request.Method.POST,ApiClient.getFindRecommendLessonByIdURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("LessonDetailsCFragment : "+response);
                        listView.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.GONE);
                        // On "Error:null" only a toast is shown. The list stays empty, but the
                        // progress view is still hidden.
                        if(response.equals("Error:null")){
                            showToast("数据获取失败");
                        }else {
                            Map<String, Object> map = Converter.string2Map(response);
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                showLessons(response);
                            } else {
                                // A non-1 code shows the server's "message" field in the toast.
                                showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("获取数据失败，请检查网络是否连接");
                        listView.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.GONE);
                    }
                }
        ){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // courseMap must contain "id", because toString is called on it directly.
                map.put("courseId",courseMap.get("id").toString());
                return map;
            }
        };

        request.setTag("LessonDetailsCFragment");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private void showLessons(String response){

        // Clears previous rows so that a second load does not append duplicates.
        if(itemList.size()!=0){
            itemList.clear();
        }
        // The lessons are read from response → "data" → "list".
        List<Map<String,Object>> list = Converter.string2ListMap(CheckUtil.getString(Converter.string2Map(
                CheckUtil.getString(Converter.string2Map(response), "data")), "list"));

        // A null or empty list leaves the adapter unset, so nothing is shown.
        if(list!=null && list.size()>0){
            Map<String, Object> map = new HashMap<String, Object>();
            // The position-0 map holds only a marker entry, not lesson data, which is why the
            // click listener ignores position 0. With 3 lessons the list has 4 rows, and the
            // lessons sit at positions 1–3.
            map.put("我是第一个Item","0");
            itemList.add(0,map);
            for (int i = 0; i < list.size(); i++) {
                itemList.add(itemList.size(),list.get(i));
            }
            adapter=new LessonDetailsCFragmentAdapter(getContext(),itemList);
            listView.setAdapter(adapter);
        }
    }


    /**
     * 点击监听
     */
    class RecommendClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the placeholder row added in showLessons.
            if(position!=0){
                Map<String,Object> itemMap= (Map<String, Object>) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) itemMap);
                // Starts a fresh details screen for the tapped lesson, then finishes the host.
                // This requires the fragment to be hosted by a LessonDetailsActivity, because of
                // the cast on the next line.
                startActivity(LessonDetailsActivity.class,bundle);
                ((LessonDetailsActivity)getActivity()).finish();
            }
        }
    }

}
