/*
 * Abstract FrameLayout that AbsorberController adds to the decor view, fades and translates.
 * getVFloat() returns the inner view it sizes and shifts; a null return makes the controller skip
 * positioning.
 */
package com.alibaba.dingtalk.recruitment.adosorber;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 内层容器,包裹多层悬浮
 * 
 */
public abstract class IFloatContainer extends FrameLayout {

	public IFloatContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IFloatContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public abstract View getVFloat();
}
