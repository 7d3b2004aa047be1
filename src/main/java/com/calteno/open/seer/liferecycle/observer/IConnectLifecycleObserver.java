package com.calteno.open.seer.liferecycle.observer;

import com.calteno.open.seer.liferecycle.ILifecycleObserver;

/**
 * 连接状态监听
 */
public interface IConnectLifecycleObserver extends ILifecycleObserver {

	/**
	 * 已连接
	 */
	void onConnected();

	/**
	 * 断开连接
	 */
	void onDisconnected();

}
