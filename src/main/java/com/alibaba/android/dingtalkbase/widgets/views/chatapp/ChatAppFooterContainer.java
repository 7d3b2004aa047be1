/*
 * Builds a chat footer whose layout holds a paged grid, its dot indicator and a stub that is
 * inflated only when first needed. The footer then shows either a list of views in pages or a
 * single custom view. refresh(List) passes the views and the indicator row on to the pager, which
 * builds the pages and dots. refresh(View) inflates the stub once, replaces what it holds and
 * hides the pager and indicator; no method here makes them visible again.
 */
package com.alibaba.android.dingtalkbase.widgets.views.chatapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.R;

import java.util.List;

public class ChatAppFooterContainer extends LinearLayout {
    private ChatAppViewPager pager;
    private LinearLayout indicatorLayout;
    private ViewStub customizeStub;

    public ChatAppFooterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.color.chat_app_footer_container_bg);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_app_footer_container, this);
        pager = this.findViewById(R.id.chat_app_pager);
        indicatorLayout = this.findViewById(R.id.chat_app_indicator_layout);
        // Kept as the stub reference; after its first inflate() this object is no longer in the
        // view tree.
        customizeStub = this.findViewById(R.id.fl_customize_view);
    }

    public void refresh(List<View> chatApps) {
        pager.refresh(chatApps, indicatorLayout);
    }

    public void refreshLayoutHeight(int customerHeight) {
        if (pager != null) {
            pager.refreshLayoutHeight(customerHeight);
        }
    }

    public void refresh(View customizeView) {
        // A ViewStub loses its parent once inflated, and inflating it a second time throws. So the
        // parent check limits inflation to the first call.
        if (customizeStub.getParent() != null) {
            customizeStub.inflate();
        }
        // Looked up on every call because this container exists only after the stub has been
        // inflated.
        FrameLayout customizeContainer = findViewById(R.id.customize_view);
        customizeContainer.removeAllViews();
        customizeContainer.addView(customizeView);
        pager.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
    }
}
