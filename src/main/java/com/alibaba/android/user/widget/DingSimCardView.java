/*
 * An image view that always shows one fixed icon and, when tapped, hands a stored URL to the
 * shared UrlRouter, opening it in the view's own context. Every constructor funnels into initView,
 * so the icon and click handler are set however the view is created. setClickUrl may be called
 * before or after a tap is possible, because the URL is read only at click time.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pnf.dex2jar7;

import unnamed.ResourceIds4;
import unnamed.UrlRouter;

public class DingSimCardView extends ImageView {
    private String clickUrl;

    public DingSimCardView(Context context) {
        super(context);
        initView();
    }

    public DingSimCardView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public DingSimCardView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        setImageResource(ResourceIds4.drawable.icon_ding_sim_card);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // Taps before a URL is set, or with an empty one, do nothing.
                if (!TextUtils.isEmpty(DingSimCardView.this.clickUrl)) {
                    UrlRouter.getInstance().open(DingSimCardView.this.getContext(), DingSimCardView.this.clickUrl, null);
                }
            }
        });
    }

    public void setClickUrl(String url) {
        this.clickUrl = url;
    }
}
