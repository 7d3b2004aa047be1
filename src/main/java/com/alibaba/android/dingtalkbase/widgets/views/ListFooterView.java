/*
 * Shows the loading state at the bottom of a list: a progress bar and a text line whose text and
 * background depend on the current page type. Text, color, size and background choices come from
 * layout attributes in the constructor. After that, initView inflates the layout and shows the
 * loading state. Callers then switch states with showViewPage, which passes either the configured
 * text or a string resource to showText.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 列表底部的加载状态 footer
 */
public class ListFooterView extends LinearLayout {
    /**
     * Page types accepted by showViewPage. Any value other than 1, 2 or 3, including this one,
     * shows the refresh-more state.
     */
    public static final int PAGE_DEFAULT = -1;
    public static final int PAGE_END = 3;
    public static final int PAGE_ERROR = 2;
    public static final int PAGE_LOADING = 1;
    private static transient IpChange $ipChange;
    protected String mPageEndText;
    protected String mPageErrorText;
    protected String mPageLoadingText;
    protected String mPageRefreshMoreText;
    protected ProgressBar progressBar;
    protected TextView textView;
    protected int mCurrentPageType;
    protected boolean mShowDefaultText;
    protected int mTextColorResource;
    /**
     * Despite the name, this holds a pixel size read from an attribute. Zero means the layout's
     * own text size is kept.
     */
    protected float mTextSizeResource;
    protected int mNormalBackgroundResource;
    protected int mClickBackgroundResource;

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts at -1 so that the first showViewPage(1) from initView is not skipped by the
        // same-type check.
        this.mCurrentPageType = -1;
        this.mShowDefaultText = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListFooterView);
        try {
            this.mPageLoadingText = a.getString(R.styleable.ListFooterView_footLoadingText);
            this.mPageErrorText = a.getString(R.styleable.ListFooterView_footErrorText);
            this.mPageEndText = a.getString(R.styleable.ListFooterView_footEndText);
            this.mPageRefreshMoreText = a.getString(R.styleable.ListFooterView_footRefreshMoreText);
            // Each attribute falls back to the resource shown here when it is not set in the
            // layout.
            this.mTextColorResource = a.getResourceId(R.styleable.ListFooterView_footTextColor, R.color.search_hint_color);
            this.mTextSizeResource = a.getDimensionPixelSize(R.styleable.ListFooterView_footTextSize, 0);
            this.mNormalBackgroundResource = a.getResourceId(R.styleable.ListFooterView_footBackgroundNormalResource, R.color.uidic_global_color_transparent);
            this.mClickBackgroundResource = a.getResourceId(R.styleable.ListFooterView_footBackgroundClickResource, R.color.uidic_global_color_transparent);
        } finally {
            a.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70725")) {
            change.ipc$dispatch("70725", new Object[]{this, context});
            return;
        }
        // Inflates into this view; the layout must contain views with the platform ids progress
        // and text1.
        LayoutInflater.from(context).inflate(R.layout.alm_list_footer_view, this);
        this.progressBar = (ProgressBar) findViewById(android.R.id.progress);
        this.textView = (TextView) findViewById(android.R.id.text1);
        setBackgroundDrawable(getResources().getDrawable(this.mNormalBackgroundResource));
        this.textView.setTextColor(getResources().getColor(this.mTextColorResource));
        if (this.mTextSizeResource > 0.0f) {
            // The unit matches the pixel size read from the attribute.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mTextSizeResource);
        }
        // Every footer starts in the loading state.
        showViewPage(1);
    }

    public int getCurrentPageType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70721")) {
            return (Integer) change.ipc$dispatch("70721", new Object[]{this});
        }
        return this.mCurrentPageType;
    }

    public boolean isShowDefaultText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70728")) {
            return (Boolean) change.ipc$dispatch("70728", new Object[]{this});
        }
        return this.mShowDefaultText;
    }

    /**
     * The text setters only store the value. The visible text changes on the next state change,
     * because showViewPage ignores a repeat of the current type.
     */
    public void setPageEndText(String pageEndText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70731")) {
            change.ipc$dispatch("70731", new Object[]{this, pageEndText});
            return;
        }
        this.mPageEndText = pageEndText;
    }

    public void setPageErrorText(String pageErrorText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70734")) {
            change.ipc$dispatch("70734", new Object[]{this, pageErrorText});
            return;
        }
        this.mPageErrorText = pageErrorText;
    }

    public void setPageLoadingText(String pageLoadingText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70736")) {
            change.ipc$dispatch("70736", new Object[]{this, pageLoadingText});
            return;
        }
        this.mPageLoadingText = pageLoadingText;
    }

    public void setPageRefreshMoreText(String pageRefreshMoreText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70742")) {
            change.ipc$dispatch("70742", new Object[]{this, pageRefreshMoreText});
            return;
        }
        this.mPageRefreshMoreText = pageRefreshMoreText;
    }

    public void setShowDefaultText(boolean showTextWithNull) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70745")) {
            change.ipc$dispatch("70745", new Object[]{this, showTextWithNull});
            return;
        }
        this.mShowDefaultText = showTextWithNull;
    }

    /**
     * Resolves the string resource, then applies the same choice rules as the String overload.
     */
    protected void showText(String text, int strResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70748")) {
            change.ipc$dispatch("70748", new Object[]{this, text, strResId});
        } else {
            showText(text, getContext().getString(strResId));
        }
    }

    /**
     * Text priority: configured text if not empty; otherwise the default text if defaults are
     * enabled and the default is not empty; otherwise an empty line. For example, with
     * mShowDefaultText false and no configured end text, the end state shows nothing.
     */
    protected void showText(String showText, String defaultText) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70753")) {
            change.ipc$dispatch("70753", new Object[]{this, showText, defaultText});
        } else if (!TextUtils.isEmpty(showText)) {
            this.textView.setText(showText);
        } else if (!this.mShowDefaultText || TextUtils.isEmpty(defaultText)) {
            this.textView.setText("");
        } else {
            this.textView.setText(defaultText);
        }
    }

    /**
     * Does nothing when the type matches the current one, so repeat calls do not reset the
     * background or text. Loading and end use the normal background; error and the default branch
     * use the click background. In each case a fallback resource is used when the stored id is 0
     * or less. Only loading shows the progress bar.
     */
    public void showViewPage(int pageType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70758")) {
            change.ipc$dispatch("70758", new Object[]{this, pageType});
        } else if (this.mCurrentPageType != pageType) {
            this.mCurrentPageType = pageType;
            switch (pageType) {
                // Loading shows the normal background and a visible progress bar.
                case 1:
                    if (this.mNormalBackgroundResource > 0) {
                        setBackgroundDrawable(getResources().getDrawable(this.mNormalBackgroundResource));
                    } else {
                        setBackgroundDrawable(getResources().getDrawable(R.color.text_color_white));
                    }
                    this.progressBar.setVisibility(View.VISIBLE);
                    showText(this.mPageLoadingText, R.string.and_alm_cmail_loading_mails);
                    return;
                // Error state: the click background, no progress bar, and the error text.
                case 2:
                    if (this.mClickBackgroundResource > 0) {
                        setBackgroundDrawable(getResources().getDrawable(this.mClickBackgroundResource));
                    } else {
                        setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_click_selector));
                    }
                    this.progressBar.setVisibility(View.GONE);
                    showText(this.mPageErrorText, R.string.and_alm_cmail_loading_error);
                    return;
                case 3:
                    if (this.mNormalBackgroundResource > 0) {
                        setBackgroundDrawable(getResources().getDrawable(this.mNormalBackgroundResource));
                    } else {
                        setBackgroundDrawable(getResources().getDrawable(R.color.text_color_white));
                    }
                    this.progressBar.setVisibility(View.GONE);
                    showText(this.mPageEndText, R.string.and_alm_cmail_load_complete);
                    return;
                // Covers PAGE_DEFAULT and any unknown type: the click background and the
                // refresh-more text.
                default:
                    if (this.mClickBackgroundResource > 0) {
                        setBackgroundDrawable(getResources().getDrawable(this.mClickBackgroundResource));
                    } else {
                        setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_click_selector));
                    }
                    this.progressBar.setVisibility(View.GONE);
                    showText(this.mPageRefreshMoreText, R.string.and_alm_cmail_loading_from_server);
                    return;
            }
        }
    }
}
