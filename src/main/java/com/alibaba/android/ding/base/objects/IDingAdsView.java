package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 广告组件View
 * 
 */
public abstract class IDingAdsView extends RelativeLayout {

	/**
	 * No Context-only constructor exists, so creating the view in code must pass an AttributeSet,
	 * which may be null.
	 */
	public IDingAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IDingAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
