package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Forwards only RelativeLayout's attribute-set constructors, so subclasses can be inflated from
 * layout XML.
 */
public abstract class DingCardView extends RelativeLayout {

    public DingCardView(Context context) {
        super(context);
    }

    public DingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
