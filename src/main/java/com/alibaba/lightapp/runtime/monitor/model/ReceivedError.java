/*
 * Mutable holder for a load error's description, integer error code and failing URL. Setters store
 * values as given and getters return them, with no validation.
 */
package com.alibaba.lightapp.runtime.monitor.model;

public class ReceivedError {

	private String mDescription;
	private int mErrorCode;
	private String mFailingUrl;

	public String getDescription() {
		return mDescription;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getFailingUrl() {
		return mFailingUrl;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	public void setFailingUrl(String failingUrl) {
		mFailingUrl = failingUrl;
	}

}
