/*
 * Shows the question list of a live classroom course and lets the user post a new question or
 * answer an existing one from the input bar. The list is paged: pull-down refresh and a successful
 * post both restart at page 1, and pull-up loading moves to the next page until the server reports
 * the last one. Tapping the reply control in a row calls RetrunClickListener, which stores that
 * row as replyTarget and sets isReplying. Until a reply succeeds, the send button then posts a
 * reply instead of a question. Each kind of request has its own Volley tag, so a new list load
 * cancels only an older list load and never a pending post.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ClassRoomBFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseLazyFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播 - 课堂 - 提问
 */

public class ClassRoomBFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener,
    ClassRoomBFragmentAdapter.ReturnClickCallBack, PullUpSwipeRefreshLayout.OnLoadListener{

    //参数 ：
    String courseId;

    private PullUpSwipeRefreshLayout refreshLayout;
    private TalkBarLayout_NoneTalk talkBar;//提问栏
    private ListView listView;
    private ClassRoomBFragmentAdapter adapter;

    private RelativeLayout loadProgressLayout;//加载时的进度条
    //列表数据
    private List<Map<String,Object>> dataList = new ArrayList<>();

    //页码
    int page = 1;
    //服务器是否返回最后一页
    Boolean isLastPage = false;
    //判断是否为在回复某个人的提问
    Map<String,Object> replyTarget = new HashMap();
    /**
     * Set by RetrunClickListener and cleared only after a reply succeeds; while it is true, the
     * send button posts to replyTarget.
     */
    Boolean isReplying = false;
    //判断是否是作者
    Boolean isAuthor = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_classroom_fragment_b;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        refreshLayout = (PullUpSwipeRefreshLayout) rootView.findViewById(R.id.pullUpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        talkBar = (TalkBarLayout_NoneTalk) rootView.findViewById(R.id.live_classroom_fragment_b_talkbar);
        //点击发送消息
        talkBar.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有文字
                if(! talkBar.etInputMessage.getText().toString().trim().equals("")) {

                    // Blank or whitespace-only input was already rejected above; the trimmed text
                    // goes to a reply when isReplying is set, and otherwise to a new question.
                    if (! isReplying) {
                        //发布一个提问
                        uploadQuestion(talkBar.etInputMessage.getText().toString().trim());
                    } else {
                        //回复一个消息
                        uploadReply(replyTarget, talkBar.etInputMessage.getText().toString().trim());
                    }
                    // The keyboard closes as soon as the post is queued, before any response; the
                    // text stays in the field until the post succeeds.
                    talkBar.closeKeyBoard();

                }
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(0xffd2d2d2));
        // The divider height here is 2 raw pixels, not a dp value, drawn in a light grey.
        listView.setDividerHeight(2);
        //预先隐藏列表
        listView.setVisibility(View.GONE);

        loadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rtly_loadprogress);
        loadProgressLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {

        //获取 ClassRoomFragment 中的数据
        courseId = getArguments().getString("courseId");
        //判断是否为主讲人或者老师，若非则为普通听课用户
        int authorId = getArguments().getInt("authorId");
        // courseId, authorId and teacherId are read from the fragment arguments, so whoever
        // creates this fragment must set them; getArguments() returns null otherwise.
        int teacherId = getArguments().getInt("teacherId");
        int userId = NwMLearningApplication.getInstance().getPrefHelper().read("_userId").hashCode();
        // isAuthor is decided once here and passed to the adapter's constructor; nothing in this
        // class changes it later.
        if(userId == authorId || userId == teacherId)
            isAuthor = true;
        else
            isAuthor = false;


        adapter = new ClassRoomBFragmentAdapter(getContext(), ClassRoomBFragment.class,isAuthor, dataList);
        // Registers this fragment so that the adapter's reply control reaches RetrunClickListener.
        adapter.OnRetrunClickListener(this);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onFirstUserVisible() {
        logger.i("ClassRoomBFragment : onFirstUserVisible");

        // No cache is read here: the first visible load always fetches page 1 from the network.
        page = 1;
        isLastPage = false;

        //获取新数据
        initServices();

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面统计
        MobclickAgent.onPageStart("ClassRoomBFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //页面统计
        MobclickAgent.onPageEnd("ClassRoomBFragment");
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    public void onLoad() {
        //下一页
        if (!isLastPage) {
            // Example: after page 1 with lastPage false, page becomes 2 and pageNumber 2 is sent;
            // a failure in either callback sets page back to 1.
            page += 1;
            initServices();
        }
        //没有下一页
        else{
            // Once the last page is reached, a pull-up only stops the loading indicator.
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Refresh clears isLastPage so that paging can continue again after a previous last page.
        isLastPage = false;
        initServices();
    }


    /**
     * 初始化 网络请求
     */
    private void initServices() {
        // Only earlier list loads are cancelled; question and reply posts use other tags and keep
        // running.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomBFragment");
        StringRequest sRequest = new StringRequest(Request.Method.POST,
                ApiClient.getLiveClassroomQuestionURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomBFragment : " + response);
                        loadProgressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);

                        //判断返回数据
                        if(response.equals("Error:null")){
                            showToast("获取数据失败");
                            // Rolls back the increment from onLoad so the same page is retried;
                            // page 1 stays 1.
                            if (page > 1) {
                                page -= 1;
                            }
                        }
                        else{
                            Map<String,Object> responseMap = Converter.string2Map(response);
                            // Only code 1 counts as success; any other code shows the server's
                            // message and rolls the page back.
                            if(CheckUtil.getInt1(responseMap,"code") == 1) {

                                //显示提问列表
                                showQuestions(response);

                            } else {
                                //返回请求错误信息
                                showToast("获取数据失败：" + CheckUtil.getString(responseMap,"message"));
                                if (page > 1) {
                                    page -= 1;
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("获取数据失败，请检查网络是否连接");
                        if (page > 1) {
                            page -= 1;
                        }
                        loadProgressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //请求参数
                //courseId,pageNumber
                Map<String, String> params = new HashMap<>();
                // 添加参数
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                params.put("courseId",courseId);
                // getParams runs when Volley builds the body, so pageNumber reflects page at send
                // time, and courseId must already be set by initData.
                params.put("pageNumber",String.valueOf(page));

                return params;
            }
        };
        sRequest.setTag("ClassRoomBFragment");
        //添加请求到 RequestQueue
        NwMLearningApplication.getInstance().getRequestQueue().add(sRequest);

    }


    /**
     * 显示列表
     * @param result
     */
    private void showQuestions(String result){


        //获取是否是最后一页
        try {
            // Walks result, then data, then lastPage, each parsed from its string form; for
            // example {"data":{"lastPage":true,"list":[...]}} gives true.
            isLastPage = Converter.object2Boolean(
                    Converter.string2Map(CheckUtil.getString(Converter.string2Map(
                            result), "data"))
                            .get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure is treated as the last page, which stops further pull-up loads.
            isLastPage = true;
        }

        //获取提问列表的数据
        String list = CheckUtil.getString(Converter.string2Map(CheckUtil
                .getString(Converter.string2Map(result), "data")), "list");

        // A null parse result leaves the adapter as it is, even on page 1.
        List<Map<String, Object>> data = Converter.string2ListMap(list);
        //更新列表数据
        if (data != null && (data.size() > 0 || page == 1)){
            // An empty later page leaves the current questions as they are; an empty first page clears them.
            adapter.upAdapter(data,page);
        }


    }

    /**
     * Posts the typed text as a new question for courseId; on success it clears the input and
     * reloads the list from page 1.
     */
    private void uploadQuestion(final String content){
        // Only an earlier question post with this tag is cancelled, so list loads and replies are
        // not affected.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomBFragment:upLoadQuestions()");
        StringRequest sRequest = new StringRequest(Request.Method.POST, ApiClient.getUploadLiveClassroomQuestions(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomBFragment : upLoadQuestions = " + response);
                        //判断返回数据
                        if(response.equals("Error:null")){
                            showToast("提问失败");
                        }
                        else{
                            Map<String,Object> responseMap = Converter.string2Map(response);
                            if(CheckUtil.getInt1(responseMap, "code") == 1) {

                                showToast("提问成功");
                                // The input is cleared only on success; after a failure the text
                                // stays so it can be sent again.
                                talkBar.etInputMessage.setText("");

                                //获取数据
                                page = 1;
                                // isLastPage is not reset here; showQuestions sets it again from
                                // the reloaded first page.
                                initServices();

                            } else {
                                //返回请求错误信息
                                showToast("提问失败：" + CheckUtil.getString(responseMap, "message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("提问失败，请检查网络是否连接");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //请求参数
                // userId, courseId, contents
                Map<String, String> params = new HashMap<>();
                // 添加参数
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                // userId repeats the stored _userId as a separate field that this endpoint
                // receives.
                params.put("userId",CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("courseId",courseId);
                params.put("contents", content);
                return params;
            }
        };
        sRequest.setTag("ClassRoomBFragment:upLoadQuestions()");
        //添加请求到 RequestQueue
        NwMLearningApplication.getInstance().getRequestQueue().add(sRequest);
    }

    /**
     * Called by the adapter with the tapped question's row map; the row must hold realname, read
     * here, and courseId and id, read by uploadReply.
     */
    @Override
    public void RetrunClickListener(Map<String, Object> data) {
        logger.i("RetrunClickListener = " + data.toString());
        //回复这个人
        replyTarget = data;
        talkBar.etInputMessage.setHint("回复  " + data.get("realname").toString() + ":" );
        // Text typed before is cleared so that the field holds only the reply.
        talkBar.etInputMessage.setText("");
        talkBar.openKeyBoard();

        // From now on the send button goes to uploadReply; a failed reply keeps both this mode and
        // replyTarget.
        isReplying = true;
    }

    /**
     * target is the row stored by RetrunClickListener, so the reply goes to that question even if
     * another row is tapped while the request is pending.
     */
    private void uploadReply(final Map<String, Object> target, final String content){
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomBFragment:upLoadQuestionsReturn()");
        StringRequest sRequest = new StringRequest(Request.Method.POST, ApiClient.getUploadLiveClassroomQuestionsReturn(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomBFragment : upLoadQuestionsReturn = " + response);
                        //判断返回数据
                        if(response.equals("Error:null")){
                            showToast("回复失败");
                        }
                        else{
                            Map<String,Object> responseMap = Converter.string2Map(response);
                            if(CheckUtil.getInt1(responseMap, "code") == 1) {

                                showToast("回复成功");
                                talkBar.etInputMessage.setText("");
                                talkBar.etInputMessage.setHint("");
                                // Leaving reply mode means the next send posts a new question
                                // again.
                                isReplying = false;

                                //获取数据
                                page = 1;
                                // Reloads from page 1, as after a new question, so the reply shows
                                // in the list.
                                initServices();

                            } else {
                                //返回请求错误信息
                                showToast("回复失败" + CheckUtil.getString(responseMap, "message"));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("回复失败，请检查网络是否连接");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //请求参数
                // courseId, questionId, contents
                Map<String, String> params = new HashMap<>();
                // 添加参数
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                // courseId is taken from the answered row, not from the fragment's courseId field.
                params.put("courseId", CheckUtil.reform(target.get("courseId")));
                // questionId is the id field of the row being answered.
                params.put("questionId",CheckUtil.reform(target.get("id")));
                params.put("contents", content);
                return params;
            }
        };
        sRequest.setTag("ClassRoomBFragment:upLoadQuestionsReturn()");
        //添加请求到 RequestQueue
        NwMLearningApplication.getInstance().getRequestQueue().add(sRequest);
    }
}
