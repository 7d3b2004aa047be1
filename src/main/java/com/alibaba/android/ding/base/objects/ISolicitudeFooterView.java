package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ISolicitudeFooterView extends RelativeLayout {

	/**
	 * Full constructor; a Context-only one below serves views created in code.
	 */
	public ISolicitudeFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ISolicitudeFooterView(Context context) {
		super(context);
	}

	public ISolicitudeFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/** Re-reads the time of day and updates the greeting shown. */
	public abstract void refreshSolicitude();

}
