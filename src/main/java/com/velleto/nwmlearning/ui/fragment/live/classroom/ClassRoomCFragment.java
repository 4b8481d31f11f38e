/*
 * Shows a paged list of comments for one live course and lets the user post a new comment or reply
 * to an existing one. Loading goes through initServices, which posts the course id and current
 * page number and passes a successful body to renderComments. renderComments records whether the
 * server reports a last page and hands the rows to the adapter with the page number.
 * Pull-to-refresh and first display reset to page 1, while pull-up loading advances the page until
 * lastPage is set. The send button chooses uploadComment or uploadReply by the isReplying flag,
 * which the adapter's reply callback sets along with replyTarget, and a successful post reloads
 * page 1.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
 * Acts as its own refresh, load-more and adapter reply listener, so list and talk bar events all
 * come back to this instance and its shared paging and reply state.
 */
public class ClassRoomCFragment extends BaseLazyFragment
        implements SwipeRefreshLayout.OnRefreshListener, ClassRoomBFragmentAdapter.ReturnClickCallBack, PullUpSwipeRefreshLayout.OnLoadListener {
    //界面控件
    private PullUpSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ClassRoomBFragmentAdapter commentAdapter;
    private TalkBarLayout_NoneTalk talkBar;
    private RelativeLayout loadProgressLayout;

    /**
     * Backing list given to the adapter at construction; new rows reach the adapter through
     * upAdapter, never by adding to this list here.
     */
    private List<Map<String, Object>> commentList = new ArrayList<>();
    /**
     * Read from the fragment arguments in initData and sent with every list and comment request.
     */
    String courseId;
    /**
     * 1-based page to request next; onLoad increments it before requesting, and the failure
     * branches step it back so a failed load-more can be retried for the same page.
     */
    int pageNumber = 1;
    /**
     * Set from the server's data.lastPage in renderComments; while true, onLoad stops asking for
     * more pages.
     */
    Boolean lastPage = false;
    /**
     * Comment row chosen through the adapter's reply callback; uploadReply reads its courseId and
     * id fields.
     */
    Map<String, Object> replyTarget = new HashMap<>();
    /**
     * Decides which request the send button makes; it is cleared only after a successful reply.
     */
    Boolean isReplying = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_classroom_fragment_c;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        refreshLayout = (PullUpSwipeRefreshLayout) view.findViewById(R.id.pullUpSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        talkBar = (TalkBarLayout_NoneTalk) view.findViewById(R.id.live_classroom_fragment_c_talkbar);
        talkBar.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发布评论
                String str = talkBar.etInputMessage.getText().toString().trim();
                // Input is trimmed, so a message of only spaces sends nothing and leaves the
                // keyboard open.
                if (!str.equals("")) {
                    if (!isReplying)
                        uploadComment(talkBar.etInputMessage.getText().toString().trim());
                    else
                        uploadReply(replyTarget, talkBar.etInputMessage.getText().toString().trim());

                    // The keyboard closes as soon as the request is queued, before the server
                    // answers.
                    talkBar.closeKeyBoard();
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.listview);
        // The colour is ARGB, so 0xFFD2D2D2 is a fully opaque light grey.
        listView.setDivider(new ColorDrawable(0xFFD2D2D2));
        listView.setDividerHeight(2);
        // The adapter shares commentList with this fragment; reply taps come back through
        // RetrunClickListener, registered on the next line.
        commentAdapter = new ClassRoomBFragmentAdapter(getContext(), ClassRoomCFragment.class, true, commentList);
        commentAdapter.OnRetrunClickListener(ClassRoomCFragment.this);
        listView.setAdapter(commentAdapter);
        // The list stays hidden behind the progress layout until the first response or error in
        // initServices swaps the two.
        listView.setVisibility(View.GONE);
        loadProgressLayout = (RelativeLayout) view.findViewById(R.id.rtly_loadprogress);
        loadProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        Bundle b = getArguments();
        // Expects the arguments bundle to be set and to hold courseId; getArguments returns null
        // when no arguments were given.
        courseId = b.getString("courseId");
    }

    @Override
    protected void onFirstUserVisible() {
        logger.i("ClassRoomCFragment : onFirstUserVisible");
        // Resetting paging here makes the first load start at page 1 whatever state the fields
        // hold.
        pageNumber = 1;
        lastPage = false;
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
        MobclickAgent.onPageStart("ClassRoomCFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassRoomCFragment");
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    public void onLoad() {
        // Example: after page 2 loads with lastPage false, a pull-up sets pageNumber to 3 and
        // requests it; once lastPage is true the loading indicator is simply cleared.
        if (!lastPage) {
            pageNumber++;
            initServices();
        } else {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // Same reset as onFirstUserVisible; the adapter then receives pageNumber 1 together with
        // the fresh rows.
        pageNumber = 1;
        lastPage = false;
        initServices();
    }

    private void initServices() {
        // Cancelling by this tag drops any in-flight list request so only the newest list response
        // is delivered; the same tag is set on the new request below.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomCFragment");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getLiveClassroomCommentURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomCFragment : " + response);
                        // Every response, good or bad, ends both spinners and shows the list, so
                        // the screen is never left in a loading state.
                        loadProgressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setLoading(false);
                        // An "Error:null" body counts as failure; rolling the page back means, for
                        // example, a failed page 3 leaves pageNumber at 2 and the next pull-up
                        // asks for page 3 again.
                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                            if (pageNumber > 1) pageNumber--;
                            return;
                        }
                        Map<String, Object> map = Converter.string2Map(response);
                        int code = CheckUtil.getInt1(map, "code");
                        // Only code 1 counts as success; any other value shows the server's
                        // message.
                        if (code == 1) {
                            renderComments(response);
                        } else {
                        /*如果请求失败*/
                            showToast("获取数据失败：" + CheckUtil.getString(map, "message"));
                            if (pageNumber > 1) pageNumber--;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
                // Same rollback as the response failures, never going below 1.
                if (pageNumber > 1) pageNumber--;
                loadProgressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Session credentials are read from stored preferences on each request and passed
                // through CheckUtil.reform.
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("courseId", courseId);
                params.put("pageNumber", String.valueOf(pageNumber));
                return params;
            }
        };

        stringRequest.setTag("ClassRoomCFragment");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Parses the body twice, once for data.lastPage and once for data.list.
     */
    private void renderComments(String response) {
        //更新记录是否是最后一页
        try {
            // Any failure reading data or lastPage marks the list as finished, so load-more stops
            // instead of asking for pages that may not exist.
            Map<String, Object> temMap = Converter.string2Map(CheckUtil.getString(Converter.string2Map(response), "data"));
            lastPage = Converter.object2Boolean(temMap.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }

        Map<String, Object> responseHashMap = Converter.string2Map(response);

        String data = CheckUtil.getString(responseHashMap, "data");
        Map<String, Object> dataMap = Converter.string2Map(data);

        String list = CheckUtil.getString(dataMap, "list");

        List<Map<String, Object>> listMap = Converter.string2ListMap(list);
        // An empty or missing list leaves the adapter untouched, so the rows already shown stay on
        // screen.
        if (listMap != null && listMap.size() > 0) {
            commentAdapter.upAdapter(listMap, pageNumber);
        }
    }

    private void uploadComment(final String content) {
        // Uses its own tag, so posting a comment does not cancel a list load, and a second post
        // cancels a pending one.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomCFragment:upLoadComment()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getUploadLiveClassroomComment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomCFragment : upLoadComment = " + response);
                        // Any body beginning with "Error" counts as failure, not just the exact
                        // "Error:null" string.
                        if (response.equals("Error:null")||response.startsWith("Error")) {
                            showToast("评论失败");
                            return;
                        }
                        Map<String, Object> responseMap = Converter.string2Map(response);

                        // A body without a code key is reported as a failed comment rather than
                        // read further.
                        if (responseMap.containsKey("code")){
                            int code = Converter.object2Integer(responseMap.get("code"));
                            if (code == 1) {
                                showToast("评论成功");
                                talkBar.etInputMessage.setText("");
                                // On success the input is cleared and page 1 reloaded so the new
                                // comment shows in the list.
                                pageNumber = 1;
                                initServices();
                            } else {
                                // For any code other than 1 the server's message text is shown as
                                // the toast.
                                showToast(responseMap.get("message").toString());
                            }
                        }else {
                            showToast("评论失败");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("评论失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // userId repeats the stored _userId as the author of the comment.
                params.put("userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("courseId", courseId);
                params.put("contents", content);
                return params;
            }
        };

        stringRequest.setTag("ClassRoomCFragment:upLoadComment()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }

    @Override
    public void RetrunClickListener(Map<String, Object> map) {
        logger.i("RetrunClickListener = " + map.toString());
        /*回复*/
        replyTarget = map;
        talkBar.etInputMessage.setHint("回复  " + map.get("realname").toString()+":");
        talkBar.etInputMessage.setText("");
        talkBar.openKeyBoard();
        // isReplying stays true until a reply succeeds, so later sends keep going to this same
        // target.
        isReplying = true;
    }

    private void uploadReply(final Map<String, Object> replyTarget, final String contents) {
        // Separate tag from both the list and comment requests, so a reply cancels only an earlier
        // pending reply.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("ClassRoomCFragment:upLoadCommentReturn()");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiClient.getUploadCommentLiveReturnURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        logger.i("ClassRoomCFragment : upLoadCommentReturn = " + response);
                        if (response.equals("Error:null")) {
                            showToast("回复失败");
                            return;
                        }
                        Map<String, Object> responseMap = Converter.string2Map(response);
                        int code = CheckUtil.getInt1(responseMap, "code");
                        if (code == 1) {
                            showToast("回复成功");
                            talkBar.etInputMessage.setText("");
                            // Clearing the hint and the flag returns the talk bar to posting
                            // top-level comments.
                            talkBar.etInputMessage.setHint("");
                            isReplying=false;
                            pageNumber = 1;
                            initServices();
                        } else {
                            showToast("回复失败" + CheckUtil.getString(responseMap, "message"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("回复失败，请检查网络是否连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // courseId comes from the target row, not the fragment's courseId field, and pid
                // is the target row's id, linking the reply to its parent comment.
                params.put("courseId", CheckUtil.reform(replyTarget.get("courseId")));
                params.put("userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("pid", CheckUtil.reform(replyTarget.get("id")));
                params.put("contents", contents);
                return params;
            }
        };

        stringRequest.setTag("ClassRoomCFragment:upLoadCommentReturn()");
        NwMLearningApplication.getInstance().getRequestQueue().add(stringRequest);
    }
}
