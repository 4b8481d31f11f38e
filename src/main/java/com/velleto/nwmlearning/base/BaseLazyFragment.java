/*
 * Abstract fragment base that maps the fragment lifecycle onto subclass hooks: the layout ID is
 * inflated in onCreateView, initViewsAndEvents runs on the created view, and initData runs once
 * the activity is created. Visibility hints from the host are turned into onFirstUserVisible,
 * onUserVisible and onUserInvisible, and the first-visible call is gated so it fires only after
 * both the activity is created and the fragment has first been shown. The shared Volley queue and
 * preference helper come from the application in onCreate.
 */
package com.velleto.nwmlearning.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.velleto.nwmlearning.application.NwMLearningApplication;
import com.velleto.nwmlearning.help.SharedPrefHelper;
import com.velleto.nwmlearning.utils.AdLog;

/**
 * 基础懒加载Fragment
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * 日志工具
     */
    protected AdLog logger = AdLog.clog();
    /**
     * 依赖于附属的Activity
     */
    protected Activity mActivity;
    /**
     * 内容视图
     */
    protected View mView;
    /**
     * 初始化是否完成
     */
    private boolean initialized;

    /**
     * 首选项辅助类
     */
    protected SharedPrefHelper mPrefHelper;
    /**
     * 请求队列
     */
    protected RequestQueue mRequestQueue;

    @Override
    public void onAttach(Activity activity) { // 帮助Fragment依附于Activity，相当于上下文
        super.onAttach(activity);
        logger.i("BaseLazyFragment : onAttach");
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) { // 拿到前一个实例保存的状态
        super.onCreate(savedInstanceState);
        logger.i("BaseLazyFragment : onCreate");
        // Needs NwMLearningApplication.onCreate to have run first, since getInstance() is null
        // before that.
        initServices();
    }

    /**
     * 初始化服务
     */
    private void initServices() {
        mRequestQueue = NwMLearningApplication.getInstance().getRequestQueue();
        mPrefHelper = NwMLearningApplication.getInstance().getPrefHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) { // 创建Fragment
        // A layout ID of 0 falls back to the superclass result. Inflating with a null parent
        // leaves the view unattached, so the fragment manager adds it to the container.
        return getContentViewLayoutID() != 0 ? inflater.inflate(getContentViewLayoutID(), null) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) { // view被创建
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) { // 活动创建
        super.onActivityCreated(savedInstanceState);
        // initData always runs before the first-visible check, so whatever it prepares is in place
        // if onFirstUserVisible fires from this call.
        initData();
        notifyFirstUserVisible();
    }

    /**
     * 第一次调用只做标记，第二次调用（Activity已创建且第一次可见）才触发onFirstUserVisible()
     */
    private synchronized void notifyFirstUserVisible() {
        // Example: setUserVisibleHint(true) arrives first and only sets initialized;
        // onActivityCreated later calls in, and onFirstUserVisible fires then. If
        // onActivityCreated comes first, the first true hint fires it instead. A fragment that
        // never gets a true hint never reaches onFirstUserVisible.
        if (initialized) {
            onFirstUserVisible();
        } else {
            initialized = true;
        }
    }

    /**
     * 是不是第一次可见？
     */
    private boolean pendingFirstVisible = true;
    /**
     * 是不是第一次隐藏？
     */
    private boolean pendingFirstInvisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later true hints go to onUserVisible. The first false hint goes to
        // dispatchFirstInvisible, so onUserInvisible is first called on the second false hint.
        if (isVisibleToUser) {
            if (pendingFirstVisible) {
                pendingFirstVisible = false;
                notifyFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else {
            if (pendingFirstInvisible) {
                pendingFirstInvisible = false;
                dispatchFirstInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    private void dispatchFirstInvisible() {

    }

    @Override
    public void onStart() { // 一般用不到
        super.onStart();
    }

    @Override
    public void onResume() { // 返回Fragment重新创建
        super.onResume();
    }

    @Override
    public void onPause() { // Fragment暂停
        super.onPause();
    }

    @Override
    public void onDestroyView() { // 销毁
        // Called before super so the subclass can release its views while the fragment's view
        // still exists.
        DetoryViewAndThing();
        super.onDestroyView();
    }

    protected void startActivity(Class<?> c) {
        Intent intent = new Intent(getActivity(), c);
        startActivity(intent);
    }

    protected void startActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent(getActivity(), c);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private Toast toast = null;
    /**
     * Set in onDestroy; once it is true, showToast still cancels the last toast but shows no new
     * one.
     */
    private boolean destroyed = false;

    /**
     * 显示悬浮提示信息
     *
     * @param msg
     */
    protected void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        if (!destroyed) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * 获取当前的layout视图
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化布局以及View控件
     */
    protected abstract void initViewsAndEvents(View view);

    /**
     * 加载要显示的数据
     */
    protected abstract void initData();

    /**
     * 销毁视图
     */
    protected abstract void DetoryViewAndThing();

    protected abstract void onUserVisible();

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    protected abstract void onFirstUserVisible();

    protected abstract void onUserInvisible();

}
