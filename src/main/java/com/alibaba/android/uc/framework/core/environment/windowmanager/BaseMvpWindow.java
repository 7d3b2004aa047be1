/*
 * Base for windows driven by a presenter. The constructor makes the window its own callback, gets
 * its presenter from bindPresenter and then calls initViews. The presenter's onAttach and onDetach
 * follow the view being attached to and detached from the window hierarchy. Back presses and exit
 * events ask the app window manager from STAppContext to pop a window. Each show method hides the
 * other three of the four states (content, empty, error, loading) through hide hooks that do
 * nothing here, so subclasses override them to change what is shown.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.framework.core.environment.STAppContext;

import unnamed.NetTipsViewHelper;

/**
 * 继承WindowGroupLayout封装window,利用MVP架构去解耦用户数据和逻辑,防止UI和数据耦合的出现.
 * MVP架构中，View是个接口类
 *
 */

public abstract class BaseMvpWindow<V extends IBaseView, P extends BasePresenter<V>> extends
    AbsWindow implements IBaseView<P>, WindowCallback {
    /**
     * Set by bindPresenter in the constructor and replaceable through setPresenter; it may be
     * null, which is why the attach and detach hooks check it.
     */
    protected P presenter;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public BaseMvpWindow(Context context) {
        // bindPresenter and initViews run inside this superclass constructor, before a subclass's
        // own field initializers, so overrides must not rely on subclass fields.
        super(context);
        setWindowCallBacks(this);
        // Bound before initViews so that view setup can already reach the presenter through
        // getPresenter.
        presenter = bindPresenter();
        initViews();
    }

    /**
     * 上下文
     *
     * @return context
     */
    @Override
    public Context context() {
        return getContext();
    }

    /**
     * 获取当前持有的presenter引用
     */
    @Override
    public P getPresenter() {
        return presenter;
    }

    /**
     * 当Window被添加至WindowManager中是调用
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    /**
     * 系统返回键会传递到该函数
     */
    @Override
    public boolean onBackPressed() {
        // 默认返回按键可以将自身退出
        onWindowExitEvent(true);
        // Returning true reports the back key as consumed after the exit has been requested.
        return true;
    }

    /**
     * window脱离WindowManager时调用
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /**
     * 手势滑动时回调，返回一个view为背景,默认实现一般不需要做特别处理
     */
    @Override
    public View onGetViewBehind(View behindView) {
        // Only a view that is itself an AbsWindow gets a window behind it from the manager; any
        // other view, or null, yields null.
        if (behindView instanceof AbsWindow) {
            return STAppContext.getWindowManager(getContext())
                .getWindowBehind((AbsWindow)behindView);
        }
        return null;
    }

    /**
     * 退出window,是否带动画可回调此方法
     */
    @Override
    public void onWindowExitEvent(boolean withAnimation) {
        STAppContext.getWindowManager(getContext()).popWindow(withAnimation);
    }

    /**
     * 设置presenter
     */
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * {@link IBaseView#showContent()}
     */
    @Override
    public void showContent() {
        // For example, showContent hides error, loading and empty but does not make the content
        // visible itself; a subclass override must do that.
        hideErrorView();
        hideLoading();
        hideEmptyView();
    }

    /**
     * {@link IBaseView#showEmptyView()}
     */
    @Override
    public void showEmptyView() {
        hideErrorView();
        hideLoading();
        hideContent();
    }

    /**
     * {@link IBaseView#showErrorView(View.OnClickListener)}
     */
    @Override
    public void showErrorView(View.OnClickListener clickListener) {
        hideEmptyView();
        hideLoading();
        hideContent();
    }

    /**
     * {@link IBaseView#showLoading()}
     */
    @Override
    public void showLoading() {
        hideContent();
        hideEmptyView();
        hideErrorView();
    }

    /**
     * @see NetTipsViewHelper#addNetTipsView
     */
    @Override
    public void addNetTipsView() {
        // Passes this window to the helper, which decides how the network tip view is added.
        NetTipsViewHelper.addNetTipsView(this);
    }

    /**
     * {@link IBaseView#hideContent()}
     */
    @Override
    public void hideContent() {

    }

    /**
     * {@link IBaseView#hideEmptyView()}
     */
    @Override
    public void hideEmptyView() {

    }

    /**
     * {@link IBaseView#hideErrorView()}
     */
    @Override
    public void hideErrorView() {

    }

    /**
     * {@link IBaseView#hideLoading()}
     */
    @Override
    public void hideLoading() {

    }

    /**
     * {@link IBaseView#initViews()}
     */
    @Override
    public void initViews() {

    }

    /**
     * {@link WindowCallback#onWindowStateChange(AbsWindow, byte)}
     */
    @Override
    public void onWindowStateChange(AbsWindow attachedWindow, byte state) {

    }

    /**
     * {@link IBaseView#refreshData()}
     */
    @Override
    public void refreshData() {

    }

    /**
     * {@link IBaseView#showToast(String)}
     */
    @Override
    public void showToast(String text) {

    }
}
