package com.calteno.open.seer.liferecycle.observer;

import com.calteno.open.seer.liferecycle.ILifecycleObserver;

/**
 * 登录状态
 */
public interface ILoginLifecycleObserver extends ILifecycleObserver {

	/**
	 * 登录成功
	 */
	void onLogin();

	/**
	 * 退出登录
	 */
	void onLogout();
}
