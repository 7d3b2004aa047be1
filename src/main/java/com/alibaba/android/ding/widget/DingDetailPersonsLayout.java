/*
 * A row for the ding detail screen, holding an icon-font glyph, a leading date or title label,
 * content, a count, a badge strip, and optional top and bottom divider lines. Each constructor
 * inflates the layout into this view and caches its children, and the setters write straight to
 * those views. Text setters turn null or empty input into an empty string.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import unnamed.AppResources;

public class DingDetailPersonsLayout extends RelativeLayout {
    private View rootView;
    private View topLine;
    private View bottomLine;
    private IconFontTextView icon;
    private TextView date;
    private TextView content;
    private TextView count;
    /**
     * Public so callers can fill or clear the badge strip directly, in addition to using addBadge.
     */
    public LinearLayout badgeContainer;

    public DingDetailPersonsLayout(Context context) {
        super(context);
        initView();
    }

    public DingDetailPersonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DingDetailPersonsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_detail_persons, this);
        rootView = findViewById(AppResources.id.root_view);
        topLine = findViewById(AppResources.id.line_top);
        icon = (IconFontTextView) findViewById(AppResources.id.iv_icon);
        date = (TextView) findViewById(AppResources.id.tv_date);
        content = (TextView) findViewById(AppResources.id.tv_content);
        count = (TextView) findViewById(AppResources.id.tv_count);
        badgeContainer = (LinearLayout) findViewById(AppResources.id.fl_badge_container);
        bottomLine = findViewById(AppResources.id.line_bottom);
    }

    /**
     * Sets the same root background as setContentBackground.
     */
    public final void setBackgroundRes(int backgroundRes) {
        rootView.setBackgroundResource(backgroundRes);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line gives up its space.
     */
    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setIconRes(int iconRes) {
        icon.setText(iconRes);
    }

    /**
     * Shares its view with setTitle, so whichever of the two is called last is what shows.
     */
    public final void setDate(CharSequence dateStr) {
        date.setText(TextUtils.isEmpty(dateStr) ? "" : dateStr);
    }

    public final void setContentRes(int contentRes) {
        content.setText(contentRes);
    }

    public final void setContent(CharSequence content) {
        this.content.setText(TextUtils.isEmpty(content) ? "" : content);
    }

    public final void setCountRes(int countRes) {
        count.setText(countRes);
    }

    public final void setCount(CharSequence count) {
        this.count.setText(TextUtils.isEmpty(count) ? "" : count);
    }

    /**
     * Only views without a parent are added, since Android's addView throws for a child that
     * already has one; adding the same badge again is ignored.
     */
    public final void addBadge(View badge) {
        if (badge != null && badge.getParent() == null) {
            badgeContainer.addView(badge);
        }
    }

    /** The row's leading label (e.g. "Receivers:"), shown in the date slot. */
    public final void setTitle(CharSequence title) {
        // Shares the date view with setDate, so the later call wins.
        date.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public final void setContentBackground(int resId) {
        rootView.setBackgroundResource(resId);
    }
}
