/*
 * A scrollable container for a feed with no real content, showing one of three states stacked in
 * one frame: a placeholder view, a no-content message or a network-error message, with an optional
 * header strip above them. initViews builds a vertical layout that holds a header container and a
 * content frame, and adds the three state views to the frame. onInit, onNetError and onNoContent
 * each make one state view visible and hide the other two. Taps on the two message views go
 * through one shared throttling listener, which reports them to the registered OnClickListener
 * with a type code.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds;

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
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STFeedsEmptyView extends TemplateNestedScrollView {
    private static transient /* synthetic */ com.android.alibaba.ip.runtime.IpChange $ipChange;
    private View emptyView;
    private STCommonNetErrorView netErrorView;
    private STCommonNoContentView noContentView;
    /**
     * Receives taps from the two message views; it stays null until setOnClickListener runs, and
     * taps are dropped while it is null.
     */
    private OnClickListener listener;
    private FrameLayout contentFrame;
    private LinearLayout headerContainer;
    /**
     * One instance is attached to both message views, and onSafeClick tells them apart by
     * identity, so a tap reported from any other view is ignored.
     */
    private ThrottleClickListener throttleClickListener = new ThrottleClickListener() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onSafeClick(View v) {
            IpChange ipChange = $ipChange;
            // When a replacement is registered for this id, the call is handed to it with the
            // receiver and arguments, and the code below is skipped; every method here opens with
            // the same guard.
            if (AndroidInstantRuntime.support(ipChange, "84623")) {
                ipChange.ipc$dispatch("84623", new Object[]{this, v});
                return;
            }

            if (listener == null) {
                return;
            }

            if (v == netErrorView) {
                listener.onClick(v, OnClickListener.VIEW_NET_ERROR);
            } else if (v == noContentView) {
                listener.onClick(v, OnClickListener.VIEW_NO_CONTENT);
            }
        }
    };
    private IObserver observer;

    public STFeedsEmptyView(Context context, IObserver observer) {
        this(context, observer, false);
    }

    public STFeedsEmptyView(Context context, IObserver observer, boolean isCardEmpty) {
        super(context);

        this.observer = observer;

        // Runs after the observer is stored, because the placeholder-list variant of the empty
        // view is built with it.
        initViews(isCardEmpty);
    }

    private void initViews(boolean isCardEmpty) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84626")) {
            ipChange.ipc$dispatch("84626", new Object[]{this, isCardEmpty});
            return;
        }

        // Stretches the child to the viewport's height, so the content frame below fills the
        // visible area even when its views are shorter.
        setFillViewport(true);
        setNestedScrollingEnabled(true);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // header
        headerContainer = new LinearLayout(getContext());
        linearLayout.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // Stacks the three state views on top of each other. Which one shows is controlled only
        // through visibility, by onInit, onNetError and onNoContent.
        contentFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentParams.gravity = Gravity.CENTER;
        linearLayout.addView(contentFrame, contentParams);

        // no content view
        noContentView = new STCommonNoContentView(getContext());

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Both message views use the same top margin, so switching between them does not shift the
        // message.
        frameLayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_no_net_top_margin);
        contentFrame.addView(noContentView, frameLayoutParams);
        noContentView.setOnClickListener(throttleClickListener);

        // net error view
        netErrorView = new STCommonNetErrorView(getContext());

        FrameLayout.LayoutParams netErrViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        netErrViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        netErrViewParams.topMargin = ResHelper.getDimenInt(R.dimen.st_feeds_no_net_top_margin);
        contentFrame.addView(netErrorView, netErrViewParams);

        netErrorView.setOnClickListener(throttleClickListener);

        // empty view

        if (!isCardEmpty) {
            emptyView = new STFeedsListEmptyView(getContext(), this.observer);
        } else {
            emptyView = new FeedsEmptyView(getContext());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Added last, so it sits above the other two in the frame. Until one of the state methods
        // runs, all three views are visible at once.
        contentFrame.addView(emptyView, layoutParams);
    }

    /**
     * Keeps at most one header: any earlier header is removed first. Null is ignored, and so is a
     * view that already has a parent, since adding such a view would throw.
     */
    public void addHeaderView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84624")) {
            ipChange.ipc$dispatch("84624", new Object[]{this, view});
            return;
        }

        if (view == null || view.getParent() != null) {
            return;
        }

        headerContainer.removeAllViews();
        headerContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns whichever empty view was chosen at construction: the placeholder list, or the card
     * variant.
     */
    public View getEmptyListView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84625")) {
            return (View) ipChange.ipc$dispatch("84625", new Object[]{this});
        }

        return emptyView;
    }

    /**
     * Placeholder state: only the empty view is visible.
     */
    public void onInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84627")) {
            ipChange.ipc$dispatch("84627", new Object[]{this});
            return;
        }

        noContentView.setVisibility(GONE);
        netErrorView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);

    }

    /**
     * Error state: only the network-error view is visible, and taps on it are reported as
     * VIEW_NET_ERROR.
     */
    public void onNetError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84628")) {
            ipChange.ipc$dispatch("84628", new Object[]{this});
            return;
        }

        netErrorView.setVisibility(VISIBLE);
        noContentView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    /**
     * No-content state: only the no-content view is visible, and taps on it are reported as
     * VIEW_NO_CONTENT.
     */
    public void onNoContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84629")) {
            ipChange.ipc$dispatch("84629", new Object[]{this});
            return;
        }

        noContentView.setVisibility(VISIBLE);
        netErrorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84630")) {
            return (Boolean) ipChange.ipc$dispatch("84630", new Object[]{this, event});
        }

        // always consume the touch event
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Removes the view only if it is a child of the header container; any other view leaves the
     * header unchanged.
     */
    public void removeHeaderView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84631")) {
            ipChange.ipc$dispatch("84631", new Object[]{this, view});
            return;
        }

        if (view == null) {
            return;
        }

        headerContainer.removeView(view);
    }

    /**
     * Overloads View's setOnClickListener rather than overriding it, because inside this class
     * OnClickListener names the nested interface below. It only stores the listener and does not
     * make the container itself clickable.
     */
    public void setOnClickListener(OnClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84632")) {
            ipChange.ipc$dispatch("84632", new Object[]{this, listener});
            return;
        }

        this.listener = listener;
    }

    /**
     * A single callback serves both message views; viewType carries one of the constants below so
     * the handler can tell which view was tapped.
     */
    public interface OnClickListener {
        /**
         * no content
         */
        public static int VIEW_NO_CONTENT = 0;
        /**
         * net error
         */
        public static int VIEW_NET_ERROR = 1;

        public void onClick(View view, int viewType);
    }
}
