/*
 * A scrollable, full-height placeholder for an empty list. An optional header row sits above a
 * centred area in which three state views are stacked: a no-content view, a network-error view and
 * a FeedsEmptyView. onInit, onNetError and onNoContent each show exactly one of them and hide the
 * other two; until one of them is called, all three stay visible, as views are by default. Taps on
 * the no-content and network-error views reach the listener given to setOnClickListener, tagged
 * with VIEW_NO_CONTENT or VIEW_NET_ERROR.
 */
package com.alibaba.android.uc.business.bailing.widget.list;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonNetErrorView;
import com.alibaba.android.uc.bizwidget.common.STCommonNoContentView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsEmptyView;
import com.alibaba.android.uc.business.template.widget.TemplateNestedScrollView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

/**
 * 描述：听单空页面布局，可滚动的容器，包含无内容、网络错误和加载中三种状态
 */
public class ImmersiveEmptyView extends TemplateNestedScrollView {
    private static transient IpChange $ipChange;
    /**
     * The host's callback; while it is null, taps on the state views are dropped.
     */
    private OnClickListener clickListener;
    private FrameLayout contentContainer;
    /**
     * Shown by onInit and returned by getEmptyListView. It has no tap handler.
     */
    private View feedsEmptyView;
    private LinearLayout headerContainer;
    private STCommonNoContentView noContentView;
    private STCommonNetErrorView netErrorView;
    /**
     * One shared listener for both clickable state views. It tells them apart by identity and maps
     * them to the codes declared in OnClickListener.
     */
    private ThrottleClickListener safeClickListener = new ThrottleClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onSafeClick(View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73390")) {
                ipChange.ipc$dispatch("73390", new Object[]{this, view});
            } else if (ImmersiveEmptyView.this.clickListener == null) {
            } else {
                if (view == ImmersiveEmptyView.this.netErrorView) {
                    ImmersiveEmptyView.this.clickListener.onClick(view, 1);
                } else if (view == ImmersiveEmptyView.this.noContentView) {
                    ImmersiveEmptyView.this.clickListener.onClick(view, 0);
                }
            }
        }
    };

    /**
     * Hides View.OnClickListener inside this class. Its int argument is VIEW_NET_ERROR (1) or
     * VIEW_NO_CONTENT (0).
     */
    public interface OnClickListener {
        public static final int VIEW_NET_ERROR = 1;
        public static final int VIEW_NO_CONTENT = 0;

        void onClick(View view, int i);
    }

    public ImmersiveEmptyView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73425")) {
            ipChange.ipc$dispatch("73425", new Object[]{this});
            return;
        }
        // Filling the viewport stretches the MATCH_PARENT column to the visible height even when
        // content is short, so the state views can centre in it.
        setFillViewport(true);
        setNestedScrollingEnabled(true);
        LinearLayout linearLayout = new LinearLayout(getContext());
        // 1 is LinearLayout.VERTICAL, which puts the header row above the content container.
        linearLayout.setOrientation(1);
        addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        this.headerContainer = linearLayout2;
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout = new FrameLayout(getContext());
        this.contentContainer = frameLayout;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(frameLayout, layoutParams);
        STCommonNoContentView sTCommonNoContentView = new STCommonNoContentView(getContext());
        this.noContentView = sTCommonNoContentView;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        // Both tappable state views take the same top margin from st_feeds_no_net_top_margin, so
        // switching between them keeps the content at the same height.
        layoutParams2.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_no_net_top_margin);
        this.contentContainer.addView(sTCommonNoContentView, layoutParams2);
        this.noContentView.setOnClickListener(this.safeClickListener);
        STCommonNetErrorView sTCommonNetErrorView = new STCommonNetErrorView(getContext());
        this.netErrorView = sTCommonNetErrorView;
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams3.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_no_net_top_margin);
        this.contentContainer.addView(sTCommonNetErrorView, layoutParams3);
        this.netErrorView.setOnClickListener(this.safeClickListener);
        FeedsEmptyView feedsEmptyView2 = new FeedsEmptyView(getContext());
        this.feedsEmptyView = feedsEmptyView2;
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
        this.contentContainer.addView(feedsEmptyView2, layoutParams4);
    }

    public void addHeaderView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73418")) {
            ipChange.ipc$dispatch("73418", new Object[]{this, view});
        } else if (view != null && view.getParent() == null) {
            this.headerContainer.removeAllViews();
            this.headerContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getEmptyListView() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "73422") ? (View) ipChange.ipc$dispatch("73422", new Object[]{this}) : this.feedsEmptyView;
    }

    /**
     * Shows only the FeedsEmptyView, the view getEmptyListView hands out.
     */
    public void onInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73427")) {
            ipChange.ipc$dispatch("73427", new Object[]{this});
            return;
        }
        this.noContentView.setVisibility(View.GONE);
        this.netErrorView.setVisibility(View.GONE);
        this.feedsEmptyView.setVisibility(View.VISIBLE);
    }

    public void onNetError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73430")) {
            ipChange.ipc$dispatch("73430", new Object[]{this});
            return;
        }
        this.netErrorView.setVisibility(View.VISIBLE);
        this.noContentView.setVisibility(View.GONE);
        this.feedsEmptyView.setVisibility(View.GONE);
    }

    public void onNoContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73432")) {
            ipChange.ipc$dispatch("73432", new Object[]{this});
            return;
        }
        this.noContentView.setVisibility(View.VISIBLE);
        this.netErrorView.setVisibility(View.GONE);
        this.feedsEmptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73433")) {
            return ((Boolean) ipChange.ipc$dispatch("73433", new Object[]{this, motionEvent})).booleanValue();
        }
        // The scroll view still handles the gesture, but the method always returns true, so every
        // touch is consumed here and never falls through to views beneath.
        super.onTouchEvent(motionEvent);
        return true;
    }

    public void removeHeaderView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73436")) {
            ipChange.ipc$dispatch("73436", new Object[]{this, view});
        } else if (view != null) {
            // Removes only that exact view; a different header stays in place.
            this.headerContainer.removeView(view);
        }
    }

    /**
     * An overload, not an override of View.setOnClickListener, because the parameter is the nested
     * interface. The view's own click listener is left untouched.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73438")) {
            ipChange.ipc$dispatch("73438", new Object[]{this, onClickListener});
            return;
        }
        this.clickListener = onClickListener;
    }
}
