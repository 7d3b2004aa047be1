/*
 * Integer codes for a file upload's state, from complete through waiting, uploading, failed and
 * paused.
 */
package com.alibaba.alimei.cspace.model;

/**
 * 上传状态类
 * 
 */
public class UploadStatus {
	public static final int COMPLETE = 0;
	public static final int WAITING = 1;
	public static final int UPLOADING = 2;
	public static final int FAILED = 3;
	public static final int PAUSED = 4;
}
