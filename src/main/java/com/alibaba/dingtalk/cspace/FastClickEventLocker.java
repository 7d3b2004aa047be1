/*
 * Throttles clicks: fireEventClick records the time, and isFastClick is true while less than
 * maxGap ms (800 by default) has passed since then. cancelEventClick resets the record.
 */
package com.alibaba.dingtalk.cspace;

public class FastClickEventLocker {

	/** 最小点击gap */
	public static final long DEFAULT_MAX_GAP = 800;
	
	/** 最大的时间间隔 */
	private final long maxGap;
	
	/** 记录上次点击按钮的时间 */
	private long lastClickTime = -1;
	
	public FastClickEventLocker() {
		this(DEFAULT_MAX_GAP);
	}
	
	public FastClickEventLocker(long maxGap) {
		this.maxGap = maxGap;
	}

	
	public void cancelEventClick() {
		lastClickTime = -1;
	}
	
	public void fireEventClick() {
		lastClickTime = System.currentTimeMillis();
	}
	
	public boolean isFastClick() {
		if (lastClickTime <= 0) {
			return false;
		} else {
			// With 800 ms, a check 500 ms after firing is true; at 800 ms it is false.
			return !((System.currentTimeMillis() - lastClickTime) >= maxGap);
		}
	}
	
}
