/*
 * Shows a ranking screen: the current user's avatar, name, rank and points in a header, plus a
 * list of ranked entries. Each time the activity starts it posts a Volley request carrying the
 * stored user id and token, and the response map with code 1 supplies a data map that showRanking
 * turns into header text and a TopAdapter. A progress layout is shown in findView and hidden by
 * both the success and the error callbacks. Analytics page start and end calls are paired across
 * onResume and onPause.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.adapter.TopAdapter;
import com.velleto.nwmlearning.apiclient.ApiClient;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.base.BaseActivity;
import com.velleto.nwmlearning.help.ImageLoaderHelper;
import com.velleto.nwmlearning.ui.view.MLImageView;
import com.velleto.nwmlearning.utils.CheckUtil;
import com.velleto.nwmlearning.utils.Converter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopActivity extends BaseActivity
{
    @BindView(R.id.imgb_actionbar_back)
    ImageButton imgbBack;
    @BindView(R.id.tv_actionbar_title)
    TextView    tvTitle;
    @BindView(R.id.imgb_actionbar_search)
    ImageButton imgbSearch;
    @BindView(R.id.imgb_actionbar_person)
    ImageButton imgbPerson;
    @BindView(R.id.tv_top_ranking)
    TextView    tvRanking;
    @BindView(R.id.imgb_top_headportrait)
    MLImageView imgbHeadportrait;
    @BindView(R.id.tv_top_integral)
    TextView    tvIntegral;
    @BindView(R.id.tv_top_name)
    TextView    tvName;
    @BindView(R.id.lv_top_listview)
    ListView    mListview;
    /**
     * Not view-bound; replaced with a new adapter whenever a non-empty list arrives.
     */
    TopAdapter adapter;
    @BindView(R.id.lnyt_loadprogress)
    LinearLayout lnytLoadprogress;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout resource goes to the base class through its two-argument onCreate rather than
        // being set here.
        super.onCreate(savedInstanceState, R.layout.activity_top);
    }

    @Override
    protected void initActionBar()
    {
        tvTitle.setText("排行榜TOP10");
        // INVISIBLE keeps the person button's space in the action bar, while GONE removes the
        // search button from layout entirely.
        imgbPerson.setVisibility(View.INVISIBLE);
        imgbSearch.setVisibility(View.GONE);
    }

    @Override
    protected void findView()
    {
        // The spinner stays visible until the request's success or error callback hides it.
        lnytLoadprogress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("TopActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("TopActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void addListener()
    {

    }

    @OnClick(R.id.imgb_actionbar_back)
    public void onClick()
    {
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Running the request from onStart refreshes the ranking every time the screen becomes
        // visible again, not only on first creation.
        initServices();
    }

    private void initServices()
    {
        // Cancels any earlier request with the same tag, set below, so overlapping starts do not
        // leave several requests in flight.
        NwMLearningApplication.getInstance().getRequestQueue().cancelAll("TopActivity");
        StringRequest request = new StringRequest(
                Request.Method.POST,// 请求方式 post
                ApiClient.getTopRankingURL(), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String s)
            {
                handleResponse(s);
            }

            public void handleResponse(String s)
            {
                logger.i("TopActivity : " + s);


                lnytLoadprogress.setVisibility(View.GONE);

                // An exact match on this literal text is treated as a failed fetch and is not
                // parsed.
                if (s.equals("Error:null"))
                {
                    showToast("数据获取失败");
                }
                else
                {
                    Map map_s = Converter.string2Map(s);
                    // Only code 1 counts as success; any other value, including a missing code as
                    // read by getInt1, shows the server's message.
                    if (CheckUtil.getInt1(map_s, "code") == 1)
                    {
                        // The data field is read back as a string and parsed again into a map; if
                        // that yields null nothing is shown and no toast appears.
                        Map<String, Object> data = Converter.string2Map(CheckUtil.getString(map_s, "data"));
                        if (data != null)
                        {
                            showRanking(data);
                        }
                    }
                    else
                    {
                        showToast("获取数据失败：" + CheckUtil.getString(map_s, "message"));
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // A network or HTTP error also hides the spinner, so the screen never stays in the
                // loading state.
                lnytLoadprogress.setVisibility(View.GONE);
                showToast("获取数据失败，请检查网络是否连接");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Volley calls this when building the POST body; each stored value is passed
                // through CheckUtil.reform before being sent.
                Map<String, String> map = new HashMap<>();
                map.put("_userId", CheckUtil.reform
                        (NwMLearningApplication.
                                getInstance().
                                getPrefHelper().
                                read("_userId")));
                map.put("_token", CheckUtil.reform
                        (NwMLearningApplication.
                                getInstance().
                                getPrefHelper().
                                read("_token")));
                return map;
            }
        };
        // Must match the tag used by cancelAll above for cancellation to find this request.
        request.setTag("TopActivity");
        NwMLearningApplication.getInstance().getRequestQueue().add(request);
    }

    @SuppressLint("SetTextI18n")
    private void showRanking(Map<String,Object> data)
    {
        // The userDao entry is itself parsed from a string into the map that fills the header.
        Map map1 = Converter.string2Map(CheckUtil.getString(data, "userDao"));
        ImageLoaderHelper.setImageLoad(CheckUtil.getString(map1, "headImg"), imgbHeadportrait);
        tvName.setText(CheckUtil.getString(map1, "realname"));
        try
        {
            // Parsed as a double and truncated, so "3.0" or "3.7" both show 3; a missing or
            // non-numeric value throws and falls back to 0.
            tvRanking.setText("排名：" + (int) Double.parseDouble(CheckUtil.getString(map1, "rank")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tvRanking.setText("排名：0");
        }

        try
        {
            // Same parse-and-truncate rule as the rank, with 0 shown on failure.
            tvIntegral.setText("积分："+(int) Double.parseDouble(CheckUtil.getString(map1, "integral")));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tvIntegral.setText("积分：0");
        }

        List<Map<String, Object>> list = Converter.string2ListMap(CheckUtil.getString(data, "list"));
        // A null or empty list leaves any adapter already on the ListView in place.
        if (list != null && list.size() > 0)
        {
            adapter=new TopAdapter(mContext,list);
            mListview.setAdapter(adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The activity is finished here and the key event is still handed to the superclass
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }
}
