/*
 * A vertical panel that shows an optional title above a scrollable text, and hides itself entirely
 * when there is no text. It tracks whether the inner NestedScrollView sits at its top or bottom
 * edge, using both a scroll listener and a check at the start of each intercept. During a drag
 * those flags decide whether the parent may intercept. While the text can still scroll in the drag
 * direction the parent is blocked, and at an edge the gesture is handed back to it. Lifting or
 * cancelling the touch releases the block.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class PortraitLiveRoomBriefWidget extends LinearLayout {
    private static transient IpChange $ipChange;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout contentLayout;
    private NestedScrollView scrollView;

    public PortraitLiveRoomBriefWidget(Context context) {
        this(context, null);
    }

    /**
     * Holds the Y of the last ACTION_DOWN only, so each move delta is measured from the press
     * point, not from the previous move.
     */
    private float lastTouchY = 0;
    private boolean atTop;
    private boolean atBottom;

    public PortraitLiveRoomBriefWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitLiveRoomBriefWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "88054")) {
            $ipChange.ipc$dispatch("88054", new Object[]{this, context});
            return;
        }
        // The layout is inflated into this view, so the findViewById lookups below must come after
        // it.
        LayoutInflater.from(context).inflate(R.layout.portrait_live_room_brief, this);
        titleView = findViewById(R.id.tv_brief_title);
        titleView.setEnableChangeFontSize(true);
        scrollView = findViewById(R.id.sl_content);
        scrollView.setNestedScrollingEnabled(true);
        contentLayout = findViewById(R.id.content_layout);
        contentView = findViewById(R.id.tv_brief_content);
        contentView.setEnableChangeFontSize(true);
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Each scroll clears both flags, then sets top when scrollY is 0 and bottom when the child
        // fits within scrollY plus the viewport height. For example, a child of 800, a viewport of
        // 300 and scrollY 500 give 800 <= 800, so bottom is set.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (AndroidInstantRuntime.support($ipChange, "88049")) {
                    $ipChange.ipc$dispatch("88049", new Object[]{this, v, new Integer(scrollX), new Integer(scrollY), new Integer(oldScrollX), new Integer(oldScrollY)});
                    return;
                }
                atTop = false;
                atBottom = false;
                if (scrollView.getScrollY() == 0) {
                    atTop = true;
                }
                View child = scrollView.getChildAt(0);
                // With no child the bottom flag stays false.
                if (child == null) {
                    return;
                }
                if (child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                    atBottom = true;
                }
            }
        });
    }

    /**
     * Empty content hides the whole widget and leaves the old title and text untouched. An empty
     * title hides only the title row. The title typeface is applied on every bind that has
     * content.
     */
    public void bindData(String title, String content) {
        if (AndroidInstantRuntime.support($ipChange, "88050")) {
            $ipChange.ipc$dispatch("88050", new Object[]{this, title, content});
            return;
        }
        if (StringUtil.isEmpty(content)) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

        contentView.setText(content);
    }

    public TextView getContentView() {
        if (AndroidInstantRuntime.support($ipChange, "88051")) {
            return (TextView) $ipChange.ipc$dispatch("88051", new Object[]{this});
        }
        return contentView;
    }

    public NestedScrollView getScrollView() {
        if (AndroidInstantRuntime.support($ipChange, "88052")) {
            return (NestedScrollView) $ipChange.ipc$dispatch("88052", new Object[]{this});
        }
        return scrollView;
    }

    public TextView getTitleView() {
        if (AndroidInstantRuntime.support($ipChange, "88053")) {
            return (TextView) $ipChange.ipc$dispatch("88053", new Object[]{this});
        }
        return titleView;
    }

    /**
     * Sets the content's top margin to 12dp or 0. Nothing happens unless its layout params are
     * LinearLayout params, and setLayoutParams reapplies them so the change takes effect.
     */
    public void needContentMarginTop(boolean needMarginTop) {
        if (AndroidInstantRuntime.support($ipChange, "88055")) {
            $ipChange.ipc$dispatch("88055", new Object[]{this, new Boolean(needMarginTop)});
            return;
        }
        if (contentLayout == null || !(contentLayout.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        if (params == null) {
            return;
        }
        if (needMarginTop) {
            params.topMargin = DisplayUtil.dip2px(12.0F);
        } else {
            params.topMargin = DisplayUtil.dip2px(0.0F);
        }
        contentLayout.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "88056")) {
            return (boolean) $ipChange.ipc$dispatch("88056", new Object[]{this, ev});
        }
        // The flags are refreshed before deciding. Here they are only ever set true; only the
        // scroll listener clears them.
        if (scrollView.getScrollY() == 0) {
            atTop = true;
        }
        View child = scrollView.getChildAt(0);
        if (child != null && child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
            atBottom = true;
        }
        if (scrollView != null && contentLayout != null && getParent() != null) {
            // Parent blocking applies only when the scroll view is shorter than the content
            // layout; otherwise default interception is used.
            if (scrollView.getHeight() < contentLayout.getHeight()) {
                switch (ev.getAction()) {
                    // On press, record Y and stop the parent from intercepting so the scroll view
                    // gets first claim on the gesture.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = ev.getY();
                        getParent().requestDisallowInterceptTouchEvent(true);    //通知父控件不能拦截touch事件
                        break;
                    // Zero movement keeps the parent blocked and does not intercept. An upward
                    // finger (negative delta) scrolls toward the bottom, so the parent is freed
                    // only at the bottom, and this view then intercepts. A downward finger does
                    // the same at the top. For example, down at 400 and move to 350 gives -50; if
                    // the bottom flag is set the parent may intercept and true is returned.
                    case MotionEvent.ACTION_MOVE:
                        float currentTouchY = ev.getY();
                        if (currentTouchY == lastTouchY) {
                            getParent().requestDisallowInterceptTouchEvent(true);    //通知父控件不能拦截touch事件
                            return false;
                        } else if ((currentTouchY - lastTouchY) < 0) {
                            getParent().requestDisallowInterceptTouchEvent(!atBottom);    //当NestedScrollView滚到底部时通知父控件拦截touch事件
                            if (atBottom) {
                                return true;
                            }
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(!atTop);    //当NestedScrollView滚到顶部时通知父控件拦截touch事件
                            if (atTop) {
                                return true;
                            }
                        }
                        break;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "88057")) {
            return (boolean) $ipChange.ipc$dispatch("88057", new Object[]{this, ev});
        }
        // Up and cancel both lift the block, so the parent resumes normal interception for the
        // next gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP: {
                getParent().requestDisallowInterceptTouchEvent(false);    //通知父控件可以拦截touch事件
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);    //通知父控件可以拦截touch事件
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Both colour setters skip silently when the text view has not been found.
     */
    public void setContentTextColor(@ColorInt int color) {
        if (AndroidInstantRuntime.support($ipChange, "88058")) {
            $ipChange.ipc$dispatch("88058", new Object[]{this, new Integer(color)});
            return;
        }
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (AndroidInstantRuntime.support($ipChange, "88059")) {
            $ipChange.ipc$dispatch("88059", new Object[]{this, new Integer(color)});
            return;
        }
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
