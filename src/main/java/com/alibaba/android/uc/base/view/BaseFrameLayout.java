/*
 * Wraps a page in a FrameLayout that switches between the caller's content and a shared
 * STCommonEmptyView that shows loading, empty or error. Construction stacks a content FrameLayout
 * under the empty view and hides the empty view. On folding-screen devices, when a
 * LiveRoomMenuUtils switch is on, the empty view sits inside a ScrollView instead. Every show*Page
 * method goes through setState, which swaps visibility between the two layers and then tells the
 * empty view which mode to draw. Callers insert content with addContentView and style the empty
 * view or attach click listeners to it through the setters.
 */
package com.alibaba.android.uc.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.uc.bizwidget.common.STCommonEmptyView;
import com.alibaba.android.uc.business.liveroom.tabcontent.util.LiveRoomMenuUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <code>BaseFrameLayout</code>提供四种状态切换:
 * <ul>
 *     <li>普通页面</li>
 *     <li>加载中页面</li>
 *     <li>空数据页面</li>
 *     <li>加载错误页面</li>
 * </ul>
 */
public class BaseFrameLayout extends FrameLayout {
    /**
     * Dispatch hook: each method first asks AndroidInstantRuntime.support whether a handler is
     * registered for that method's id, and if so returns the handler's result without running the
     * body below.
     */
    private static transient IpChange $ipChange;

    /**
     * Source-retained marker whose int constants are the only values the public show methods pass
     * to setState; getCurrentState reports one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatePageType {
        int CONTENT = 0;
        int LOADING = 1;
        int NO_CONTENT = 2;
        int ERROR = 3;
    }

    /**
     * Implemented by hosts that forward the four page states, as BaseLayoutFragment does by
     * delegating to its own BaseFrameLayout.
     */
    public interface IViewStateDelegate {
        // 展示内容页
        void showContentPage();

        // 展示错误页
        void showErrorPage();

        // 展示加载页
        void showLoadingPage();

        // 展示空数据页
        void showNoContentPage();
    }

    /**
     * Holds inserted content; it is the first child added, so the empty layer added after it draws
     * on top in this FrameLayout.
     */
    @Nullable
    private FrameLayout contentContainer;
    /**
     * Created by initEmptyView, either directly in this layout or inside contentLayout; setState
     * and all the styling and listener setters act on it.
     */
    private STCommonEmptyView emptyView;
    /**
     * Starts at CONTENT, and initViews hides the empty view to match, since setState skips a
     * repeat of the current state.
     */
    private int state = StatePageType.CONTENT;

    //是否启用滚动，如果启用，加载/空页面/错误页面会被包裹在ScrollView里面
    private boolean scrollLayoutEnabled;
    //ScrollView的子View
    private LinearLayout contentLayout;
    //ScrollView
    private ScrollView scrollView;

    public BaseFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * scrollLayoutEnabled is reset here and then decided inside initViews by initEmptyView, which
     * has to run before updateScrollView reads the flag.
     */
    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scrollLayoutEnabled = false;
        initViews();
    }

    /**
     * Builds ScrollView > vertical LinearLayout > empty view for scroll mode.
     */
    private void initScrollLayout() {
        if(AndroidInstantRuntime.support($ipChange,"37484")){
            $ipChange.ipc$dispatch("37484",new Object[]{this});
            return;
        }
        emptyView = new STCommonEmptyView(getContext());
        LayoutParams emptyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(emptyParams);
        scrollView = new ScrollView(getContext());
        LayoutParams scrollViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // fillViewport stretches the LinearLayout to the ScrollView's height, so the MATCH_PARENT
        // empty view fills the viewport instead of collapsing. The minimum height stops the area
        // from shrinking below that dimen.
        scrollView.setMinimumHeight(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollViewParams);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.addView(emptyView);
        scrollView.addView(contentLayout);
        // Only the ScrollView joins this layout; emptyView is reached through contentLayout.
        addView(scrollView);
    }

    private void addContentContainer() {
        if(AndroidInstantRuntime.support($ipChange,"37497")){
            $ipChange.ipc$dispatch("37497",new Object[]{this});
            return;
        }
        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initEmptyView() {
        if(AndroidInstantRuntime.support($ipChange,"37506")){
            $ipChange.ipc$dispatch("37506",new Object[]{this});
            return;
        }
        // Scroll mode needs both the live-room switch and a real folding-screen device. If either
        // check is false, emptyView is added directly, and scrollView and contentLayout stay null.
        scrollLayoutEnabled = LiveRoomMenuUtils.enableLiveRoomSpeechAlertProxyViewScroll()
                && FoldScreenUtil.isFoldingScreenDeviceReal(getContext());
        if (scrollLayoutEnabled) {
            initScrollLayout();
        } else {
            emptyView = new STCommonEmptyView(getContext());
            addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initViews() {
        if(AndroidInstantRuntime.support($ipChange,"37534")){
            $ipChange.ipc$dispatch("37534",new Object[]{this});
            return;
        }
        // Content goes first so the empty layer stacks above it. initEmptyView must precede both
        // emptyView.setVisibility, because it creates the view, and updateScrollView, because it
        // sets scrollLayoutEnabled.
        addContentContainer();
        initEmptyView();
        emptyView.setVisibility(GONE);
        updateScrollView(GONE);
    }

    private void setState(int state) {
        if(AndroidInstantRuntime.support($ipChange,"37609")){
            $ipChange.ipc$dispatch("37609",new Object[]{this,state});
            return;
        }
        // Repeat calls do nothing, so calling showLoadingPage twice calls emptyView.showLoading
        // only once.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Visibility is switched before the mode call. In scroll mode the ScrollView and
        // LinearLayout around emptyView must be shown too, or the empty view stays hidden inside a
        // GONE parent.
        if (state == StatePageType.CONTENT) {
            updateScrollView(GONE);
            emptyView.setVisibility(GONE);
            if (contentContainer != null) {
                contentContainer.setVisibility(VISIBLE);
            }
        } else {
            updateScrollView(VISIBLE);
            emptyView.setVisibility(VISIBLE);
            if (contentContainer != null) {
                contentContainer.setVisibility(GONE);
            }
        }

        // CONTENT falls to default, so only visibility changes; LOADING, NO_CONTENT and ERROR each
        // pick the empty view's matching mode.
        switch (state) {
            case StatePageType.LOADING:
                emptyView.showLoading();
                break;
            case StatePageType.NO_CONTENT:
                emptyView.showNoContent();
                break;
            case StatePageType.ERROR:
                emptyView.showError();
                break;
            default:
                break;
        }
    }


    /**
     * 插入自定义的布局
     *
     * @param layoutId 布局资源id
     */
    public void addContentView(@LayoutRes int layoutId) {
        if(AndroidInstantRuntime.support($ipChange,"37457")){
            $ipChange.ipc$dispatch("37457",new Object[]{this,layoutId});
            return;
        }
        // A 0 id inflates nothing. Inflating against this layout with attachToRoot false gives the
        // view layout params from this parent without attaching it here; the view is then added to
        // contentContainer.
        if (layoutId != 0) {
            View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            addContentView(view);
        }
    }

    /**
     * 插入自定义的布局
     *
     * @param view 布局
     */
    public void addContentView(View view) {
        if(AndroidInstantRuntime.support($ipChange,"37474")){
            $ipChange.ipc$dispatch("37474",new Object[]{this,view});
            return;
        }
        // Each call appends another child, while getContentView returns only the first.
        if (null != contentContainer) {
            contentContainer.addView(view);
        }
    }

    /**
     * 获取自定义的布局
     *
     * @return 布局
     */
    @Nullable
    public View getContentView() {
        if(AndroidInstantRuntime.support($ipChange,"37518")){
            return (View) $ipChange.ipc$dispatch("37518",new Object[]{this});
        }
        // Returns null until some content view has been added.
        if (null != contentContainer && contentContainer.getChildCount() > 0) {
            return contentContainer.getChildAt(0);
        }
        return null;
    }

    /**
     * Exposes the last value stored by setState, starting at CONTENT.
     */
    @VisibleForTesting
    public int getCurrentState() {
        if(AndroidInstantRuntime.support($ipChange,"37530")){
            return (int) $ipChange.ipc$dispatch("37530",new Object[]{this});
        }
        return state;
    }

    /**
     * 设置错误页面中显示的错误icon
     *
     * @param resId drawable resource id
     */
    public void setErrorIcon(@DrawableRes int resId) {
        if(AndroidInstantRuntime.support($ipChange,"37542")){
            $ipChange.ipc$dispatch("37542",new Object[]{this,resId});
            return;
        }
        // Styling goes only to the empty view, never to the inserted content.
        if (null != emptyView) {
            emptyView.setErrorIcon(resId);
        }
    }

    /**
     * 设置加载错误页面中显示的错误文字颜色
     *
     * @param color color值
     */
    public void setErrorTextColor(int color) {
        if(AndroidInstantRuntime.support($ipChange,"37550")){
            $ipChange.ipc$dispatch("37550",new Object[]{this,color});
            return;
        }
        if (null != emptyView) {
            emptyView.setErrorTextColor(color);
        }
    }

    /**
     * 设置空页面中显示的icon
     *
     * @param resId drawable resource id
     */
    public void setNoContentIcon(@DrawableRes int resId) {
        if(AndroidInstantRuntime.support($ipChange,"37560")){
            $ipChange.ipc$dispatch("37560",new Object[]{this,resId});
            return;
        }
        if (null != emptyView) {
            emptyView.setNoContentIcon(resId);
        }
    }

    /**
     * 设置空页面中显示的文字颜色
     *
     * @param color color值
     */
    public void setNoContentTextColor(int color) {
        if(AndroidInstantRuntime.support($ipChange,"37569")){
            $ipChange.ipc$dispatch("37569",new Object[]{this,color});
            return;
        }
        if (null != emptyView) {
            emptyView.setNoContentTextColor(color);
        }
    }

    /**
     * 设置错误页点击监听
     *
     * @param listener 点击监听
     */
    public void setOnErrorViewClicked(View.OnClickListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"37582")){
            $ipChange.ipc$dispatch("37582",new Object[]{this,listener});
            return;
        }
        // AssertUtil.mustNotNull checks emptyView before the listener is attached to the empty
        // view's error state.
        AssertUtil.mustNotNull(emptyView);
        if (null != emptyView) {
            emptyView.setOnErrorViewClickListener(listener);
        }
    }

    /**
     * 设置空页点击监听
     *
     * @param listener 点击监听
     */
    public void setOnNoContentViewClicked(View.OnClickListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"37589")){
            $ipChange.ipc$dispatch("37589",new Object[]{this,listener});
            return;
        }
        // Same pattern as setOnErrorViewClicked, but the listener goes to the empty view's
        // no-content state.
        AssertUtil.mustNotNull(emptyView);
        if (null != emptyView) {
            emptyView.setOnNoContentViewClickListener(listener);
        }
    }

    /**
     * 展示内容页面
     */
    public BaseFrameLayout showContentPage() {
        // Returns this so the show call can be chained with further calls on the layout.
        if(AndroidInstantRuntime.support($ipChange,"37629")){
            return (BaseFrameLayout) $ipChange.ipc$dispatch("37629",new Object[]{this});
        }
        setState(StatePageType.CONTENT);
        return this;
    }

    /**
     * 展示错误页面
     */
    public BaseFrameLayout showErrorPage() {
        if(AndroidInstantRuntime.support($ipChange,"37635")){
            return (BaseFrameLayout) $ipChange.ipc$dispatch("37635",new Object[]{this});
        }
        setState(StatePageType.ERROR);
        return this;
    }

    /**
     * 展示加载页面
     */
    public BaseFrameLayout showLoadingPage() {
        if(AndroidInstantRuntime.support($ipChange,"37642")){
            return (BaseFrameLayout) $ipChange.ipc$dispatch("37642",new Object[]{this});
        }
        setState(StatePageType.LOADING);
        return this;
    }

    /**
     * 展示空页面
     *
     */
    public BaseFrameLayout showNoContentPage() {
        if(AndroidInstantRuntime.support($ipChange,"37652")){
            return (BaseFrameLayout) $ipChange.ipc$dispatch("37652",new Object[]{this});
        }
        setState(StatePageType.NO_CONTENT);
        return this;
    }

    /**
     * Public, and takes a View visibility constant such as GONE or VISIBLE. It does nothing unless
     * scroll mode was chosen at construction; in the other mode scrollView and contentLayout are
     * null, which the checks below cover.
     */
    public void updateScrollView(int state) {
        if(AndroidInstantRuntime.support($ipChange,"37660")){
            $ipChange.ipc$dispatch("37660",new Object[]{this,state});
            return;
        }
        if (!scrollLayoutEnabled) {
            return;
        }
        if (null != scrollView) {
            scrollView.setVisibility(state);
        }
        if (null != contentLayout) {
            contentLayout.setVisibility(state);
        }
    }
}
