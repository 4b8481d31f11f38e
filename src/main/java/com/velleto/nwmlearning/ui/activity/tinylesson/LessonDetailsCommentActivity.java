/*
 * Shows a paged list of comments for one course, training or activity, and lets the user post a
 * comment or reply to one. The opening screen, passed as the fromClass extra, picks the three
 * endpoint URLs, whether the id goes out as trainId or courseId, and the class the adapter gets.
 * initServices fetches one page into the adapter; pageNumber and lastPage, moved by refresh,
 * load-more and the callbacks, decide which page is asked for. A successful post resets to page 1
 * and reloads. replying and replyTarget, set when the adapter reports a tapped comment, send the
 * text to uploadReply instead of uploadComment.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.ClassRoomBFragmentAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.CollegeDetailsActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.IdealFaithActivity;
import com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity;
import com.velleto.nwmlearning.ui.fragment.learning.LearningCFragment;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonDetailsCommentActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ClassRoomBFragmentAdapter.ReturnClickCallBack,
        PullUpSwipeRefreshLayout.OnLoadListener {

    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.pullUpSwipeRefreshLayout)
    PullUpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.talkbar)
    TalkBarLayout_NoneTalk mTalkbar;
    @BindView(R.id.rtly_loadprogress)
    RelativeLayout rtlyLoadprogress;

    /**
     * The adapter gets commentList at creation; new pages reach it through upAdapter, not by
     * editing commentList here.
     */
    ClassRoomBFragmentAdapter adapter;
    List<Map<String, Object>> commentList = new ArrayList<>();
    /**
     * 1-based page of the latest list request. Load-more raises it before asking, and a failed
     * request lowers it back, never below 1, so the same page is asked for next time.
     */
    int pageNumber = 1;
    /**
     * onRefresh clears it and appendComments sets it from each successful response; while true,
     * pull-up only stops the loading spinner.
     */
    Boolean lastPage = false;

    String courseId;
    String commentListUrl;
    String uploadCommentUrl;
    String uploadReplyUrl;
    /**
     * The comment being answered, as the adapter's map for it; its "id" becomes the reply's pid.
     */
    Map<String, Object> replyTarget = new HashMap<>();
    /**
     * True from a tap on a comment's reply action until a reply succeeds; decides where the send
     * button's text goes.
     */
    Boolean replying = false;
    /**
     * The screen that opened this one, read from the intent. When it is null, every branch below
     * falls to the lesson case.
     */
    Class<?> fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_tinylesson_lessondetails_comment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LessonDetailsCommentActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LessonDetailsCommentActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initActionBar() {
        fromClass = (Class) getIntent().getSerializableExtra("fromClass");
        // A class screen's comments are the class's, so from here on it takes LearningC's branches.
        if (fromClass == SchoolMatesDetailsActivity.class || fromClass == CollegeDetailsActivity.class) {
            fromClass = LearningCFragment.class;
        }

        // -1 is the default when no count is passed and gives a bare title; for example, cmtNum 12
        // gives "评论区 (12评论)".
        int cmtNum = getIntent().getIntExtra("cmtNum", -1);
        if (cmtNum == -1) {
            tvTitle.setText("评论区");
        } else {
            tvTitle.setText("评论区" + " (" + cmtNum + "评论)");
        }

        // INVISIBLE keeps the person button's space in the action bar, while GONE removes the
        // search button's space.
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mListview.setDivider(new ColorDrawable(0xffd2d2d2));
        mListview.setDividerHeight(2);

        // Only these three origins are passed through to the adapter. Any other origin, including
        // null, gives it this class. This relies on fromClass having been set by initActionBar.
        if (fromClass == LearningCFragment.class || fromClass == ActiveDetailsActivity.class || fromClass == IdealFaithActivity.class) {
            adapter = new ClassRoomBFragmentAdapter(mContext, fromClass, true, commentList);
        } else {
            adapter = new ClassRoomBFragmentAdapter(mContext, LessonDetailsCommentActivity.class, true, commentList);
        }

        adapter.OnRetrunClickListener(this);
        mListview.setAdapter(adapter);

        // The progress view stays until the first response or error handler swaps it for the list.
        rtlyLoadprogress.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // This one id is sent as trainId or courseId in every request, depending on the origin.
        courseId = getIntent().getExtras().getString("courseId");
        logger.i("123321 courseId = " + courseId);
        // Origins folded into LearningCFragment in initActionBar also land here, so class screens
        // use the schoolmates endpoints.
        if (fromClass == IdealFaithActivity.class || fromClass == LearningCFragment.class) {
            commentListUrl = ApiClient.getSchoolmatesFindCommentList();
            uploadCommentUrl = ApiClient.getSchoolmatesUploadComment();
            uploadReplyUrl = ApiClient.getSchoolmatesUploadCommentReturn();
        } else {
            // The activity origin uses the active endpoints; every other origin, including none,
            // uses the lesson endpoints.
            if (fromClass != null && fromClass == ActiveDetailsActivity.class) {
                commentListUrl = ApiClient.getActiveFindCommentList();
                uploadCommentUrl = ApiClient.getActiveUploadComment();
                uploadReplyUrl = ApiClient.getActiveUploadCommentReturn();
            } else {
                commentListUrl = ApiClient.getTinylessonLessondetailsComment();
                uploadCommentUrl = ApiClient.getTinylessonLessondetailsUploadComment();
                uploadReplyUrl = ApiClient.getUploadCommentLessonReturnURL();
            }
        }
    }

    @Override
    protected void addListener() {
        mTalkbar.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored, and the keyboard closes only when a request
                // was actually sent.
                if (!mTalkbar.etInputMessage.getText().toString().trim().equals("")) {
                    if (!replying) {
                        uploadComment(mTalkbar.etInputMessage.getText().toString().trim());
                    } else {
                        uploadReply(replyTarget, mTalkbar.etInputMessage.getText().toString().trim());
                    }
                    mTalkbar.closeKeyBoard();
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, and reloads the list from page 1.
        pageNumber = 1;
        initServices();
    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Pull-down resets both paging fields, so load-more works again after the last page had
        // been reached.
        pageNumber = 1;
        lastPage = false;
        initServices();//刷新事件触发服务重新加载数据
    }

    @Override
    public void onLoad() {
        // Example: with page 2 shown and lastPage false, pull-up asks for page 3; if that fails,
        // the handlers lower pageNumber back to 2.
        if (!lastPage) {
            pageNumber += 1;
            initServices();
        } else {
            mSwipeRefreshLayout.setLoading(false);//隐藏上拉时底部的圈圈
        }
    }

    /**
     * 初始化服务
     */
    private void initServices() {

        // Cancelling by tag means only the newest list request delivers a result, so a refresh
        // drops a load-more still in flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LessonDetailsCommentActivity");
        StringRequest request = new StringRequest(Request.Method.POST, commentListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        logger.i("LessonDetailsCommentActivity : " + response);
                        // The spinners and progress view are cleared before the outcome is
                        // checked, so every response, good or bad, ends the loading state.
                        rtlyLoadprogress.setVisibility(View.GONE);
                        mListview.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setLoading(false);

                        // A literal "Error:null" body counts as a failure, as does any code other
                        // than 1.
                        if (response.equals("Error:null")) {
                            showToast("获取数据失败");
                            // Undo load-more's increment so the next pull-up asks for the same
                            // page; page 1 stays at 1.
                            if (pageNumber > 1) pageNumber -= 1;
                        } else {
                            Map<String, Object> info = Converter.string2Map(response);
                            if (CheckUtil.getInt1(info, "code") == 1) {
                                appendComments(response);
                            } else {
                                showToast("获取数据失败：" + CheckUtil.getString(info, "message"));
                                if (pageNumber > 1) pageNumber -= 1;
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("获取数据失败，请检查网络是否连接");
                // A network failure rolls the page back and ends the loading state just as a
                // server failure does.
                if (pageNumber > 1) pageNumber -= 1;
                rtlyLoadprogress.setVisibility(View.GONE);
                mListview.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setLoading(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));

                // Same origin test as initData: the schoolmates endpoints take trainId, the others
                // take courseId.
                if (fromClass == IdealFaithActivity.class || fromClass == LearningCFragment.class) {
                    map.put("trainId", courseId);
                } else {
                    map.put("courseId", courseId);
                }

                // Volley calls getParams when it builds the body, so this is the pageNumber at
                // send time, not at creation.
                map.put("pageNumber", String.valueOf(pageNumber));
                return map;
            }
        };
        request.setTag("LessonDetailsCommentActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    private void appendComments(String response) {
        try {
            // Parses response, then data, then lastPage. Any exception marks the list as finished,
            // so pull-up stops requesting more.
            Map<String, Object> data = Converter.string2Map(CheckUtil.getString(Converter.string2Map(response),"data"));
            lastPage = Converter.object2Boolean(data.get("lastPage"));
        } catch (Exception e) {
            e.printStackTrace();
            lastPage = true;
        }
        // data is parsed again for its list. A null or empty list leaves the adapter unchanged,
        // and lastPage alone then governs further loading.
        List<Map<String, Object>> list = Converter.string2ListMap(
                CheckUtil.getString(Converter.string2Map(
                        CheckUtil.getString(Converter.string2Map(response),"data")), "list"));
        if (list != null && list.size() > 0) {

            // Items go to the adapter together with the current page number; how they are merged
            // is up to the adapter.
            adapter.upAdapter(list, pageNumber);
        }
    }

    /**
     * 上传评论
     *
     * @param content 评论的文字内容
     */
    private void uploadComment(final String content) {

        // Uses its own tag, so a new comment cancels only a pending comment post, not list loading
        // or a reply.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LessonDetailsActivityComment:upLoadComment()");
        StringRequest request = new StringRequest(Request.Method.POST, uploadCommentUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        logger.i("LessonDetailsActivityComment : upLoadComment = " + response);
                        if (response.equals("Error:null")) {
                            showToast("评论失败");
                        } else {
                            Map<String, Object> info = Converter.string2Map(response);
                            int code = CheckUtil.getInt1(info, "code");
                            if (code == 1) {
                                showToast("评论成功");
                                // The input is cleared only on success, so a failed post keeps the
                                // text for another try. The reload from page 1 brings in the new
                                // comment.
                                mTalkbar.etInputMessage.setText("");
                                pageNumber = 1;
                                initServices();//更新列表
                            } else {
                                showToast("评论失败" + CheckUtil.getString(info, "message"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("未知错误");
                showToast("未知错误，评论失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                map.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                // userId carries the same stored value as _userId.
                map.put("userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                if (fromClass == IdealFaithActivity.class || fromClass == LearningCFragment.class) {
                    map.put("trainId", courseId);
                } else {
                    map.put("courseId", courseId);
                }

                map.put("contents", content);
                return map;
            }
        };
        request.setTag("LessonDetailsActivityComment:upLoadComment()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void RetrunClickListener(Map<String, Object> map) {
        logger.i("RetrunClickListener = " + map.toString());
        // Stores the tapped comment and switches the send button to reply mode; the hint shows the
        // comment's realname.
        replyTarget = map;
        mTalkbar.etInputMessage.setHint("回复  " + map.get("realname").toString() + ":");
        mTalkbar.etInputMessage.setText("");
        mTalkbar.openKeyBoard();
        replying = true;
    }

    /**
     * 上传评论的回复
     *
     * @param map 评论对象
     */
    private void uploadReply(final Map<String, Object> map, final String content) {

        // Has a separate tag from comment posting, so a reply and a comment can be pending at the
        // same time.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("LessonDetailsActivityComment:upLoadCommentReturn()");
        StringRequest request = new StringRequest(Request.Method.POST, uploadReplyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        logger.i("LessonDetailsActivityComment : upLoadCommentReturn = " + response);
                        if (response.equals("Error:null")) {
                            showToast("回复失败");
                        } else {
                            Map<String, Object> info = Converter.string2Map(response);
                            int code = CheckUtil.getInt1(info, "code");
                            if (code == 1) {
                                showToast("回复成功");
                                // Success clears the text, hint and reply mode, so the next send
                                // posts a new comment. On failure, reply mode and the typed text
                                // stay.
                                mTalkbar.etInputMessage.setText("");
                                mTalkbar.etInputMessage.setHint("");
                                replying = false;
                                pageNumber = 1;
                                initServices();
                            } else {
                                showToast("回复失败");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.i("未知错误");
                showToast("未知错误，回复失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("_userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));
                params.put("_token", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_token")));
                params.put("userId", CheckUtil.reform(NwMLearningApplication.getInstance().getPrefHelper().read("_userId")));

                if (fromClass == IdealFaithActivity.class || fromClass == LearningCFragment.class) {
                    params.put("trainId", courseId);
                } else {
                    params.put("courseId", courseId);
                }

                // pid is the id of the comment being answered, taken from the adapter's map.
                params.put("pid", CheckUtil.reform(map.get("id")));
                params.put("contents", content);
                return params;
            }
        };
        request.setTag("LessonDetailsActivityComment:upLoadCommentReturn()");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

}
