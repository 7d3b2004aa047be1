/*
 * Lifecycle observer told when the engine starts or stops, and able to report whether it is
 * running.
 */
package com.calteno.open.seer.liferecycle.observer;

import com.calteno.open.seer.liferecycle.ILifecycleObserver;

/**
 * 引擎监听器
 */
public interface IUploaderEngineObserver extends ILifecycleObserver {

	/**
	 * 启动引擎
	 */
	void onStart();

	/**
	 * 停止引擎
	 */
	void onStop();

	boolean isEngineStart();
}
