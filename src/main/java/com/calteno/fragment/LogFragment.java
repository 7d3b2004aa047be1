/*
 * Fragment base that logs each lifecycle callback with the concrete class's simple name and the
 * fragment's tag. Each override delegates to Fragment and changes nothing else. Every override
 * except onCreateView calls super first and logs after it returns. onCreateView logs before
 * delegating. LifecycleFragment builds on it, so its page events sit alongside these lifecycle
 * lines in the log.
 */
package com.calteno.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * 输出Fragment生命周期日志
 */
public class LogFragment extends Fragment {
    /**
     * The tag is fixed to this base class's name, so all subclasses log under one tag and are told
     * apart by describeFragment.
     */
    static final String logTag = LogFragment.class.getSimpleName();

    public LogFragment() {
    }

    /**
     * Passes the layout id to Fragment, whose default onCreateView inflates it.
     */
    public LogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    private String describeFragment() {
        // getTag is null for fragments added without a tag, and the log then shows the text null.
        return "className = " + getClass().getSimpleName() + ",tag = " + getTag();
    }

    /**
     *executed after {@link Activity#onCreate} is complete
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(logTag, "onActivityCreated..." + describeFragment());
    }

    /**
     * onAttach : fragment与当前ctx进行了关联
     * Time:顺序执行
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.d(logTag, "onAttach..." + describeFragment());
    }

    /**
     * onCreate:fragment初始化（非UI）
     * Time:顺序执行
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "onCreate..." + describeFragment());
    }

    /**
     * onCreateView:加载布局
     * Time:顺序执行
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(logTag, "onCreateView..." + describeFragment());
        // Returning super's result keeps the layout from the contentLayoutId constructor
        // inflating; with no such id, the default returns null and no view is created.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * onDestroy
     * Time：逆序执行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(logTag, "onDestroy..." + describeFragment());
    }

    /**
     * onDestroyView
     * Time：逆序执行
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(logTag, "onDestroyView..." + describeFragment());
    }

    /**
     * onDetach: fragment与当前ctx取消了关联
     * Time：逆序执行
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(logTag, "onDetach..." + describeFragment());
    }

    /**
     * 监听显示和隐藏的回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires only when a show or hide transaction changes visibility, not on pause or resume,
        // so it pairs with FragmentController's hide and show.
        Logger.d(logTag, "onHiddenChanged...hidden = " + hidden + "," + describeFragment());
    }

    /**
     * onPause: 可以做一些数据的存储操作；不能做耗时操作，否则亦会影响到下一个活动的显示
     * Time:逆序执行
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(logTag, "onPause..." + describeFragment());
    }

    /**
     * onResume:可以做获取焦点后的一些操作
     * Time:顺序执行
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d(logTag, "onResume..." + describeFragment());
    }

    /**
     * onStart：界面可见
     * Time:顺序执行
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.d(logTag, "onStart..." + describeFragment());
    }

    /**
     * onViewCreated：视图已创建
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(logTag, "onViewCreated..." + describeFragment());
    }
}
