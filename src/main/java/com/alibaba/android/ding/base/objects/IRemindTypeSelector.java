/*
 * Abstract RelativeLayout that subclasses turn into a remind type picker. They must get and set a
 * DING_REMIND_TYPE_ENUM value and may override the selected count, disabled flag and refresh
 * hooks, which do nothing here.
 */
package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

/**
 * 提醒类型选择器
 * 
 */
public abstract class IRemindTypeSelector extends RelativeLayout {

	public IRemindTypeSelector(Context context) {
		super(context);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, so this one
	 * cannot be used on older devices.
	 */
	public IRemindTypeSelector(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public IRemindTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IRemindTypeSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public abstract DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getRemindType();
	
	public abstract void setRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type);
	
	public void setSelectedNum(final int num) {
		
	}
	public void setIsDisable(final boolean disable) {
		
	}

	/** Redraws the choices after the type, count or disabled state changed. */
	public void refreshState() {
	}

}
