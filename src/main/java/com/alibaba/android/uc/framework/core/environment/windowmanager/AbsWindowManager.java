/*
 * Base for a window manager that holds the Context it was built with and a list of
 * WindowSwitchCallbacks. Registration and removal of callbacks are implemented here. Every stack
 * operation on AbsWindow instances (creating a stack, push, pop, popping to root, back handling,
 * destroy) is abstract and left to subclasses.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsWindowManager {
	private static transient IpChange $ipChange;
	/**
	 * Protected so subclasses read it directly; registerWindowSwitchCallbacks keeps null and equal
	 * entries out of it.
	 */
	protected List<WindowSwitchCallbacks> mWindowSwitchCallbacks = new ArrayList<WindowSwitchCallbacks>();

	protected Context mContext;

	public AbsWindowManager(Context context) {
		mContext = context;
	}

	public Context getContext() {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "92283")) {
			return (Context) ipChange.ipc$dispatch("92283", new Object[] { this });
		}
		return mContext;
	}

	public void registerWindowSwitchCallbacks(
			WindowSwitchCallbacks windowSwitchCallbacks) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "92284")) {
			ipChange.ipc$dispatch("92284", new Object[] { 
              this, windowSwitchCallbacks });
			return;
		}
		// contains compares with equals, so registering the same callback twice adds it only once,
		// and null is ignored.
		if (windowSwitchCallbacks != null
				&& !mWindowSwitchCallbacks.contains(windowSwitchCallbacks)) {
			mWindowSwitchCallbacks.add(windowSwitchCallbacks);
		}
	}

	public void unregisterWindowSwitchCallbacks(
			WindowSwitchCallbacks windowSwitchCallbacks) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "92285")) {
			ipChange.ipc$dispatch("92285", new Object[] { 
              this, windowSwitchCallbacks });
			return;
		}
		if (windowSwitchCallbacks != null) {
			// remove drops the first equal entry, which is the only one if all adds came through
			// registerWindowSwitchCallbacks. An absent callback or null leaves the list unchanged.
			mWindowSwitchCallbacks.remove(windowSwitchCallbacks);
		}
	}

	public abstract void createWindowStack(AbsWindow window);

	public abstract AbsWindow getCurrentWindow();

	public abstract AbsWindow getWindowBehind(AbsWindow window);

	public abstract boolean isCurrentStackEmpty();

	public abstract boolean onBackPressed();

	public abstract void popBackgroudWindow(AbsWindow window);

	public abstract void popToRoot();

	public abstract void popWindow(boolean isAnimate);

	public abstract void pushWindow(AbsWindow window, Bundle param,
			boolean isAnimate);

	public abstract void pushWindow(AbsWindow window, boolean isAnimate);

	public abstract void destroy();
}
