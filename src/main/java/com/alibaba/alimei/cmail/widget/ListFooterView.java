/*
 * Shows the loading row at the foot of a list by inflating the alm_list_footer_view layout into
 * this LinearLayout. Construction runs initView, which finds the platform progress and text1 views
 * in that layout and, because pageType starts at -1, always applies the loading state once: white
 * background, visible spinner and the loading-mails text. From then on getCurrentPageType reports
 * 1.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pnf.dex2jar5;

import unnamed.AppResources;

public class ListFooterView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView loadingText;
    private View contentView;
    /**
     * -1 means no page state applied yet; initView compares against 1, so the loading setup runs
     * on the first call and would be skipped if pageType were already 1.
     */
    private int pageType = -1;

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        // Passing this as the root attaches the layout to the footer, so findViewById below
        // searches the inflated children.
        contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.alm_list_footer_view, this);
        progressBar = (ProgressBar)findViewById(android.R.id.progress);
        loadingText = (TextView) findViewById(android.R.id.text1);
        if(pageType != 1) {
            pageType = 1;
            contentView.setBackgroundDrawable(getResources().getDrawable(AppResources.ColorRes.cspace_white));
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(AppResources.StringRes2.alm_cmail_loading_mails);
        }
    }

    public int getCurrentPageType() {
        return pageType;
    }
}
