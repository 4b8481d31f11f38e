/*
 * Shows a lesson's coursewares followed by its test papers in one list, and opens the matching
 * screen when a row is tapped. Each onResume sends a POST for coursewares. Whatever that request's
 * outcome, its listener then posts a second request for test papers, passing the raw courseware
 * response or the FAIL marker as state. The second request's outcome decides the other argument to
 * showList, which merges both lists into itemList and rebuilds the adapter. Test-paper rows carry
 * a "testPaper" key, so CoursewareClickListener routes them to the web view, while courseware rows
 * are routed by wareType.
 */
package com.velleto.nwmlearning.ui.fragment.tinylesson.lessondetails;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.velleto.nwmlearning.adapter.LessonDetailsBFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.activity.PdfWebView;
import com.velleto.nwmlearning.ui.activity.VideoActivity;
import com.velleto.nwmlearning.ui.activity.WebViewActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningDFragment;
import com.velleto.nwmlearning.ui.fragment.main.MainDFragment;
import com.velleto.nwmlearning.utils.AppUtil;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonDetailsBFragment extends BaseLazyFragment {

    /**
     * This is the screen that opened this fragment, read in initData. It is handed to the adapter
     * and to the activities that are launched. A CollegeDetailsActivity value is replaced by
     * SchoolMatesDetailsActivity.
     */
    private Class<?> fromClass;

    private ListView listView;
    private LinearLayout loadProgress;

    Map<String,Object> courseMap= new HashMap<>();
    private List<Map<String,Object>> itemList = new ArrayList<>();

    private LessonDetailsBFragmentAdapter adapter;

    /**
     * These name the external app and activity launched for wareType 4 rows. If that package is
     * not installed, the dialog offers downloadUrl instead.
     */
    final String packageName = "com.velleto.nw";
    final String activityClassName = "org.cocos2dx.cpp.AppActivity";
    private String downloadUrl = "https://beta.bugly.qq.com/gpvv";

    @Override
    protected int getContentViewLayoutID() {
        logger.i("LessonDetailsBFragment : getContentViewLayoutID");
        return R.layout.tinylesson_lessondetails_fragment_b;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        logger.i("LessonDetailsBFragment : initViewsAndEvents");

        listView = (ListView)view.findViewById(R.id.lv_lessondetails_fragment_b);
        listView.setOnItemClickListener(new CoursewareClickListener());

        loadProgress = (LinearLayout)view.findViewById(R.id.lnyt_loadprogress);

        // The list stays hidden behind the progress view until one of the request callbacks swaps
        // them.
        listView.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        courseMap = (Map<String, Object>) getArguments().getSerializable("courseMap");
        fromClass = (Class<?>) getArguments().getSerializable("fromClass");
        // 来自CollegeDetailsActivity时，fromClass改为SchoolMatesDetailsActivity
        if(fromClass==CollegeDetailsActivity.class){
            fromClass = SchoolMatesDetailsActivity.class;
        }

        logger.i("LessonDetailsBFragment : dataMap111 = "+courseMap.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonDetailsBFragment");
    }

    @Override
    protected void onFirstUserVisible() {
        logger.i("LessonDetailsBFragment : onFirstUserVisible");
    }

    @Override
    protected void onUserVisible() {
        logger.i("LessonDetailsBFragment : onUserVisible");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("LessonDetailsBFragment : onResume");

        // The request is sent on every resume, so returning to this fragment reloads both lists.
        initServices();
        MobclickAgent.onPageStart("LessonDetailsBFragment");
    }

    @Override
    protected void onUserInvisible() {
        logger.i("LessonDetailsBFragment : onUserInvisible");
    }

    @Override
    protected void DetoryViewAndThing() {
        logger.i("LessonDetailsBFragment : DetoryViewAndThing");
    }

    private void initServices(){
        // Cancels a still-pending courseware request carrying the same tag, which is set before
        // the request is queued, so repeated resumes do not stack requests.
        mRequestQueue.cancelAll("LessonDetailsBFragment");

        StringRequest request=new StringRequest(Request.Method.POST, ApiClient.getFindCoursewareByLessonIdURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("LessonDetailsBFragment : "+response);
                        /**
                         * 获取课件接口结束
                         */
                        listView.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.GONE);
                        // The literal "Error:null" response is treated like a non-1 code: test
                        // papers are still loaded, with coursewares marked as failed.
                        if(response.equals("Error:null")){
                            /**
                             * 获取试卷接口
                             */
                            loadTestPaper(WhichList.FAIL);
                        }else {
                            Map<String, Object> map = Converter.string2Map(response);
                            if (CheckUtil.getInt1(map, "code") == 1) {

                                // The whole courseware response string becomes the state, and
                                // showList parses it later.
                                loadTestPaper(response);

                            } else {
                                /**
                                 * 获取试卷接口
                                 */
                                loadTestPaper(WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure on coursewares still goes on to request test papers,
                        // so the list can show papers alone.
                        loadTestPaper(WhichList.FAIL);
                    }
                }
        ){
            // Sends the user id and token from preferences and the course id from courseMap. The
            // test-paper request sends the same parameters.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                map.put("_token",CheckUtil.reform(mPrefHelper.read("_token")));
                map.put("courseId",CheckUtil.getString(courseMap,"id"));
                return map;
            }
        };

        request.setTag("LessonDetailsBFragment");
        mRequestQueue.add(request);
    }

    /**
     * 加载试卷数据
     */
    private void loadTestPaper(String state){
        // This tag differs from the courseware tag, so the call cancels only a pending test-paper
        // request.
        mRequestQueue.cancelAll("LessonDetailsBFragment:getTestPaperRequestData()");

        StringRequest request=new StringRequest(Request.Method.POST,
                ApiClient.getFindPaperByLessonId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("LessonDetailsBFragment : getTestPaperRequestData = "+ response);
                        /**
                         * 获取试卷结束
                         */
                        listView.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.GONE);
                        if(response.equals("Error:null")){
                            // If state is FAIL, both requests failed and a general message is
                            // shown. Otherwise only the papers failed, and the coursewares from
                            // state are still listed.
                            if(state.equals(WhichList.FAIL)) showToast("获取数据失败");
                            else showToast("获取试卷失败");
                            showList(state, WhichList.FAIL);
                        }else{
                            Map<String, Object> map = Converter.string2Map(response);
                            if (CheckUtil.getInt1(map, "code") == 1) {
                                // For example, if both requests succeed, this becomes
                                // showList(coursewareJson, paperJson) and both lists appear.
                                showList(state, response);
                            } else {
                                if(state.equals(WhichList.FAIL)) showToast("获取数据失败");
                                else showToast("获取试题失败");
                                showList(state, WhichList.FAIL);
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text follows the same rule as above: a general message if
                        // coursewares also failed, and a paper-specific one otherwise.
                        if(state.equals(WhichList.FAIL)) showToast("获取数据失败，请检查网络是否连接");
                        else showToast("获取试题失败，请检查网络是否连接");
                        listView.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.GONE);
                        showList(state, WhichList.FAIL);
                    }
                }
        ){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("_userId", CheckUtil.reform(mPrefHelper.read("_userId")));
                map.put("_token",CheckUtil.reform(mPrefHelper.read("_token")));
                map.put("courseId",CheckUtil.getString(courseMap,"id"));
                return map;
            }
        };

        request.setTag("LessonDetailsBFragment:getTestPaperRequestData()");
        mRequestQueue.add(request);
    }

    /**
     * 传入参数：
     * @param coursewareJson 课件的Json字符串
     * @param testPaperJson 测试题的Json字符串
     * 给listView装载Item数据
     */
    private void showList(String coursewareJson, String testPaperJson){

        // Clearing first makes a reload triggered by a resume replace the rows instead of
        // appending duplicates.
        if(itemList.size()>0){
            itemList.clear();
        }
        List<Map<String,Object>> coursewareList = new ArrayList<>();
        List<Map<String,Object>> testPaperList = new ArrayList<>();

        // Each JSON string is unwrapped as response → "data" → "list". Passing the FAIL marker
        // skips parsing and leaves that list empty.
        if(!coursewareJson.equals(WhichList.FAIL)) coursewareList = Converter.string2ListMap(CheckUtil
                .getString(Converter.string2Map(
                        CheckUtil.getString(Converter.string2Map(coursewareJson), "data"))
                        , "list"));
        if(!testPaperJson.equals(WhichList.FAIL)) {
            testPaperList = Converter.string2ListMap(CheckUtil
                    .getString(Converter.string2Map(
                            CheckUtil.getString(Converter.string2Map(testPaperJson), "data"))
                            , "list"));
            if(testPaperList!=null && testPaperList.size()>0){
                for(int i=0;i<testPaperList.size();i++){
                    // Marks each test-paper row with testPaper = TEXT_PAGER (1). The click
                    // listener only checks whether the key is present.
                    testPaperList.get(i).put("testPaper",WhichList.TEXT_PAGER);
                }
            }
        }

        // Coursewares go first and papers after. With 3 coursewares and 2 papers, positions 0–2
        // are coursewares and positions 3–4 are papers.
        if(coursewareList!=null && coursewareList.size()>0){
            itemList.addAll(coursewareList);
        }

        if(testPaperList!=null && testPaperList.size()>0){
            itemList.addAll(testPaperList);
        }

        // A new adapter is built from the rebuilt itemList each time the list is shown.
        adapter = new LessonDetailsBFragmentAdapter(getContext(),fromClass,itemList);
        listView.setAdapter(adapter);
    }

    //带标题的对话框
    private void notifyFirstUserVisible(){
        // This dialog is shown only for a wareType 4 row whose package is not installed.
        // Confirming it opens downloadUrl.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());//创建消息对话框
        builder.setTitle("提示") ;//对话框标题
        builder.setMessage("是否去下载游戏?");//对话框信息
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The chooser is started only if some activity can view the URI; otherwise
                // confirming does nothing beyond closing the dialog.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 判断是课件还是测试题的接口常量
     */
    public interface WhichList{
        /**
         * FAIL is the marker passed in place of a JSON string and is compared with equals.
         * TEXT_PAGER is the value stored under "testPaper".
         */
        int COURSEWARE=0;
        int TEXT_PAGER=1;
        String SUCCEED = "succeed";
        String FAIL = "fail";
    }

    class CoursewareClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The returned map gets trainId and courseId added from courseMap before it is bundled
            // as "data".
            Map<String,Object> itemMap= (Map<String, Object>) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            logger.i("LessonDetailsBFragment : itemMap = "+itemMap.toString());
            itemMap.put("trainId",CheckUtil.getString(courseMap,"trainId"));
            itemMap.put("courseId",CheckUtil.getString(courseMap,"id"));

            bundle.putSerializable("data", (Serializable) itemMap);
            // Test-paper rows are recognised by the "testPaper" key added in showList. They always
            // open the web view with MainDFragment as fromClass.
            if(itemList.get(position).containsKey("testPaper")){
                /**
                 * 如果点击的是测试题，则fromClass为MainDFragment
                 */
                logger.i("web : dianjile");
                bundle.putSerializable("fromClass", MainDFragment.class);
                startActivity(WebViewActivity.class,bundle);
            }else {
                bundle.putSerializable("fromClass", fromClass);
                // Courseware rows are routed by wareType: 2 opens video, 4 launches the external
                // app, 5 opens the PDF viewer, and anything else opens the web view.
                if (CheckUtil.getInt1(itemMap,"wareType") == 2) {
                    startActivity(VideoActivity.class, bundle);
                }else if(CheckUtil.getInt1(itemMap,"wareType") == 4){
                    if (AppUtil.isPkgInstalled(getActivity(), packageName)) {
                    /*
                    跳转到指定包名
                     */
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName( packageName, activityClassName);
                        intent.setComponent(cn);

                        String userName = (String) mPrefHelper.read("userName");
                        // The casts require _userId to be stored as an Integer and _token as a
                        // String. The token must also be non-null for the replace below.
                        int userId = (int) mPrefHelper.read("_userId");
                        String userToken = (String) mPrefHelper.read("_token");

                        // Plus signs are written as %2B, because in form-URL decoding a bare '+'
                        // becomes a space.
                        String userTokenNew = userToken.replace("+","%2B");

                        intent.putExtra("TOKEN",userTokenNew);
                        intent.putExtra("USERID",userId);
                        intent.putExtra("USERNAME",userName);

                        startActivity(intent);
                    } else {
                        //如果没有安装，提示下载。

                        notifyFirstUserVisible();


                    }
                }else if (CheckUtil.getInt1(itemMap,"wareType") == 5){
                    // PDF rows and plain web rows pass this fragment's class as fromClass,
                    // overriding the value set above.
                    bundle.putSerializable("fromClass", LessonDetailsBFragment.class);
                    startActivity(PdfWebView.class,bundle);
                }else{
                    logger.i("web : 点击了 = "+fromClass);
                    bundle.putSerializable("fromClass", LessonDetailsBFragment.class);
                    // The test uses the fragment's original fromClass, not the bundle value. Only
                    // rows opened from MainDFragment or LearningDFragment get urlIsInContent = 1.
                    if(fromClass==MainDFragment.class||fromClass==LearningDFragment.class){
                        bundle.putInt("urlIsInContent",1);
                    }

                    startActivity(WebViewActivity.class,bundle);
                }
            }
        }
    }

}
