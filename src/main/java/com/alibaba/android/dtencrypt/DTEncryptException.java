/*
 * Checked exception that carries a numeric code, a message, a Domain and an ErrorCategory, all
 * fixed at construction, plus a warning code and message that can be set afterwards. The
 * constructor also hands errorMsg to Exception, so getMessage() and getErrorMsg() return the same
 * text. printStackTrace prints the usual trace and then logs the four main fields on one line.
 */
package com.alibaba.android.dtencrypt;

import android.util.Log;

import com.pnf.dex2jar6;

public class DTEncryptException extends Exception {
	private int errorCode;
	private String errorMsg;
	private Domain domain;

	/**
	 * Tells a caller whether the failed operation is marked as worth retrying; getValue gives the
	 * lowercase text that printStackTrace writes to the log.
	 */
	public enum ErrorCategory {
		CAN_RETRY("can_retry"), CANNOT_RETRY("cannot_retry");
		private String value;
		ErrorCategory(String value)
		{
			this.value = value;
		}
		public final String getValue()
		{
			return this.value;
		}
	}
	
	public enum Domain {
		DOMAIN_NULL("domain_null"), DOMAIN_ANHEN("domain_anhen");
		private String value;
		Domain(String value) {
			this.value = value;
		}
		public final String getValue()
		{
			return this.value;
		}
	}
	
	private ErrorCategory errorCategory;
	
	public int getErrorCode() {
		return this.errorCode;
	}
	
	public String getErrorMsg() {
		return this.errorMsg;
	}
	
	public Domain getDomian() {
		return this.domain;
	}
	
	public ErrorCategory getErrorCategory() {
		return this.errorCategory;
	}
	
	// only for warning
	private int warningCode;
	private String warningMsg;
	
	public int getWarningCode() {
		return this.warningCode;
	}
	
	public void setWarningCode(int warningCode) {
		this.warningCode = warningCode;
	}
	
	public String getWarningMsg() {
		return this.warningMsg;
	}
	
	public void setWarningMsg(String warningMsg) {
		this.warningMsg = warningMsg;
	}
	
	public DTEncryptException(int errorCode, String errorMsg, Domain domain, ErrorCategory errorCategory) {
		super(errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.domain = domain;
		this.errorCategory = errorCategory;
	}
	
	@Override
	public void printStackTrace() {
		dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
		super.printStackTrace();
		// Logged after the trace, for example "errorCode:3, errorMsg:bad key, domain:domain_anhen,
		// errorCategory:can_retry".
		Log.e("DTEncryptException", String.format("errorCode:%d, errorMsg:%s, domain:%s, errorCategory:%s", errorCode, errorMsg, domain.getValue(), errorCategory.getValue()));
	}

}
