/*
 * Base for thread-pool monitors. Subclasses implement hooks for a thread's start, its
 * cancellation, and the points before and after a task runs. cancel sets a flag that isCancel
 * reads, and call does nothing and returns null.
 */
package com.alibaba.doraemon.threadpool;

import java.util.concurrent.Callable;

/**
 * 给ThreadPool线程池添加全局监控功能<br>
 * <br>
 * 线程池会在任务执行前和执行后调用onBeforeThreadExecute()和onAfterThreadExecute()方法，通知监控器目标线程执行状况<br>
 * 
 */
public abstract class ThreadMonitorTask implements Callable {

	/**
	 * 是否取消
	 */
	private boolean isCancel = false;

	/**
	 * 目标线程开始执行时调用<br>
	 * 
	 * @param threadId
	 */
	public abstract void onThreadStart(Object obj, String threadId);

	/**
	 * 线程被取消时调用，可以做下资源清理<br>
	 * 
	 * @param threadId
	 */
	public abstract void onThreadCanceled(Object obj, String threadId);

	/**
	 * 在任务开始执行前调用<br>
	 * 
	 * @param threadId
	 */
	public abstract void onBeforeThreadExecute(Object obj, String threadId);

	/**
	 * 任务执行完成后调用<br>
	 * 
	 * @param threadId
	 */
	public abstract void onAfterThreadExecute(Object obj, String threadId);

	public void cancel() {
		// Nothing in this class clears the flag once it is set.
		isCancel = true;
	}

	public boolean isCancel() {
		return isCancel;
	}

	@Override
	public Object call() throws Exception {
		return null;
	}

}
