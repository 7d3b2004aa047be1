/*
 * A LinearLayout that reports down, move and up touches to an optional callback in screen
 * coordinates without changing dispatch. onInterceptTouchEvent notifies the callback and then
 * returns whatever LinearLayout itself would. Set the callback with setTouchCallBack; while none
 * is set, nothing is reported.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchDetectionLinearLayout extends LinearLayout {

	public TouchDetectionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchDetectionLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public TouchDetectionLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(touchCallBack != null){
			int[] location = new int[2];
			// Event x and y are relative to this view, so adding its screen position converts
			// them. For example, a view at (0, 200) touched at (50, 30) reports (50, 230).
			this.getLocationOnScreen(location);
			switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					touchCallBack.onDown(location[0] + ev.getX(), location[1] + ev.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					touchCallBack.onMove(location[0] + ev.getX(), location[1] + ev.getY());
					break;
				case MotionEvent.ACTION_UP:
					touchCallBack.onUp(location[0] + ev.getX(), location[1] + ev.getY());
					// Other actions, such as cancel, are not reported.
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public static interface TouchCallBack{
		public void onDown (float x, float y);
		public void onMove (float x, float y);
		public void onUp (float x, float y);
	}

	private TouchCallBack touchCallBack;
	public void setTouchCallBack(TouchCallBack callBack){
		this.touchCallBack = callBack;
	}
}
