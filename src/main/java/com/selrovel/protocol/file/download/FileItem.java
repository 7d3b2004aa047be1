/*
 * Mutable, serializable description of one download request: the URI, a start and end position, a
 * business name, a large flag and a map of auth info. Only the URI is set by the constructor;
 * everything else comes from setters, with no checks between them.
 */
package com.selrovel.protocol.file.download;

import java.io.Serializable;
import java.util.Map;

/**
 * 文件下载条目. <br/>
 * 
 */
public class FileItem implements Serializable {

	private static final long serialVersionUID = -7476868050056310869L;

	private String mUri;
	private long mStart;
	/**
	 * A fresh item therefore has start 0 and end -1 until setStart or setEnd change them.
	 */
	private long mEnd = -1;
	private String mBizName;
	private boolean isLarge = false;
	/**
	 * Null until setAuthInfo is called; the same map reference is stored and returned.
	 */
	private Map<String,String> mAuthInfo;


	public FileItem(String uri) {
		this.mUri = uri;
		
	}

	public Map<String,String> getAuthInfo() {
		return mAuthInfo;
	}


	public String getBizName() {
		return mBizName;
	}

	public long getEnd() {
		return mEnd;
	}

	public long getStart() {
		return mStart;
	}

	public String getUri() {
		return mUri;
	}

	public boolean isLarge() {
		return isLarge;
	}

	public void setAuthInfo(Map<String,String> authInfo) {
		this.mAuthInfo = authInfo;
	}

	public void setBizName(String bizName) {
		this.mBizName = bizName;
	}

	public void setEnd(long end) {
		this.mEnd = end;
	}

	public void setLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	public void setStart(long start) {
		this.mStart = start;
	}

	public void setUri(String uri) {
		this.mUri = uri;
	}

}
