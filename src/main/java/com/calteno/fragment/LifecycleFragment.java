/*
 * Turns resume and pause into page-level events. On the first resume after a view is created,
 * onPageInit runs. On each resume while the page is not marked showing, onPageShow runs, and on
 * each pause while it is showing, onPageHide runs. The flags record this state for subclasses. An
 * override of onPageShow or onPageHide that skips super leaves them unchanged.
 */
package com.calteno.fragment;

import com.calteno.open.foundation.utils.log.Logger;

public class LifecycleFragment extends LogFragment {

    public static final String TAG = LifecycleFragment.class.getSimpleName();
    private boolean pageInitialized = false;
    private boolean pageShowing = false;
    private boolean pagePaused = false;

    public LifecycleFragment() {
    }

    public LifecycleFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public boolean isPagePause() {
        return pagePaused;
    }

    /**
     * 判断页面是否显示出来
     *
     * @return true:显示出来
     */
    public boolean isPageShow() {
        return pageShowing;
    }

    /**
     * Clearing the flag makes onPageInit run again on the next resume after the view is recreated,
     * for example when the fragment comes back from the back stack.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //重置init
        pageInitialized = false;
    }

    /**
     * 切换到其他活动页面，或切换到其他 fragment
     */
    protected void onPageHide() {
        pagePaused = true;
        pageShowing = false;
    }

    /**
     * 界面第一次显示时，先执行onPageInit，再执行onPageShow
     */
    protected void onPageInit() {

    }

    /**
     * 显示此页面
     */
    protected void onPageShow() {
        pageShowing = true;
        pagePaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard keeps onPageHide from running again on repeated pauses with no show in
        // between.
        if (pageShowing) {
            Logger.d(TAG, "onPageHide...." + this);
            onPageHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Init runs before show, so a subclass can set up its views in onPageInit before
        // onPageShow uses them.
        if (!pageInitialized) {
            Logger.d(TAG, "onPageInit...." + this);
            onPageInit();
            //只初始化一次
            pageInitialized = true;
        }
        if (!pageShowing) {
            Logger.d(TAG, "onPageShow...." + this);
            onPageShow();
        }
    }
}
