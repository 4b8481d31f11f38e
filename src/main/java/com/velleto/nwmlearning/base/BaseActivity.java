/*
 * Abstract activity base whose three-argument onCreate sets the layout, binds ButterKnife views,
 * takes the shared request queue and preference helper from the application, and then calls the
 * subclass hooks initActionBar, findView, initData and addListener in that order. Subclasses also
 * get toast and start-activity helpers, and on every start an incoming data URI is handed to the
 * MagicWindow SDK router.
 */
package com.velleto.nwmlearning.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.velleto.nwmlearning.utils.AdLog;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 初始换事件监听，OnClickListener
     */
    protected abstract void addListener();

    /**
     * 初始换控件
     */
    protected abstract void findView();

    /**
     * 初始换数据数据
     */
    protected abstract void initData();

    /**
     * 设置ActionBar
     */
    protected abstract void initActionBar();
    /**
     * 内容上下文
     */
    protected Context mContext;
    /**
     * 请求队列
     */
    protected RequestQueue mRequestQueue;

    /**
     * 日志工具
     */
    protected AdLog logger = AdLog.clog();

    /**
     * 首选项辅助类
     */
    protected SharedPrefHelper mPrefHelper;

    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This overload does no setup; a subclass that needs the layout and the hooks must call
        // one of the overloads below.
        super.onCreate(savedInstanceState);
    }

    protected void onCreate(Bundle savedInstanceState, int contentViewLayoutID) {
        // Defaults hasActionBar to true.
        onCreate(savedInstanceState, contentViewLayoutID, true);
    }

    /**
     * 整理后的Create方法
     *
     * @param savedInstanceState
     * @param contentViewLayoutID 布局ID
     * @param hasActionBar        是否含有ActionBar
     */
    protected void onCreate(Bundle savedInstanceState, int contentViewLayoutID, boolean hasActionBar) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before ButterKnife.bind, or the annotated fields would
        // have no views to bind to.
        setContentView(contentViewLayoutID);//加载布局
        ButterKnife.bind(this);//初始化注解

        // Runs before the hooks so that mContext, mRequestQueue and mPrefHelper are already set
        // when subclass code uses them.
        initServices();//初始化服务
        initActionBar();
        findView();//初始换控件
        initData();//初始换数据
        addListener();//初始换事件监听
    }

    private void initServices() {
        mContext = this;
        mRequestQueue = NwMLearningApplication.getInstance().getRequestQueue();
        mPrefHelper = NwMLearningApplication.getInstance().getPrefHelper();
    }

    /**
     * 显示悬浮提示信息
     *
     * @param msg
     */
    protected void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // mContext is set only in initServices, so this helper and the startActivity helpers rely
        // on the three-argument onCreate having run.
        toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 忽略参数传递的启动帮助器
     *
     * @param c
     */
    protected void startActivity(Class<?> c) {
        Intent intent = new Intent(mContext, c);
        startActivity(intent);
    }

    /**
     * 带参数的启动帮助器
     *
     * @param c
     * @param bundle
     */
    protected void startActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent(mContext, c);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start; the data URI is cleared after routing so it is routed only once.
        Uri data = getIntent().getData();
        if (data != null) {
            MagicWindowSDK.getMLink().router(data);
            getIntent().setData(null);
        } else {
            MLink.getInstance(this).checkYYB();
        }
    }
}
