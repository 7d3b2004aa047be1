/*
 * Abstract base whose one method returns null as the talkback description unless $ipChange takes
 * the call; a subclass can override it to give real text.
 */
package com.alibaba.android.dingtalkbase.widgets;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * view的扩展方法
 */

public abstract class ViewExtension {

	private static transient IpChange $ipChange;


	/**
	 * 获取view的talkback description内容
	 */
	public String getTalkBackDescription() {
		if (AndroidInstantRuntime.support($ipChange, "65875")) {
			return (String) $ipChange.ipc$dispatch("65875", new Object[]{this});
		}

		return null;
	}
}
