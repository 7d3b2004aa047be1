/*
 * Shows one of three states by toggling a progress bar and an icon from an inflated layout: 0
 * hides both, 1 shows only the progress bar, and 2 shows only the icon.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class CMailStatusView extends FrameLayout {

    private ProgressBar progressBar;
    private IconFontTextView iconView;

    private int status = 0;

    public CMailStatusView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CMailStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CMailStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating without a parent drops the layout params of the layout's root; addView then
        // gives the view FrameLayout's default params.
        View view = View.inflate(getContext(), AppResources.LayoutRes.cmail_status_view, null);
        progressBar = (ProgressBar) ViewFinder.findView(view, android.R.id.progress);
        iconView = (IconFontTextView) ViewFinder.findView(view, AppResources.IdRes.status_view_icon);

        this.addView(view);
    }

    public void setStatus(int status) {
        // Repeated calls with the current status do nothing. Because status starts at 0,
        // setStatus(0) right after construction leaves the views as the layout declares them.
        // Values other than 0, 1 and 2 are stored but change no views.
        if (this.status != status) {
            this.status = status;

            switch (this.status) {
                case 0: {
                    progressBar.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    progressBar.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    progressBar.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
