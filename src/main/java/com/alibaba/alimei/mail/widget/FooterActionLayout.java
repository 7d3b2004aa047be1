/*
 * Supplies the item views for the parent layout class: each item is inflated from the footer
 * action layout and sized so that items share the row width equally.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.AppResources;

public class FooterActionLayout extends AbsHActionLayout {

    public FooterActionLayout(Context context) {
        super(context);
    }

    public FooterActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final View createItemView(Context context) {
        View v = View.inflate(context, AppResources.LayoutRes.cmail_footer_action, null);
        // Width 0 with weight 1 splits the space evenly, for example three items in a 300-pixel
        // row get 100 pixels each; these params apply only in a horizontal LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.f;
        v.setLayoutParams(params);
        return v;
    }

}
