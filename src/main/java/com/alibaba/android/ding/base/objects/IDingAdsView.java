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
	 * Full constructor; a Context-only one below serves views created in code.
	 */
	public IDingAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IDingAdsView(Context context) {
		super(context);
	}

	public IDingAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the banner of the given ads type; a null style hides it. */
	public abstract void setAdsStyle(int type, unnamed.DingAdsStyle style);
}
