package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.R;

/**
 * Footer of the mail lists: page type 0 offers to load older mails (tap), 1 shows that they are
 * loading, 2 says there are no more.
 */
public class MailListMoreView extends LinearLayout {

    public static final int PAGE_TYPE_MORE = 0;
    public static final int PAGE_TYPE_LOADING = 1;
    public static final int PAGE_TYPE_NO_MORE = 2;

    private final ProgressBar mProgress;
    private final TextView mText;
    private int mPageType = -1;

    public MailListMoreView(Context context) {
        this(context, null);
    }

    public MailListMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(mText, textParams);
        setPageType(PAGE_TYPE_MORE);
    }

    public int getPageType() {
        return mPageType;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
        switch (pageType) {
            case PAGE_TYPE_LOADING:
                mProgress.setVisibility(VISIBLE);
                mText.setText(R.string.alm_cmail_loading_mails);
                setClickable(false);
                break;
            case PAGE_TYPE_NO_MORE:
                mProgress.setVisibility(GONE);
                mText.setText(R.string.alm_cmail_no_more_mails);
                setClickable(false);
                break;
            default:
                mProgress.setVisibility(GONE);
                mText.setText(R.string.alm_cmail_load_more_mails);
                setClickable(true);
                break;
        }
    }
}
