package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ISolicitudeFooterView extends RelativeLayout {

	/**
	 * No Context-only constructor exists, so creating the view in code must pass an AttributeSet.
	 */
	public ISolicitudeFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ISolicitudeFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
