/*
 * An AbsTask that carries retry settings. These are an account id, a network policy (default
 * Wifi), a failure policy (default Delete), an optional business reference id, a try counter and a
 * flag marking its serialized context as changed. Subclasses give the maximum try count, a failure
 * handler, and the conversion of their context to and from a string. Nothing here raises
 * currentTryCount or compares it with getMaxTry; the class only holds this state.
 */
package com.alibaba.alimei.framework.task;

/** @noinspection ALL */
public abstract class AutoTryTask extends AbsTask {

	/**
	 * account id
	 */
	private long accountId;


	/**
	 * auto try network policy
	 */
	private AutoTryTaskPolicy.AutoTryNetwork autoTryNetwork = AutoTryTaskPolicy.AutoTryNetwork.Wifi;


	/**
	 * auto try failure policy
	 */
	private AutoTryTaskPolicy.AutoTryFailure autoTryFailure = AutoTryTaskPolicy.AutoTryFailure.Delete;

	/**
	 * auto try failure handler
	 */
	public abstract AutoTryTaskPolicy.AutoTryFailureHandler getAutoTryFailureHandler();

	/**
	 * biz reference id
	 */
	private String bizReferenceId = null;

	/**
	 * context changed
	 */
	private boolean contextChanged = true;

	/**
	 * 当前自动重试次数
	 */
	private int currentTryCount = 0;


	/**
	 * Starts at 0 and changes only through setCurrentTryCount.
	 */
	public int getCurrentTryCount() {
		return currentTryCount;
	}

	/**
	 * define max auto try count
	 *
	 * @return
	 */
	public abstract int getMaxTry();

	/**
	 * Keeps the field defaults: account id 0, Wifi, Delete and a null reference id.
	 */
	protected AutoTryTask() {
		super();
	}

	protected AutoTryTask(long accountId) {
		this(accountId, AutoTryTaskPolicy.AutoTryNetwork.Wifi, AutoTryTaskPolicy.AutoTryFailure.Delete, null);
	}

	/**
	 * Stores the given values as they are, including null policies; the AutoTryTaskPolicy name
	 * helpers map null to Delete and Wifi.
	 */
	protected AutoTryTask(long accountId, AutoTryTaskPolicy.AutoTryNetwork autoTryNetwork, AutoTryTaskPolicy.AutoTryFailure autoTryFailure, String bizReferenceId) {
		super();
		this.accountId = accountId;
		this.autoTryNetwork = autoTryNetwork;
		this.autoTryFailure = autoTryFailure;
		this.bizReferenceId = bizReferenceId;
	}

	public long getAccountId() {
		return accountId;
	}

	public AutoTryTaskPolicy.AutoTryFailure getAutoTryFailure() {
		return autoTryFailure;
	}

	public AutoTryTaskPolicy.AutoTryNetwork getAutoTryNetwork() {
		return autoTryNetwork;
	}

	public String getBizReferenceId() {
		return bizReferenceId;
	}

	/**
	 * Starts true, so a new task counts as changed until setContextChanged(false) is called.
	 */
	public boolean isContextChanged() {
		return contextChanged;
	}

	/**
	 * task context change
	 *
	 * @return
	 */
	public abstract String serializeTaskContext();

	public abstract void unserializeTaskContext(String text);

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public void setAutoTryFailure(AutoTryTaskPolicy.AutoTryFailure autoTryFailure) {
		this.autoTryFailure = autoTryFailure;
	}


	public void setAutoTryNetwork(AutoTryTaskPolicy.AutoTryNetwork autoTryNetwork) {
		this.autoTryNetwork = autoTryNetwork;
	}

	public void setBizReferenceId(String bizReferenceId) {
		this.bizReferenceId = bizReferenceId;
	}

	public void setContextChanged(boolean contextChanged) {
		this.contextChanged = contextChanged;
	}

	public void setCurrentTryCount(int currentTryCount) {
		this.currentTryCount = currentTryCount;
	}

}
